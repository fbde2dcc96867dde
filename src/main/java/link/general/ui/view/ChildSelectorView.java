/*
 * Shows a tappable field for picking one or more children and displays the current choice. A click
 * opens either the select or the deselect screen, passing the view's settings and its random uuid.
 * The result returns as a local broadcast tagged with that uuid. The receiver ignores any other
 * uuid and sends the intent to onReceiveOne if it carries a "child" object, or to onReceive if it
 * carries id and name lists. It then notifies the listener. The id list is kept as the view tag,
 * so the next click sends it back as "chosenChildren". Receivers are registered in init and
 * removed on detach.
 */
package link.general.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.admin_side.children.data.Child;
import link.admin_side.parent.parentalAccess.manage.ActivitySwipeDetector;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.ChildrenDeselectActivity;
import link.general.selectors.children.ChildrenSelectActivity;

public class ChildSelectorView extends SelectorView implements View.OnClickListener {
    /**
     * Broadcast action for selection results; init registers the receiver for it and for
     * PARENT_CHILD_CHOSEN.
     */
    public static final String SELECTOR_NOTIFY = "notify_ChildSelectorView";
    /**
     * Extra key that carries this view's uuid out to the picker and back, so results reach only
     * the view that asked for them.
     */
    public static final String SELECTOR_NOTIFY_CHILD_NUMBER = "ChildSelectorView_Number";

    private ChildSelectionListener childSelectionListener;

    private Context context;
    /**
     * Sent to the picker as "isMultiSelect"; clearSelection also uses it to choose the singular or
     * plural prompt.
     */
    public boolean isMultiSelect = true;
    public boolean isParent;
    private boolean isRequired;

    private boolean isDeselectMode = false;
    private boolean isForDailyNotes;
    /**
     * Set only by onReceiveOne and cleared by clearSelection; getSelectedChild returns it.
     */
    private Child child = null;


    /**
     * Delays the label choice in onReceive so the text view has been measured first.
     */
    public Handler handler = new Handler();
    /**
     * Ids from the last list result; the same list is stored as the view tag.
     */
    public List<String> childrenIds;
    public List<String> childrenName;
    public LocalBroadcastManager broadcastManager;

    public interface ChildSelectionListener {
        void onSelection(ChildSelectorView childSelectorView);
    }

    public enum ChildExcluded {
        None,
        Food, Sleeps, Bottles, Toileting, Register, Progress
    }

    /**
     * Sent to the picker as the "exclude" extra.
     */
    private ChildExcluded exclude = ChildExcluded.None;
    private List<String> excludeIds = new ArrayList<>();

    @SuppressWarnings("unused")
    public ChildSelectorView(Context context) {
        super(context);
        init(context);
    }

    @SuppressWarnings("unused")
    public ChildSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressWarnings("unused")
    public ChildSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Random per instance and compared with SELECTOR_NOTIFY_CHILD_NUMBER in each broadcast, so
     * several selectors on one screen each react only to their own results. After setUuid, only
     * results tagged with the new value are accepted.
     */
    private String uuid;

    public void setRequired(boolean required) {
        isRequired = required;
    }

