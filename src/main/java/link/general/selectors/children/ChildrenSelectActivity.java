/*
 * Lets the user pick one or several children from the list the server returns, then reports the
 * pick to whoever opened it through a local broadcast and closes. onCreate reads the launch extras
 * and configures the list, then loadChildren fetches the children. Only when the reply's
 * result.complete is true does showChildren fill children and the adapter together, so list
 * positions and children indexes match. A tap in single mode and the Done button in multi mode
 * both end in answer, which adds the action and the selector number, sends the intent and finishes
 * the screen.
 */
package link.general.selectors.children;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ChildSelectorView;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Children picker opened by ChildSelectorView: the server's children without "excludeIds", "chosenChildren" ticked.
 * Single choice answers on tap with "child"; multi choice answers on Done with "selectedChildren" and
 * "selectedChildrenNames". The answer is a local broadcast carrying the selector's uuid.
 */
public class ChildrenSelectActivity extends ActivityNavigateMoxy {
    /**
     * Broadcast action used instead of ChildSelectorView.SELECTOR_NOTIFY when the opening intent
     * has isParent set to true.
     */
    public static final String PARENT_CHILD_CHOSEN = "notify_ParentChildChosen";

    /**
     * Children shown, in list order; index i here is row i of childList, which both answer paths
     * rely on.
     */
    private final List<Child> children = new ArrayList<>();
    private ListView childList;
    private boolean multi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when the screen is already closing, so no layout is set and no request is
        // started.
        if (isFinishing()) return;
        setContentView(R.layout.progress_children_select);
        setTextToActionBar(getString(getTitleRes()));
        // Multi choice is the default when the opener does not pass isMultiSelect.
        multi = getIntent().getBooleanExtra("isMultiSelect", true);
        // The info line stays hidden unless infocellText is passed.
        String info = getIntent().getStringExtra("infocellText");
        if (info != null) {
            TextView infoView = findViewById(R.id.progress_children_info);
            infoView.setText(info);
            infoView.setVisibility(View.VISIBLE);
        }
        childList = findViewById(R.id.progress_children_list);
        childList.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // Single choice answers at once with the tapped Child; in multi mode the list keeps the
        // tick itself and nothing is sent until Done.
        childList.setOnItemClickListener((parent, view, position, id) -> {
            if (!multi) answer(new Intent().putExtra("child", children.get(position)));
        });
        Button done = findViewById(R.id.progress_children_done);
        done.setVisibility(multi ? View.VISIBLE : View.GONE);
        done.setOnClickListener(v -> answerChecked());
        loadChildren();
    }

    protected int getTitleRes() {
        return R.string.progress_children_select_title;
    }

    private void loadChildren() {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=children&task=list" + TotalApp.getAuthToken();
        // parseResponse below yields the Boolean that onSuccess receives; a false value leaves the
        // list empty and shows no message.
        NetworkUtils.getAsyncHttp(this).get(url, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The same body is parsed a second time with Gson, this time into ChildList, to
                // read the children array.
                if (response) showChildren(new Gson().fromJson(rawJsonResponse, ChildList.class).children);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Any failed request shows one generic message, and the list stays empty.
                CroutonUtils.showMsgFailure(ChildrenSelectActivity.this, getString(R.string.progress_children_load_error));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Example: {"result":{"complete":true}} gives true; a body without result or
                // complete makes this throw a JSONException.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    private void showChildren(List<Child> all) {
        // IDs in both extras are compared as strings, so each child's id is turned into text with
        // String.valueOf before the lookups.
        List<String> excluded = getIntent().getStringArrayListExtra("excludeIds");
        List<String> chosen = getIntent().getStringArrayListExtra("chosenChildren");
        List<String> names = new ArrayList<>();
        // Excluded children are left out of both children and names, so the two lists keep the
        // same length and order.
        for (Child child : all) {
            if (!excluded.contains(String.valueOf(child.getId()))) {
                children.add(child);
                names.add(child.getFirst_name() + " " + child.getLast_name());
            }
        }
        // The row layout has to match the choice mode so each row shows a check box or a radio
        // button.
        childList.setAdapter(new ArrayAdapter<>(this, multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, names));
        // Ticks are set after the adapter so they refer to the final rows; a missing
        // chosenChildren list leaves every row unticked. Example: chosen ["5"] with child ids 3
        // and 5 ticks row 1 only.
        for (int i = 0; i < children.size(); i++) {
            childList.setItemChecked(i, chosen != null && chosen.contains(String.valueOf(children.get(i).getId())));
        }
    }

    private void answerChecked() {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // The array holds entries only for positions whose state was set, and get returns false
        // for the rest, so every index can be probed.
        SparseBooleanArray checked = childList.getCheckedItemPositions();
        for (int i = 0; i < children.size(); i++) {
            if (checked.get(i)) {
                ids.add(String.valueOf(children.get(i).getId()));
                // The name is read back from the adapter, so it is the same first-and-last-name
                // text the row shows.
                names.add((String) childList.getItemAtPosition(i));
            }
        }
        // Nothing ticked still sends an answer, with two empty lists.
        answer(new Intent().putStringArrayListExtra("selectedChildren", ids).putStringArrayListExtra("selectedChildrenNames", names));
    }

    private void answer(Intent intent) {
        // A missing isParent counts as false, which gives the ChildSelectorView action.
        intent.setAction(getIntent().getBooleanExtra("isParent", false) ? PARENT_CHILD_CHOSEN : ChildSelectorView.SELECTOR_NOTIFY);
        // The number the opener passed is sent back unchanged, so a receiver can tell which
        // selector the answer belongs to.
        intent.putExtra(ChildSelectorView.SELECTOR_NOTIFY_CHILD_NUMBER, getIntent().getStringExtra(ChildSelectorView.SELECTOR_NOTIFY_CHILD_NUMBER));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The screen closes right after sending the answer.
        finish();
    }

    /**
     * Gson target for the list reply: only its children array is read; other fields of the body
     * are ignored.
     */
    private static class ChildList {
        List<Child> children = new ArrayList<>();
    }
}
