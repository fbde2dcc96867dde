/*
 * An Android screen where staff write one or more next steps for a child and submit them all in
 * one request. Each next step is a card inflated into llNextSteps and tagged with a random UUID,
 * which is also handed to that card's child selector and AOL selector. Broadcasts, child-selection
 * callbacks and activity results use that UUID to find their own card. onCreate reads the AOL
 * object, the type and the child from the intent, registers the sample-text receiver, and then
 * init wires the buttons, fills the header and adds the first card. Saving turns every card into
 * JSON and gathers missing-field messages per card, and it passes the array to the presenter only
 * when no message exists; the presenter answers through showProgress, hideProgress, addNSResult
 * and addNSError.
 */
package link.admin_side.progress.next_steps_new.add;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChildObject;
import link.general.progress_aol.AOLEstablishOperations;
import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildSelectorView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.PicassoTrustAll;

import moxy.presenter.InjectPresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moxy view for NextStepAddPresenter; it also receives child-selection callbacks from every card's
 * ChildSelectorView.
 */
public class NextStepAddActivity extends ActivityNavigateMoxy implements NextStepAddView, ChildSelectorView.ChildSelectionListener {
    /**
     * Moxy creates and attaches this presenter, so its getViewState() calls reach the
     * NextStepAddView methods below.
     */
    @InjectPresenter
    NextStepAddPresenter presenter;
    /**
     * One child view per next-step card; the child index gives the number used in card titles and
     * in the error labels on save.
     */
    LinearLayout llNextSteps;
    Button btnSaveAll;
    /**
     * Optional outcome passed in by the caller; when present, every new card starts with it
     * selected.
     */
    AOLObject aolObject;
    /**
     * Read without a null check in init and addNextStep, so the launching intent must supply it.
     */
    BaseChildObject baseChildObject;
    /**
     * Switches between plain and sample mode, which changes the titles, the description hint and
     * the prefilled sample text.
     */
    NextStepAddActivity.TypeNS typeNS;
    /**
     * Text form of the child's id; addNextStep parses it back with Long.parseLong, so it must hold
     * a number before the first card is added.
     */
    private String childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before any layout or receiver is set up if the activity is already finishing.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.progress_step_create_new);
        aolObject = getIntent().getParcelableExtra(ProgressConstants.PROGRESS_AOL_OBJECT);
        typeNS = (TypeNS) getIntent().getSerializableExtra(ProgressConstants.PROGRESS_NS_TYPE);
        baseChildObject = (BaseChildObject) getIntent().getSerializableExtra(ProgressConstants.PROGRESS_NS_CHILD);
        if (baseChildObject != null) childId = String.valueOf(baseChildObject.getId());
        // Must be registered before any card exists so that sample text sent from a card's AOL
        // selector is not missed; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("notify_AOLSelectorSample"));

        init();
    }

    private void init() {
        btnSaveAll = findViewById(R.id.btnSaveAll);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvBody = findViewById(R.id.tvBody);
        TextView tvAge = findViewById(R.id.tvAge);
        TextView tvRoom = findViewById(R.id.tvRoom);
        TextView tvBirth = findViewById(R.id.tvBirth);
        Button buttonAdd = findViewById(R.id.buttonAdd);
        Button buttonAdd2 = findViewById(R.id.buttonAdd2);
        buttonAdd.setOnClickListener(view -> addNextStep());
        buttonAdd2.setOnClickListener(view -> addNextStep());

        // Save builds one JSON object per card, in card order, and records the problems for each
        // card under that card's numbered title.
        btnSaveAll.setOnClickListener(v -> {
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray();
            // There is one entry per card even when the card has no problems, and HashMap
            // iteration order decides the order of the cards in the error message.
            Map<String, ArrayList<String>> errors = new HashMap<>();
            LogApp.debug("progressCreate", "getChildCount " + llNextSteps.getChildCount());
            for (int i = 0; i < llNextSteps.getChildCount(); i++) {
                String nsTitle = getString(R.string.ns_item_title, String.valueOf(i + 1));
                errors.put(nsTitle, new ArrayList<>());
                String errorChildren = getString(R.string.main_child_title);
                String errorNsDesc = getString(R.string.ns_item_empty_desc);
                String errorNsItems = getString(R.string.ns_item_empty_aol);
                jsonObject = new JSONObject();
                EditText edtNsDesc = llNextSteps.getChildAt(i).findViewById(R.id.edtNsDesc);
                EditText edtNsDate = llNextSteps.getChildAt(i).findViewById(R.id.edtNsDate);
                AOLSelectorViewMulti aolSelector = llNextSteps.getChildAt(i).findViewById(R.id.aolSelector);
                // Reapplied on every save so each selector matches the screen's mode.
                aolSelector.setSample(typeNS == TypeNS.sample);

                ChildSelectorView childSelectorView = llNextSteps.getChildAt(i).findViewById(R.id.progress_step_item_child_selector);

                JSONArray childrenIds = new JSONArray();
                // A null or empty selection records the children error but still writes an empty
                // childrenIds array.
                if (childSelectorView.childrenIds != null && !childSelectorView.childrenIds.isEmpty()) {
                    for (String childId : childSelectorView.childrenIds) {
                        childrenIds.put(childId);
                    }
                } else {
                    errors.get(nsTitle).add(errorChildren);
                }
                // The date comes from the field's tag, not its visible text; addNextStep and the
                // date dialog keep that tag up to date.
                String date = DateUtils.getStringISOFromDotsDate(edtNsDate.getTag().toString());
                try {
                    jsonObject.put("childrenIds", childrenIds);
                    jsonObject.put("text", edtNsDesc.getText().toString());
                    jsonObject.put("date", date);
                    // Only a fully empty description is flagged; whitespace alone passes.
                    if (edtNsDesc.getText().toString().isEmpty())
                        errors.get(nsTitle).add(errorNsDesc);
                    JSONArray progressItemsPaths = new JSONArray();
                    LogApp.debug("progressCreate", "getChildCount " + aolSelector.getLayoutGeneral().getChildCount());
                    // Each outcome row stores, under the miscData tag of viewThird, a LinearLayout
                    // whose helpData tag holds the AOLObject; rows without that tag add no path.
                    for (int j = 0; j < aolSelector.getLayoutGeneral().getChildCount(); j++) {
                        AOLObject outcomeItem = null;
                        LogApp.debug("progressCreate", "getTag " + aolSelector.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag(R.id.miscData));
                        if (aolSelector.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag(R.id.miscData) != null) {
                            outcomeItem = (AOLObject) ((LinearLayout) aolSelector.getLayoutGeneral().getChildAt(j).findViewById(R.id.viewThird).getTag(R.id.miscData)).getTag(R.id.helpData);
                        }
                        LogApp.debug("progressCreate", "aolObject " + outcomeItem);
                        if (outcomeItem != null) {
                            progressItemsPaths.put(outcomeItem.getItemKey());
                        }
                    }
                    // The key is written only when at least one outcome path was found; otherwise
                    // the card gets the missing-outcome error.
                    if (progressItemsPaths.length() > 0) {
                        jsonObject.put("progressItemsPaths", progressItemsPaths);
                    } else {
                        errors.get(nsTitle).add(errorNsItems);
                    }
                } catch (JSONException e) {
                    LogApp.debug("progressCreate", "e " + e.getMessage());
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }

            // This test holds whenever any card exists, so the builder length decides whether to
            // block. For example, card 2 with no description and no outcome adds one line: its
            // title, a colon, and the two messages joined by a comma.
            if (errors.size() != 0) {
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, ArrayList<String>> entry : errors.entrySet()) {
                    int size = entry.getValue().size();
                    if (size > 0) {
                        builder.append(entry.getKey()).append(": ");
                        for (int i = 0; i < size; i++) {
                            if (i > 0) builder.append(", ");
                            builder.append(entry.getValue().get(i));
                        }
                        builder.append("\n");
                    }
                }
                if (builder.length() > 0) {
                    // Stops here, so nothing is sent until every listed problem is fixed.
                    showAlertDialog(getString(R.string.application_alert_notAllFieldsCompleted, builder.toString()));
                    return;
                }
            }

            // Sends the whole array in one request; the presenter reports back through
            // showProgress, addNSResult or addNSError.
            presenter.addNextStep(this, NetworkUtils.getAsyncHttp(this), jsonArray);
        });

        // The header text takes the child's first name and says "Sample Next" or "Next", depending
        // on the mode.
        if (typeNS == TypeNS.sample) {
            setTextToActionBar(getString(R.string.progress_ns_sample_title));
            tvBody.setText(getString(R.string.ns_progress_body, baseChildObject.getFirstName(), "Sample Next"));
        } else {
            setTextToActionBar(getString(R.string.progress_ns_create_title));
            tvBody.setText(getString(R.string.ns_progress_body, baseChildObject.getFirstName(), "Next"));
        }
        tvTitle.setText(baseChildObject.getFullName());
        ImageView imageView = findViewById(R.id.icon);
        PicassoTrustAll.loadImage(baseChildObject.getImage(), imageView);
        // Assigned after the save listener is set, which still works because the listener reads
        // the field only when clicked, and before addNextStep, which needs it.
        llNextSteps = findViewById(R.id.llNextSteps);
        tvAge.setText(DateUtils.getStringAge(baseChildObject.getBirth()) + getString(R.string.progress_months));
        tvRoom.setText(String.valueOf(baseChildObject.getRoomTitle()));
        tvBirth.setText(new DateFormat(DateUtils.getRightDate(baseChildObject.getBirth())).getCurrentDateFormat());

        // Starts the screen with one card, whose remove button addNextStep disables.
        addNextStep();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops holding this activity
        // after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    // Appends sample text sent by an AOL selector to the description of its next step
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("NextSteps", "llNextSteps " + llNextSteps.getChildCount());
            LogApp.debug("NextSteps", "uuid " + intent.getStringExtra("uuid"));
            LogApp.debug("NextSteps", "text " + intent.getStringExtra("text"));
            // Finds the card whose AOL selector UUID matches the broadcast and replaces the
            // "childsname" placeholder with the child's first name. The text goes on a new line,
            // trim drops the leading newline when the description was empty, and the cursor moves
            // to the end.
            for (int i = 0; i < llNextSteps.getChildCount(); i++) {
                String uuid = ((AOLSelectorViewMulti) llNextSteps.getChildAt(i).findViewById(R.id.aolSelector)).getUuid();
                if (uuid.equals(intent.getStringExtra("uuid"))) {
                    if (intent.getStringExtra("text") != null) {
                        String text = intent.getStringExtra("text").replace("childsname", baseChildObject.getFirstName());
                        EditText editText = llNextSteps.getChildAt(i).findViewById(R.id.edtNsDesc);
                        editText.setText((editText.getText().toString() + "\n" + text).trim());
                        editText.setSelection(editText.getText().length());
                    }
                }
            }
        }
    };

    /**
     * Builds one card. A single random UUID tags the card view, its child selector and its AOL
     * selector so later callbacks can find it again.
     */
    private void addNextStep() {
        View view = View.inflate(this, R.layout.progress_step_item_new, null);
        final String uuid = UUID.randomUUID().toString();
        view.setTag(uuid);
        EditText edtNsDesc = view.findViewById(R.id.edtNsDesc);
        if (typeNS == TypeNS.sample) {
            edtNsDesc.setHint(R.string.progress_step_sample_t2);
        }
        EditText edtNsDate = view.findViewById(R.id.edtNsDate);
        ChildSelectorView childSelectorView = view.findViewById(R.id.progress_step_item_child_selector);
        childSelectorView.setRequired(true);
        childSelectorView.isMultiSelect = true;
        childSelectorView.setUuid(uuid);
        childSelectorView.setChildSelectionListener(this);
        // Preselects the screen's child by passing the selector the same kind of intent extras it
        // reads in onReceive.
        ArrayList<String> selectedChildren = new ArrayList<>();
        ArrayList<String> selectedChildrenNames = new ArrayList<>();
        selectedChildren.add(childId);
        if (baseChildObject != null) {
            selectedChildrenNames.add(baseChildObject.getFullName());
        }
        Intent intent = new Intent();
        intent.putExtra("selectedChildren", selectedChildren);
        intent.putExtra("selectedChildrenNames", selectedChildrenNames);
        childSelectorView.onReceive(this, intent);
        childSelectorView.setSelectLabelText(getString(R.string.application_spoiler_childSelected) + "*");

        LinearLayout llContent = view.findViewById(R.id.llContent);
        ImageView imCheck = view.findViewById(R.id.check);
        RelativeLayout rlSpoil = view.findViewById(R.id.spoil);
        Button btnRemove = view.findViewById(R.id.btnRemove);
        TextView tvDesc = view.findViewById(R.id.tvNsDesc);
        tvDesc.setText(R.string.nextsteps_addnextText1);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        // Numbered by the count before this card is added, so the third card is titled "- 3";
        // reNameNs renumbers the cards after a removal.
        tvTitle.setText(getString(R.string.progress_add_ns_spoiler_nextStep) + " - " + (llNextSteps.getChildCount() + 1));
        // Toggles the card body on finger release and returns true, so the spoiler consumes every
        // touch event.
        rlSpoil.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showHideItems(imCheck, llContent);
            }
            return true;
        });
        TextView aolDesc = view.findViewById(R.id.tvDescAOL);
        aolDesc.setText(getString(R.string.progress_step_t2, baseChildObject.getFirstName()));
        btnRemove.setOnClickListener(view1 -> removeNextStep(btnRemove));
        // The visible text is formatted for display, while the tag keeps the raw current date that
        // save converts.
        edtNsDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        edtNsDate.setTag(DateUtils.getCurrDate());

        edtNsDate.setOnClickListener(view2 -> DateUtils.showDateDialogFormat(this, edtNsDate));

        AOLSelectorViewMulti aolSelector = view.findViewById(R.id.aolSelector);
        // Throws NumberFormatException if childId is null or not numeric.
        aolSelector.setChildId(Long.parseLong(childId));
        aolSelector.setUuid(uuid);
        // In sample mode the description is prefilled from the passed outcome's sample next step,
        // with the child's first name put in.
        if (typeNS == TypeNS.sample) {
            aolSelector.setSample(true);
            if (aolObject != null) {
                String nextStep = aolObject.getSampleNextStep();
                if (!TextUtils.isEmpty(nextStep)) {
                    edtNsDesc.setText(nextStep.replace("childsname", baseChildObject.getFirstName()));
                }
            }
        }

        // A passed outcome is loaded into the new card's AOL selector and marked as selected.
        if (aolObject != null) {
            AOLEstablishOperations.setAOLData(this, aolSelector, aolObject, 0, 1);
            aolSelector.addSelectedEyo(aolObject);
        }

        llNextSteps.addView(view);
        // Only the first card's remove button is toggled, so a lone card cannot be removed; later
        // cards keep their buttons enabled.
        if (llNextSteps.getChildCount() == 1) {
            llNextSteps.getChildAt(0).findViewById(R.id.btnRemove).setEnabled(false);
        } else {
            llNextSteps.getChildAt(0).findViewById(R.id.btnRemove).setEnabled(true);
        }
        // Scrolls to the bottom so the card just added is visible.
        StickyScrollView scrollViewLayout = findViewById(R.id.layoutScroll);
        scrollViewLayout.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Finds the card by the identity of the button that was clicked, removes it, then resets the
     * first card's remove button and renumbers the titles.
     */
    private void removeNextStep(Button btn) {
        if (llNextSteps.getChildCount() >= 1) {
            for (int i = 0; i < llNextSteps.getChildCount(); i++) {
                if (llNextSteps.getChildAt(i).findViewById(R.id.btnRemove).equals(btn)) {
                    llNextSteps.removeViewAt(i);
                }
            }
        }
        if (llNextSteps.getChildCount() == 1) {
            llNextSteps.getChildAt(0).findViewById(R.id.btnRemove).setEnabled(false);
        } else if (llNextSteps.getChildCount() > 1) {
            llNextSteps.getChildAt(0).findViewById(R.id.btnRemove).setEnabled(true);
        }
        reNameNs();
    }

    /**
     * Titles become 1..n in current order, so removing card 2 of 3 turns the old card 3 into card
     * 2.
     */
    private void reNameNs() {
        for (int i = 0; i < llNextSteps.getChildCount(); i++) {
            TextView tvTitle = llNextSteps.getChildAt(i).findViewById(R.id.tvTitle);
            tvTitle.setText(getString(R.string.progress_add_ns_spoiler_nextStep) + " - " + (i + 1));
        }
    }

    /**
     * Collapses or expands a card body and swaps the arrow to match its new state.
     */
    public void showHideItems(ImageView imageView, LinearLayout linearLayout) {
        if (linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.down));
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.up));
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void addNSError(String errorResponse) {
        // Empty responses show nothing; otherwise JsonUtils turns the raw response into the
        // message shown.
        if (!TextUtils.isEmpty(errorResponse)) {
            showAlertDialog(JsonUtils.getErrorMessage(errorResponse));
        }
    }

    @Override
    public void addNSResult(boolean result) {
        // On success, broadcasts "next_steps_changed" so other listeners can reload, then closes;
        // false leaves the screen open.
        if (result) {
            Intent intent = new Intent("next_steps_changed");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void showNSSampleResult(String result) {

    }

    @Override
    public void showNSSampleError(String errorResponse) {
        // Empty responses show nothing; otherwise JsonUtils turns the raw response into the
        // message shown.
        if (!TextUtils.isEmpty(errorResponse)) {
            showAlertDialog(JsonUtils.getErrorMessage(errorResponse));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // addSelectedAols puts the chosen outcomes into the cards; in sample mode the matching
        // card's description is then replaced with the first selected outcome's sample text.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            AOLSelectActivityExtKt.addSelectedAols(data, llNextSteps);
            if (typeNS != NextStepAddActivity.TypeNS.sample) return;
            View lastCard = null;
            int totalCount = llNextSteps.getChildCount();
            // A single card is used without checking the UUID; with more than one, the result's
            // uuid extra must equal a card's tag, or nothing happens.
            if (totalCount == 1) {
                lastCard = llNextSteps.getChildAt(0);
            } else {
                String uuid = data.getStringExtra("uuid");
                for (int i = 0; i < totalCount; i++) {
                    View childAt = llNextSteps.getChildAt(i);
                    if (uuid != null && uuid.equals(childAt.getTag())) {
                        lastCard = childAt;
                        break;
                    }
                }
            }
            if (lastCard == null) return;

            AOLSelectorViewMulti aolSelectorView =
                    lastCard.findViewById(R.id.aolSelector);
            EditText editText =
                    lastCard.findViewById(R.id.edtNsDesc);
            List<AOLInteractItemModel> selectedEyos = aolSelectorView.getSelectedEyos();
            if (selectedEyos != null && !selectedEyos.isEmpty()) {
                AOLInteractItemModel aolItem = selectedEyos.get(0);
                // A null sample text clears the description instead of keeping the old text.
                editText.setText(aolItem.getSampleNextStep() == null ? null : aolItem.getSampleNextStep().replace("childsname", baseChildObject.getFirstName()));
            }
        }
    }

    @Override
    public void onSelection(ChildSelectorView childSelectorView) {
        // Sets the matching card's AOL selector child to the chosen child, or to the only id when
        // the list holds one id. In any other case, such as two children selected, it sets 0.
        String uuid = childSelectorView.getUuid();
        int totalCount = llNextSteps.getChildCount();
        for (int i = 0; i < totalCount; i++) {
            View childAt = llNextSteps.getChildAt(i);
            if (uuid.equals(String.valueOf(childAt.getTag()))) {
                AOLSelectorViewMulti aolSelector = childAt.findViewById(R.id.aolSelector);

                if (childSelectorView.getSelectedChild() != null) {
                    aolSelector.setChildId(childSelectorView.getSelectedChild().getId());
                    childSelectorView.setSelectLabelText(getString(R.string.application_spoiler_childSelected) + "*");
                } else if (childSelectorView.childrenIds != null && childSelectorView.childrenIds.size() == 1) {
                    aolSelector.setChildId(Long.parseLong(childSelectorView.childrenIds.get(0)));
                    childSelectorView.setSelectLabelText(getString(R.string.application_spoiler_childSelected) + "*");
                } else {
                    if (childSelectorView.childrenIds == null || childSelectorView.childrenIds.isEmpty()) {
                        childSelectorView.setSelectLabelText(getString(R.string.application_spoiler_childSelected) + "*");
                    }
                    aolSelector.setChildId(0L);
                }
            }
        }
    }

    /**
     * average is the plain mode and sample is the mode that prefills sample text.
     */
    public enum TypeNS {
        average, sample
    }
}
