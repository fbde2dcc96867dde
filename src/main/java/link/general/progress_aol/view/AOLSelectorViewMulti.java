/*
 * A selector view that keeps its chosen outcomes in selected and draws one row for each. The
 * button opens AOLSelectActivity through the hosting activity, and the result goes to that
 * activity, not to this view. The activity then passes items back through setSelectedEyos or
 * addSelectedEyo. setChosen and setChildId must be called before the button is tapped, because
 * openSelection reads them only then.
 */
package link.general.progress_aol.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.progress_aol.models.AOLObject;
import link.general.utils.AppUtils;

/**
 * Outcome selector of a next-step card: a button that opens AOLSelectActivity and one row per chosen outcome. Each row's
 * viewThird carries the row (tag miscData), the row carries its AOLObject (tag helpData). In sample mode tapping a row
 * sends its sample next step ("notify_AOLSelectorSample" with "uuid" and "text").
 */
public class AOLSelectorViewMulti extends LinearLayout {
    private final LinearLayout layoutGeneral;
    private final ArrayList<AOLInteractItemModel> selected = new ArrayList<>();
    /**
     * Random for each view unless setUuid replaces it. It goes to AOLSelectActivity and on every
     * sample broadcast, so receivers can tell several selectors on one screen apart.
     */
    private String uuid = UUID.randomUUID().toString();
    private long childId;
    private boolean sample;
    private AOLObject chosen;
    /**
     * Stays -1 until setChosen is called.
     */
    private int itemPosition = -1;

    public AOLSelectorViewMulti(Context context) {
        this(context, null);
    }

    public AOLSelectorViewMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.progress_aol_selector, this);
        layoutGeneral = findViewById(R.id.progress_aol_selector_rows);
        findViewById(R.id.progress_aol_selector_button).setOnClickListener(v -> openSelection());
    }

    private void openSelection() {
        // The extra gets a copy of selected, so the intent does not share the live list.
        Intent intent = new Intent(getContext(), AOLSelectActivity.class)
                .putExtra("uuid", uuid)
                .putExtra("child", childId)
                .putExtra(AOLSelectActivity.SELECTED_ITEMS, new ArrayList<>(selected))
                .putExtra(AOLSelectActivity.ITEM_POSITION, itemPosition);
        if (chosen != null) {
            intent.putExtra("notify_AOLObject_chosen", chosen);
            // The chosen outcome is looked up in the tree again, so the selection screen gets the
            // full model built the same way as its own rows.
            intent.putExtra(AOLSelectActivity.SELECTED_ITEM, TotalApp.getAolModel().find(chosen.getItemKey()));
        }
        // Started for a result on the hosting activity, so the answer arrives in that activity's
        // onActivityResult under AOLSelectActivity.REQUEST_CODE.
        AppUtils.getActivity(getContext()).startActivityForResult(intent, AOLSelectActivity.REQUEST_CODE);
    }

    /** The outcome the screen was opened for: AOLSelectActivity scrolls to it and hands it back with the position. */
    public void setChosen(AOLObject chosen, int itemPosition) {
        this.chosen = chosen;
        this.itemPosition = itemPosition;
    }

    /**
     * Rebuilds every row from scratch. items must not be the list returned by getSelectedEyos:
     * clear would empty it before addAll, leaving no rows. addSelectedEyo passes a fresh copy.
     */
    public void setSelectedEyos(List<AOLInteractItemModel> items) {
        selected.clear();
        selected.addAll(items);
        layoutGeneral.removeAllViews();
        for (AOLInteractItemModel item : selected) {
            AOLObject aol = new AOLObject(item.getItemKey(), item.getItemTitle(), item.getSampleNextStep());
            // Inflated without a parent, so the layout's root params are not applied until addView
            // gives it the container's defaults.
            View row = inflate(getContext(), R.layout.progress_aol_selector_row, null);
            ((TextView) row.findViewById(R.id.progress_aol_row_type)).setText(item.getTypeTitle());
            ((TextView) row.findViewById(R.id.progress_aol_row_title)).setText(item.getItemTitle());
            // The row carries its AOLObject under helpData, and viewThird points back to the row
            // under miscData, so a handler on viewThird can reach the row and then the outcome.
            row.setTag(R.id.helpData, aol);
            row.findViewById(R.id.viewThird).setTag(R.id.miscData, row);
            row.setOnClickListener(v -> {
                // Outside sample mode, or when the outcome has no sample text, the tap does
                // nothing.
                if (sample && !TextUtils.isEmpty(aol.getSampleNextStep())) {
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("notify_AOLSelectorSample")
                            .putExtra("uuid", uuid).putExtra("text", aol.getSampleNextStep()));
                }
            });
            layoutGeneral.addView(row);
        }
    }

    public void addSelectedEyo(AOLObject aol) {
        // Keys not found in the tree, and items already selected (as decided by
        // AOLInteractItemModel.equals), are ignored. Otherwise the view redraws with the new item
        // at the end.
        AOLInteractItemModel item = TotalApp.getAolModel().find(aol.getItemKey());
        if (item != null && !selected.contains(item)) {
            List<AOLInteractItemModel> items = new ArrayList<>(selected);
            items.add(item);
            setSelectedEyos(items);
        }
    }

    /**
     * Returns the live list, so callers that change it change selected without redrawing the rows.
     */
    public List<AOLInteractItemModel> getSelectedEyos() {
        return selected;
    }

    public LinearLayout getLayoutGeneral() {
        return layoutGeneral;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
