/*
 * Builds and submits a new medication entry for one child. onCreate reads the extras into static
 * fields, clears the static user lists, and starts two or three GET loads through load():
 * medications always, administrators for long term, then parent or staff users. Each load raises
 * pending and each reply, success or failure, lowers it in loaded(), so the form sections are
 * built only once the last reply arrives. The sections read the static fields while the screen is
 * open. The selector reports the pick through getMedication(), and save() needs that pick before
 * it posts.
 */
package link.admin_side.medical.overview.view.add_med;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;
import link.parent_side.medical.model.UsersItems;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Add a short- or long-term medication for a child: extras "child" (Child), "isLong" and "isParent" (booleans).
 * Loads the medications, the administrators (long term) and the users who may have given a dose, then joins the four
 * form sections; save posts the child, the medication and every section's data, then closes.
 */
public class MedicalShortMedActivity extends ActivityNavigateMoxy implements MedicsClicker {

    /** State read by the form sections while this screen is open. */
    public static boolean isParent, isLong;
    /**
     * Filled only on the staff side; on the parent side it stays null because onCreate clears it.
     */
    public static Users usersList;
    /**
     * Filled only on the parent side from parent_users, otherwise left null.
     */
    public static UsersItems copyMed;
    /**
     * Static, so every open instance and every form section sees the same child.
     */
    public static Child child, childMan;

    /**
     * Gson target for the staff_users reply, read from the "userlist" key.
     */
    public static class Users {
        public List<UsersItems.User> userlist;
    }

    private MedicalMedication medications;
    private Admins admins;
    private MedicalMedication.Medication picked;
    private MedicationPrviousDose previousDose;
    private MedicationRoutine routine;
    private MedicationTraining training;
    /**
     * pending counts loads still waiting for a reply; loadFailed remembers any failure so that one
     * alert appears after all have ended.
     */
    private int pending;
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.medical_short_med);
        // Read before any load starts, so loaded() can copy the child's name.
        child = (Child) getIntent().getSerializableExtra("child");
        isLong = getIntent().getBooleanExtra("isLong", false);
        isParent = getIntent().getBooleanExtra("isParent", false);
        // Cleared on every open so users from an earlier visit do not remain in the static fields;
        // only the load that matches isParent sets one again.
        usersList = null;
        copyMed = null;
        setTextToActionBar(getString(isLong ? R.string.med_add_long_toolbar : R.string.med_add_short_toolbar));
        findViewById(R.id.med_save).setOnClickListener(v -> save());
        // Each load raises pending before its request is sent, so pending counts the requests
        // still outstanding.
        load("medications", MedicalMedication.class, data -> medications = data);
        if (isLong) {
            load("administrators", Admins.class, data -> admins = data);
        }
        if (isParent) {
            load("parent_users", UsersItems.class, data -> copyMed = data);
        } else {
            load("staff_users", Users.class, data -> usersList = data);
        }
    }

    /**
     * Every request of this screen goes to the same medical controller; only the task name
     * changes, and the auth token is appended last.
     */
    private static String url(String task) {
        return TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task + TotalApp.getAuthToken();
    }

    /**
     * Generic loader: the reply is parsed into type and handed to target, which stores it in the
     * matching field.
     */
    private <T> void load(String task, Class<T> type, Consumer<T> target) {
        pending++;
        NetworkUtils.getAsyncHttp(this).get(url(task), new BaseResponseHandler<T>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T data) {
                super.onSuccess(statusCode, headers, rawJsonResponse, data);
                target.accept(data);
                loaded();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T data) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, data);
                // A failure still calls loaded(), so the count reaches zero and the form is built;
                // target is never called, so that field keeps its earlier value.
                loadFailed = true;
                loaded();
            }

            @Override
            protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // A reply whose "complete" flag is false, or that lacks the key, throws instead of
                // being parsed.
                if (!new JSONObject(rawJsonData).getBoolean("complete")) {
                    throw new JSONException(rawJsonData);
                }
                return new GsonBuilder().create().fromJson(rawJsonData, type);
            }
        });
    }

    private void loaded() {
        // For example, long term on the staff side starts three loads: the first two replies bring
        // pending to 2 and then 1 and return, and the third brings it to 0 and builds the form.
        if (--pending > 0) {
            return;
        }
        if (loadFailed) {
            // The alert does not stop the build; the form is made with whatever did load.
            showAlertDialog(getString(R.string.med_load_error));
        }
        // Carries only the child's name into the selector.
        MedicalViewItem.Medication med = new MedicalViewItem.Medication();
        med.first_name = child.getFirst_name();
        med.last_name = child.getLast_name();
        LinearLayout selectorBox = findViewById(R.id.med_selector_box);
        LinearLayout doseBox = findViewById(R.id.med_dose_box);
        LinearLayout routineBox = findViewById(R.id.med_routine_box);
        LinearLayout trainingBox = findViewById(R.id.med_training_box);
        // The selector is not kept; it reports the chosen medication through getMedication because
        // this activity is passed as its MedicsClicker.
        new MedicationSelector(this, selectorBox, medications, med, null, isLong, isParent);
        previousDose = new MedicationPrviousDose(this, doseBox, null, isLong, isParent);
        routine = new MedicationRoutine(this, routineBox, null, isLong, isParent);
        if (isLong) {
            // The training section exists only for long term, which is why save() checks training
            // for null.
            training = new MedicationTraining(this, trainingBox, null, admins, true);
        }
        selectorBox.setVisibility(View.VISIBLE);
        doseBox.setVisibility(View.VISIBLE);
        routineBox.setVisibility(View.VISIBLE);
        trainingBox.setVisibility(View.VISIBLE);
        findViewById(R.id.med_long_only).setVisibility(isLong ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getMedication(MedicalMedication.Medication medication) {
        // A later pick replaces the earlier one; save() sends whichever was picked last.
        picked = medication;
        ((TextView) findViewById(R.id.med_picked)).setText(getString(R.string.med_picked, medication.name));
    }

    private void save() {
        // Nothing is posted until a medication has been picked.
        if (picked == null) {
            showAlertDialog(getString(R.string.med_alert_pick));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("child_id", String.valueOf(child.getId()));
        // Flags are sent as "1" or "0".
        params.put("long_term", isLong ? "1" : "0");
        params.put("parent", isParent ? "1" : "0");
        params.put("medication_id", picked.id);
        params.put("medication_name", picked.name);
        // Section data goes in after the fixed fields; with loopj RequestParams a repeated key
        // replaces the earlier value, so a later section's key wins over an earlier one.
        putAll(params, previousDose.getData());
        putAll(params, routine.getData());
        if (training != null) {
            putAll(params, training.getData());
        }
        // The dialog stays up until one of the callbacks dismisses it.
        showProgressDialog();
        NetworkUtils.getAsyncHttp(this).post(url("medication_save"), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonResponse, data);
                disProgressDialog();
                // data is the "complete" flag; only true finishes with RESULT_OK, which the caller
                // can use to refresh.
                if (data) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showAlertDialog(getString(R.string.med_save_error));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean data) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, data);
                disProgressDialog();
                showAlertDialog(getString(R.string.med_save_error));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // The reply's "complete" flag is the whole result; no Gson parsing is done.
                return new JSONObject(rawJsonData).getBoolean("complete");
            }
        });
    }

    /**
     * Copies every entry of the map into the params; an empty map adds nothing.
     */
    private static void putAll(RequestParams params, Map<String, String> data) {
        for (Map.Entry<String, String> entry : data.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
    }
}
