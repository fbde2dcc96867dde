/*
 * Loads a child's elements from the server as a JSON list, keeps them in elements and shows each
 * one as a card. Tapping a card goes through ProgressManageElementClickListener to
 * generateCoelElementClick, which lists the element's option titles in a dialog. Picking an option
 * goes through ProgressManageDialogClickListener to showDialogClick, which posts the option's
 * status with today's date. On success it copies the option's fields into the stored element map
 * and updates the card. A card's position is its index in elements, which is how later steps find
 * the element again.
 */
package link.admin_side.progress.progress.manage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.ViewCard;
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The COEL elements of one child (extra CHILD_ID) as cards; tapping a card lists the element's
 * options and the picked one is stored on the server and becomes the card's value.
 */
public class ProgressManageActivity extends ActivityNavigateMoxy {

    public static final String CHILD_ID = "child_id";

    /**
     * The raw list from Gson, holding one LinkedTreeMap per element in server order. It is empty
     * until the load succeeds.
     */
    private ArrayList elements = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.observation_progress_manage);
        setTextToActionBar(getString(R.string.observations_coel_toolbar));
        loadElements(findViewById(R.id.obsCoelElements));
    }

    private void loadElements(LinearLayout layout) {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=coel&task=elements&child_id="
                + getIntent().getStringExtra(CHILD_ID) + TotalApp.getAuthToken(), new BaseResponseHandler<ArrayList>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ArrayList data) {
                super.onSuccess(statusCode, headers, rawJsonResponse, data);
                // The loaded list replaces the field, so positions used later in showDialogClick
                // index this same data.
                elements = data;
                // Each card gets its index, so card 0 is elements.get(0), and so on.
                for (int position = 0; position < data.size(); position++)
                    addCard(layout, (LinkedTreeMap) data.get(position), position);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ArrayList data) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, data);
                showAlertDialog(getString(R.string.observations_load_error));
            }

            @Override
            protected ArrayList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Gson maps JSON objects to LinkedTreeMap, arrays to ArrayList, numbers to Double
                // and booleans to Boolean.
                Map root = new Gson().fromJson(rawJsonData, Map.class);
                // Only a JSON boolean true passes, so a string "true" or the number 1 is treated
                // like a failure. A body without a result object throws NullPointerException here.
                if (isFailure || !Boolean.TRUE.equals(((Map) root.get("result")).get("success")))
                    throw new IllegalStateException(rawJsonData);
                return (ArrayList) root.get("elements");
            }
        });
    }

    private void addCard(LinearLayout layout, LinkedTreeMap data, int position) {
        ViewCard card = new ViewCard(this);
        // The element's name is the card title, and its current option title is the card value.
        card.setTitle((String) data.get("name"));
        card.setValue((String) data.get("title"));
        // The same map held in elements is passed on, so later edits to it are seen by the next
        // tap.
        card.setOnClickListener(new ProgressManageElementClickListener(this, layout, card, (String) data.get("id"),
                (String) data.get("name"), data, (ArrayList) data.get("options"), position));
        layout.addView(card);
    }

    void generateCoelElementClick(LinearLayout layout, ViewCard card, String id, String name, LinkedTreeMap data, ArrayList items, int position, View clicked) {
        // Titles are built in option order, so the index a dialog click reports is an index into
        // the element's options.
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++)
            titles[i] = (String) ((Map) items.get(i)).get("title");
        // The element's current type, title, description, status and date are read at tap time.
        // After a save they therefore reflect the copied option.
        new AlertDialog.Builder(this).setTitle(name).setItems(titles, new ProgressManageDialogClickListener(this, name, layout, card, id,
                (String) data.get("type"), (String) data.get("title"), (String) data.get("description"), (String) data.get("status"),
                (String) data.get("date"), position)).show();
    }

    /**
     * which is the index of the picked option of the element at position; view is that element's card. The pick is
     * posted with today's date; the card and the element change only when the server has stored it.
     */
    void showDialogClick(String name, LinearLayout layout, View view, String id, String type, String title, String description,
                         String status, String date, int position, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The element is fetched again from elements by position, so the update below lands in the
        // stored map.
        Map element = (Map) elements.get(position);
        Map option = (Map) ((ArrayList) element.get("options")).get(which);
        // The dotted current date is converted to ISO form once and used for both the request and
        // the stored element, so the two agree.
        String today = DateUtils.getStringISOFromDotsDate(DateUtils.getCurrDate());
        RequestParams params = new RequestParams();
        params.put("child_id", getIntent().getStringExtra(CHILD_ID));
        params.put("element_id", id);
        params.put("type", type);
        // Only the picked option's status is sent, together with the element id and the element's
        // own type.
        params.put("status", (String) option.get("status"));
        params.put("date", today);
        NetworkUtils.getAsyncHttp(this).post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=coel&task=save_status"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonResponse, data);
                if (!data) {
                    showAlertDialog(getString(R.string.observations_save_error));
                    return;
                }
                // The option's status, title and description overwrite the element's, and the date
                // becomes today. The next tap on this card then shows these values.
                for (String key : new String[]{"status", "title", "description"})
                    element.put(key, option.get(key));
                element.put("date", today);
                ((ViewCard) view).setValue((String) option.get("title"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean data) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, data);
                showAlertDialog(getString(R.string.observations_save_error));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // JSONObject.getBoolean accepts a boolean or the strings "true"/"false", unlike
                // the stricter check used when loading.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