    /**
     * Shared by all three constructors. One receiver is registered for two actions, and both pass
     * through the same uuid check.
     */
    private void init(Context context) {
        this.context = context;
        uuid = UUID.randomUUID().toString();
        childrenIds = new ArrayList<>();
        setIcon(R.drawable.j3_spoiler_children_);
        setOnClickListener(this);
        // Register
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY));

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ChildrenSelectActivity.PARENT_CHILD_CHOSEN));
    }

    public void setDeselectMode(boolean deselectMode) {
        isDeselectMode = deselectMode;
    }

    public void setChildSelectionListener(ChildSelectionListener childSelectionListener) {
        this.childSelectionListener = childSelectionListener;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregister
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    private String infocellText;

    public void setInfocellText(String infocellText) {
        this.infocellText = infocellText;
    }

    public void setForDailyNotes(boolean forDailyNotes) {
        isForDailyNotes = forDailyNotes;
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        if(isDeselectMode) {
            intent = new Intent(v.getContext(), ChildrenDeselectActivity.class);
        } else {
            intent = new Intent(v.getContext(), ChildrenSelectActivity.class);
        }
        intent.putExtra("isMultiSelect", isMultiSelect);
        intent.putExtra("isOnlyActive", true);
        intent.putExtra("isForDailyNotes", isForDailyNotes);


        intent.putExtra("exclude", exclude);
        intent.putExtra("isParent", isParent);
        // The cast requires excludeIds to be an ArrayList; if setExcludeIds is given another List
        // type, the cast throws.
        intent.putStringArrayListExtra("excludeIds", (ArrayList<String>) excludeIds);
        intent.putExtra(SELECTOR_NOTIFY_CHILD_NUMBER, uuid);
        intent.putExtra("infocellText", infocellText);

        // if already chosen
        if (getTag() != null) {
            intent.putStringArrayListExtra("chosenChildren", (ArrayList<String>) getTag());
        }

        v.getContext().startActivity(intent);
    }


    /**
     * Single-child result: shows the child's image, the label and "first last" name. It does not
     * change the tag or childrenIds.
     */
    public void onReceiveOne(Intent intent){
        child = (Child) intent.getSerializableExtra("child");

        // Set selected text
        loadAvatar(child.getImage());
        setSelectLabelText(getResources().getString(R.string.application_spoiler_childSelected) + (isRequired ? "*" : ""));
        setSelectedText(String.format("%s %s", child.getFirst_name(), child.getLast_name()));
        LogApp.debug("ChildSelector", "child " + child);
    }

    /**
     * List result. Both lists are read from the broadcast and replace the previous ones.
     */
    public void onReceive(Context context, Intent intent) {
        childrenIds = intent.getStringArrayListExtra("selectedChildren");
        childrenName = intent.getStringArrayListExtra("selectedChildrenNames");

        LogApp.debug("ChildSelector", "onReceive " + childrenIds.size());
        // The plain tag holds the ids that onClick reads back; the R.id.miscData tag holds the
        // names.
        setTag(childrenIds);
        setTag(R.id.miscData, childrenName);
        // Passes the chosen ids on under "notify_AOLSelectorChildren" for any other listener.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intentLaunch = new Intent("notify_AOLSelectorChildren");
        intentLaunch.putStringArrayListExtra("childrenIds", (ArrayList<String>) childrenIds);
        manager.sendBroadcast(intentLaunch);


        // Set selected text
        if (this.childrenIds.size() > 1) {
            StringBuilder children = new StringBuilder();
            for (int i = 0; i < childrenName.size(); i++) {
                children.append(", ").append(childrenName.get(i));
            }

            setSelectedText(children.toString().substring(2));

            int label = isDeselectMode ? R.string.application_spoiler_childrenUnselected_android : R.string.application_spoiler_childrenSelected_android;
            // Wait for the layout so the text width can be measured
            handler.postDelayed(() -> {
                // If the joined names are too wide, the label suffix drops the colon ("*" or "").
                // Otherwise it is ":*" or ":"; the label string is formatted with the count and
                // this suffix.
                if (isTooLarge(getSelectedTextView(), children.toString().substring(2))) {
                    setSelectLabelText(getResources().getString(label, childrenIds.size(), isRequired ? "*" : ""));
                } else {
                    setSelectLabelText(getResources().getString(label, childrenIds.size(), isRequired ? ":*" : ":"));
                }
            }, 100);

        } else if (this.childrenIds.size() == 1) {
            String selectionTitle;
            if (isDeselectMode) {
                selectionTitle = getResources().getString(R.string.application_spoiler_childUnselected_android, childrenIds.size()) + (!isRequired ? "" : "*");
            } else {
                selectionTitle = getResources().getString(R.string.application_spoiler_childSelected, childrenIds.size()) + (!isRequired ? "" : "*");
            }
            setSelectLabelText(selectionTitle);
            setSelectedText(childrenName.get(0));

        } else {
            // An empty list clears the tag, so the next click opens the picker with nothing
            // chosen, and the prompt label returns.
            setTag(null);
            setSelectLabelText(getResources().getString(R.string.application_selectChild_toolbar) + (!isRequired ? "" : "*"));
            setSelectedText("");
        }


    }

    /**
     * Compares the painted width of the text with the view's measured width. A view not yet
     * measured has width 0, so any text counts as too large.
     */
    private boolean isTooLarge(TextView textView, String text) {
        float textWidth = textView.getPaint().measureText(text);
        LogApp.debug("ChildSelector", "textWidth " + textWidth + " / " + textView.getMeasuredWidth());
        return textWidth >= textView.getMeasuredWidth();
    }


    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Check if the notification is for this widget
            if (intent.getStringExtra(SELECTOR_NOTIFY_CHILD_NUMBER).equals(uuid)) {
                if (intent.getSerializableExtra("child") != null) {
                    ChildSelectorView.this.onReceiveOne(intent);
                } else {
                    ChildSelectorView.this.onReceive(context, intent);
                }
                // The listener runs after the view is updated, so it can read getSelectedChild or
                // the tag.
                if (childSelectionListener != null) {
                    childSelectionListener.onSelection(ChildSelectorView.this);
                }
            }
        }
    };

    public ChildExcluded getExclude() {
        return exclude;
    }

    public void setExclude(ChildExcluded exclude) {
        this.exclude = exclude;


    }

    public List<String> getExcludeIds() {
        return excludeIds;
    }

    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    public Child getSelectedChild(){
        return child;
    }


    /**
     * The stored context must be an Activity because of the cast. A swipe clears the selection and
     * notifies the listener. A plain touch release is passed to performClick, which opens the
     * picker through onClick.
     */
    public void enableSwipeToClear(){
        setOnTouchListener(new ActivitySwipeDetector((Activity) context, new ActivitySwipeDetector.Swipeable() {
            @Override
            public void onSwipe(int direction) {
                clearSelection();
                if (childSelectionListener != null) {
                    childSelectionListener.onSelection(ChildSelectorView.this);
                }

            }

            @Override
            public void onUp() {
                ChildSelectorView.this.performClick();
            }
        }));
    }


    /**
     * Resets the single child, both lists, the tag and the exclusions together. The icon and
     * prompt text go back to the state set in init.
     */
    public void clearSelection(){
        child = null;
        childrenIds = new ArrayList<>();
        childrenName = new ArrayList<>();
        setTag(null);
        excludeIds = new ArrayList<>();
        setIcon(R.drawable.j3_spoiler_children_);
        setSelectLabelText(isMultiSelect ? R.string.application_selector_selectChildren : R.string.application_selector_selectChild);
        setSelectedText("");

    }
}
