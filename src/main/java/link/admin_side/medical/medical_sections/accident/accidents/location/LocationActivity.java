/*
 * Lists accident locations fetched from the server and hands one to an edit screen. The screen
 * keeps two lists in step: items holds the LocationItem objects and adapter holds only their
 * names, in the same order, so a clicked position maps back to its item. onCreate wires the list
 * and the add button, then calls load(). open() starts the edit screen under REQUEST_EDIT, and
 * onActivityResult calls load() again.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accident locations from the server. A row opens LocationAddActivity to rename it, the add button opens it empty;
 * the list reloads when that screen saved.
 */
public class LocationActivity extends ActivityNavigateMoxy {

    private static final int REQUEST_EDIT = 1;
    private final List<Locations.LocationItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When super.onCreate has already led the activity to finish, no layout, listener or
        // request is set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.medical_location_list);
        setTextToActionBar(getString(R.string.med_locations_toolbar));
        // Starts empty; only load() fills it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.location_list);
        list.setAdapter(adapter);
        // The position indexes items directly, which holds because load() fills items and adapter
        // together and in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> open(items.get(position)));
        // A null item adds a null extra, so the edit screen opens with no location.
        findViewById(R.id.location_add).setOnClickListener(v -> open(null));
        load();
    }

    private void open(Locations.LocationItem item) {
        // LocationItem is Serializable, which lets it travel as an Intent extra.
        startActivityForResult(new Intent(this, LocationAddActivity.class).putExtra("location", item), REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves the current list untouched.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            load();
        }
    }

    private void load() {
        NetworkUtils.getAsyncHttp(this).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locations" + TotalApp.getAuthToken(), new BaseResponseHandler<Locations>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Locations data) {
                super.onSuccess(statusCode, headers, rawJsonResponse, data);
                // Both lists are cleared before refilling, so a reload never duplicates rows; when
                // locations is null the list ends up empty.
                items.clear();
                adapter.clear();
                if (data.locations != null) {
                    items.addAll(data.locations);
                    for (Locations.LocationItem item : items) {
                        adapter.add(item.name);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Locations data) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, data);
                // The list keeps whatever it showed before the failed request.
                showAlertDialog(getString(R.string.med_load_error));
            }

            @Override
            protected Locations parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // A reply whose "complete" flag is false becomes an exception instead of data;
                // getBoolean also throws when the key is missing.
                if (!new JSONObject(rawJsonData).getBoolean("complete")) {
                    throw new JSONException(rawJsonData);
                }
                // Gson fills Locations.locations from the same JSON text that carried the flag.
                return new GsonBuilder().create().fromJson(rawJsonData, Locations.class);
            }
        });
    }
}
