/*
 * Shows one child's pending next steps as editable cards, and lets the user change each card's
 * date, description and area-of-learning selection, remove cards, and send the result to the
 * server. onCreate takes the child id from pushModel or from the launch intent and asks the
 * presenter for data. The presenter's callbacks set childData, call init and inflate one card per
 * pending step into linearLayout. Removed cards only queue their ids in deleteIds until Save. Then
 * checkIfCanSave posts the deletions first, checks the remaining cards and hands them to
 * saveNextSteps. A successful save broadcasts NEXT_STEPS_CHANGED locally and closes the screen.
 */
package link.admin_side.progress.next_steps_new.pending;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel;
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel;
import link.admin_side.progress.next_steps_new.overview.NextStepsOverviewActivity;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.CircleImageView;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.PicassoTrustAll;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NextStepParentPendingActivity extends BaseOverviewActivity implements NextStepParentPendingContract {
    /**
     * Holds the inflated pending-step cards. Their child order sets the number shown on each card
     * and the order of items in the saved array. It is assigned in init, so it stays null until
     * the first data callback arrives.
     */
    private LinearLayout linearLayout;
    /**
     * Header data for the child. It is set from the pending response, or on the push path from the
     * matching child of the push response, and init reads it without a null check.
     */
    BaseChildObject childData;
    CountDownLatch countDownLatchPush;
    /**
     * Child id kept as a string. addNextStep parses it with Long.valueOf, and onGotNextStepsPush
     * compares it with String.valueOf of each child id, so it must be a plain number.
     */
    String childId;
    /**
     * Server ids of cards removed through the delete dialog, held until Save. checkIfCanSave
     * converts each one with Integer.parseInt before sending.
     */
    private List<String> deleteIds = new ArrayList<>();

    /**
     * Moxy calls this to build the presenter bound to this view.
     */
    @ProvidePresenter
    public NextStepParentPendingPresenter providePresenter() {
        return new NextStepParentPendingPresenter(this);
    }

    @InjectPresenter
    NextStepParentPendingPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate has already finished the activity, skip the layout and the network
        // requests.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ns_pending_create);
        try {
            setTextToActionBar(getString(R.string.ns_step_observe_title));
            countDownLatchPush = new CountDownLatch(1);
            // Push path: cancel the notification whose id is the push message id, take the child
            // id from the push options, and load the push data; onGotNextStepsPush then requests
            // the pending steps. Otherwise the child id comes from the intent and the pending
            // steps are requested directly.
            if (pushModel != null) {
                NotificationManager manager = (NotificationManager) this.getSystemService( Context.NOTIFICATION_SERVICE);
                manager.cancel(Integer.parseInt(pushModel.getMessageId()));
                childId = pushModel.getOption().getChildId();
                presenter.getNextStepsPush();
            } else {
                childId = getIntent().getStringExtra(ProgressConstants.PROGRESS_CHILD_ID);
                presenter.getPendingNextSteps(childId);
            }
        } catch (Exception e) {
            // Any setup failure, such as a non-numeric message id in Integer.parseInt, ends here.
            // Appending "" turns a null message into the text "null".
            Crouton.makeText(this, e.getMessage() + "", Style.ALERT).show();
        }
    }

    /**
     * Fills the header from childData and wires the Save button. It must run after childData is
     * set and before any addNextStep, because addNextStep reads linearLayout.
     */
    public void init() {
        ((TextView) findViewById(R.id.textViewHeader)).setText(childData.getFullName());
        ((TextView) findViewById(R.id.textViewHeader1_2)).setText(DateUtils.getStringAge(childData.getBirth()) + getString(R.string.ns_months));
        ((TextView) findViewById(R.id.textViewHeader2_2)).setText(new DateFormat(DateUtils.getRightDate(childData.getBirth())).getCurrentDateFormat());
        ((TextView) findViewById(R.id.textViewHeader3_2)).setText(childData.getRoomTitle());
        CircleImageView icon = findViewById(R.id.icon);
        PicassoTrustAll.loadImage(childData.getImage(), icon);
        linearLayout = findViewById(R.id.layoutGeneral);
        Button save = findViewById(R.id.buttonSave);
        save.setOnClickListener(view -> {
            checkIfCanSave();
        });

    }

    /**
     * Save order is deletions first, then a description check on every remaining card, then a
     * confirm dialog if any card has no area-of-learning selection. Example: three cards, one
     * deleted, both others described, one with no selection. removePending is posted, deleteIds is
     * cleared, and showDialogFill asks before saveNextSteps runs. With no cards and no deletions,
     * the button does nothing.
     */
    private void checkIfCanSave() {
        int childsCount = linearLayout.getChildCount();
        LogApp.debug("NextSteps", "linearLayout.getChildCount: " + childsCount + " deleteIds.size: " + deleteIds.size());
        if (!deleteIds.isEmpty()) {
            JSONArray deleteIdsJsonArray = new JSONArray();
            for (String removeId : deleteIds) {
                deleteIdsJsonArray.put(Integer.parseInt(removeId));
            }
            presenter.removePending(deleteIdsJsonArray);
            deleteIds.clear();
            // Every card was deleted, so there is nothing to save: notify listeners and close
            // without waiting for the delete response.
            if (childsCount == 0) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NextStepsOverviewActivity.NEXT_STEPS_CHANGED));
                this.finish();
                return;
            }
        }
        if (childsCount > 0) {
            for (int i = 0; i < childsCount; i++) {
                // One empty description stops the whole save. Earlier croutons are cancelled so
                // alerts do not queue up.
                EditText description = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);
                if (TextUtils.isEmpty(description.getText())) {
                    Crouton.cancelAllCroutons();
                    Crouton.makeText(this, getString(R.string.ns_step_add_ns_empty), Style.ALERT).show();
                    return;
                }
            }
            // Runs only after every description passed. The first card with an empty selection
            // hands the choice to the dialog.
            for (int i = 0; i < childsCount; i++) {
                AOLSelectorViewMulti aolSelector = linearLayout.getChildAt(i).findViewById(R.id.aolSelector);
                if (aolSelector.getSelectedEyos() == null || aolSelector.getSelectedEyos().isEmpty()) {
                    showDialogFill();
                    return;
                }
            }
            saveNextSteps();
        }
    }

    /**
     * Inflates one card for a pending step and appends it to linearLayout. The card's tag and the
     * selector's uuid are the step id, and the date field carries the step id, child id and
     * normalised date as tags, which saveNextSteps reads back. The title number is the current
     * card count plus one, so three steps become 1, 2, 3.
     */
    private void addNextStep(NextStepPendingModel.NextStepsPending pendingModel) {
        View view = View.inflate(NextStepParentPendingActivity.this, R.layout.ns_pending_manage_item_new, null);
        view.setTag(pendingModel.getId());
        AOLSelectorViewMulti aolSelector = view.findViewById(R.id.aolSelector);
        // Long.valueOf throws for a non-numeric childId; from onGotPendingNextSteps that reaches
        // its catch and shows the load error.
        aolSelector.setChildId(Long.valueOf(childId));
        aolSelector.setUuid(pendingModel.getId());
        view.findViewById(R.id.childTextName2).setVisibility(View.GONE);
        view.findViewById(R.id.childEditName2).setVisibility(View.GONE);
        TextView dateTitle = view.findViewById(R.id.childTextName1);
        dateTitle.setText(getString(R.string.ns_step_date));
        TextView descriptionTitle = view.findViewById(R.id.childTextName4);
        descriptionTitle.setText(getString(R.string.ns_step_desc));
        LeftIconSpoiler lis = view.findViewById(R.id.ns_pending_lis);
        lis.setText(getString(R.string.ns_step_pend) + (linearLayout.getChildCount() + 1));
        lis.getExpandCollapseButton().setClickable(false);
        LinearLayout layout = view.findViewById(R.id.dataLay);
        // Toggles the data section on finger-up only. Returning true consumes every touch on the
        // header, so its own click handling never runs.
        lis.setOnTouchListener((view1, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                showHideItems(layout, lis);
            }
            return true;
        });
        layout.setVisibility(View.VISIBLE);
        lis.setExpanded(true);
        EditText dateField = view.findViewById(R.id.childEditName1);
        // R.id.parent_id and R.id.id become childId and id in the saved JSON.
        dateField.setTag(R.id.parent_id, pendingModel.getChildId());
        dateField.setTag(R.id.id, pendingModel.getId());
        dateField.setTag(R.id.date, DateUtils.getRightDate(pendingModel.getDate()));
        dateField.setText(new DateFormat(DateUtils.getRightDate(pendingModel.getDate())).getCurrentDateFormat());
        // The plain tag, not the formatted text, is what saveNextSteps sends as the date.
        dateField.setTag(DateUtils.getRightDate(pendingModel.getDate()));
        dateField.setOnClickListener(v -> DateUtils.showDateDialogFormat(NextStepParentPendingActivity.this, dateField));
        view.findViewById(R.id.childEditName2).setVisibility(View.GONE);
        view.findViewById(R.id.childTextName2).setVisibility(View.GONE);
        EditText descriptionField = view.findViewById(R.id.childEditName4);
        descriptionField.setText(pendingModel.getText());
        descriptionField.setTag(pendingModel.getText());
        Button remove = view.findViewById(R.id.buttonRemove);
        remove.setVisibility(View.VISIBLE);
        // Removal is deferred: the dialog removes the view and records the id, and the server call
        // waits for Save.
        remove.setOnClickListener(view1 -> showDialogRemove(NextStepParentPendingActivity.this, pendingModel.getId(), view));
        linearLayout.addView(view);
    }

    private void showHideItems(LinearLayout layout, LeftIconSpoiler lis) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            lis.setExpanded(false);
        } else {
            layout.setVisibility(View.VISIBLE);
            lis.setExpanded(true);
        }
    }

    /**
     * Builds one JSON object per card in display order, with text, the date in dashed form, id,
     * childId and progressItemsPaths (the selected item keys). progressItemsPaths is left out when
     * nothing is selected. A card that throws JSONException is logged and skipped, and nothing is
     * posted if no card produced an item.
     */
    public void saveNextSteps() {
        JSONArray jsonArray = new JSONArray();
        int childsCount = linearLayout.getChildCount();
        for (int i = 0; i < childsCount; i++) {
            EditText dateField = linearLayout.getChildAt(i).findViewById(R.id.childEditName1);
            EditText descriptionField = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);
            AOLSelectorViewMulti aolSelector = linearLayout.getChildAt(i).findViewById(R.id.aolSelector);
            // Uses the date tag set in addNextStep, not the displayed text.
            String date = dateField.getTag().toString();
            String text = descriptionField.getText().toString();
            List<AOLInteractItemModel> path = aolSelector.getSelectedEyos();
            try {
                JSONArray progressItemsPaths = new JSONArray();
                if (path != null && !path.isEmpty()) {
                    for (AOLInteractItemModel data : path) {
                        progressItemsPaths.put(data.getItemKey());
                    }
                }
                JSONObject item = new JSONObject();
                item.put("text", text);
                item.put("date", DateUtils.getDateWithDashes(date));
                item.put("id", dateField.getTag(R.id.id));
                item.put("childId", dateField.getTag(R.id.parent_id));
                if (progressItemsPaths.length() > 0) {
                    item.put("progressItemsPaths", progressItemsPaths);
                }
                jsonArray.put(item);
            } catch (JSONException e) {
                LogApp.debug("obsCreate", "e " + e.getMessage());
                e.printStackTrace();
            }
        }
        if (jsonArray.length() > 0)
            presenter.addPending(jsonArray);
    }

    /**
     * Called by the presenter only when the server reports result.success as true.
     */
    @Override
    public void onPendingAdded() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NextStepsOverviewActivity.NEXT_STEPS_CHANGED));
        this.finish();
    }

    /**
     * Confirms saving while some card has no area-of-learning selection. Continue saves anyway and
     * Cancel keeps the screen open for editing; neither back nor an outside touch dismisses it.
     */
    public void showDialogFill() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false).setPositiveButton(getString(R.string.btn_continue),
                (dialog, which) -> {
                    dialog.dismiss();
                    saveNextSteps();
                }).setNegativeButton(getString(R.string.btn_cancel),
                (dialog, which) -> dialog.dismiss());
        AlertDialog dialogOk = alertDialog.create();
        dialogOk.setTitle(getString(R.string.warning));
        dialogOk.setMessage(getString(R.string.progress_parents_pending_msg));
        dialogOk.setCanceledOnTouchOutside(false);
        dialogOk.show();

    }

    /**
     * Parses the response's data object into the model, takes the child and copies its room title
     * from relationships onto it, then runs init and adds one card per pending step. Any missing
     * field or parse error shows the load error instead.
     */
    @Override
    public void onGotPendingNextSteps(String rawJsonData) {
        try {
            JSONObject data = new JSONObject(rawJsonData).getJSONObject("data");
            NextStepPendingModel nextStepPendingModel = gson.fromJson(data.toString(), NextStepPendingModel.class);
            childData = nextStepPendingModel.getChild();
            childData.setRoomTitle(nextStepPendingModel.getChild().getRelationships().getRoom().getTitle());
            init();
            for (int i = 0; i < nextStepPendingModel.getPendingNextSteps().size(); i++) {
                addNextStep(nextStepPendingModel.getPendingNextSteps().get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(getString(R.string.observations_load_error));
        }
    }

    /**
     * Only notifies listeners and leaves the screen open. Closing after deletions happens in
     * checkIfCanSave, when no cards remain.
     */
    @Override
    public void onPendingRemoved() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NextStepsOverviewActivity.NEXT_STEPS_CHANGED));
    }

    /**
     * On confirm, removes the card, renumbers the remaining cards from 1 in their current order,
     * and queues id for deletion at the next Save. Cancel changes nothing.
     */
    public void showDialogRemove(Context context, String id, View viewRemove) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false).setPositiveButton(getString(R.string.ns_step_delete), (dialog, which) -> {
            linearLayout.removeView(viewRemove);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                TextView title = linearLayout.getChildAt(i).findViewById(R.id.text);
                title.setText(getString(R.string.ns_step_pend) + (i + 1));
            }
            deleteIds.add(id);
            dialog.dismiss();
        }).setNegativeButton(getString(R.string.ns_step_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog dialogOk = alertDialog.create();
        dialogOk.setTitle(getString(R.string.warning));
        dialogOk.setMessage(getString(R.string.remove_next_step));
        dialogOk.setCanceledOnTouchOutside(false);
        dialogOk.show();
    }

    /**
     * Uses the child in the push response whose id matches childId as header data, stopping at the
     * first match, then runs init and requests the pending steps for that child.
     */
    @Override
    public void onGotNextStepsPush(String rawJsonData) {
        final NextStepsOverviewModel nextStepsModel = gson.fromJson(rawJsonData, NextStepsOverviewModel.class);
        List<NextStepsOverviewModel.NextStepsChild> next = nextStepsModel.getChildren();
        final int size = next.size();
        for (int i = 0; i < size; i++) {
            NextStepsOverviewModel.NextStepsChild nextStepsChild = next.get(i);
            if (String.valueOf(nextStepsChild.getId()).equals(childId)) {
                childData = nextStepsChild;
                break;
            }
        }
        init();
        presenter.getPendingNextSteps(childId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Selections returned by AOLSelectActivity are applied to the cards in linearLayout by the
        // Kotlin helper. Other request codes, cancellations and null data are ignored.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            AOLSelectActivityExtKt.addSelectedAols(data, linearLayout);
        }

    }
}
