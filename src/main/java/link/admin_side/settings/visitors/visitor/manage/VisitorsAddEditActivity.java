/*
 * A form that adds a visitor. The date field's text is the only store of the visit date: setDate
 * writes it, the picker reads it back by splitting on "-", and save posts it unchanged. save
 * checks both names and posts them with the date. On success it sends a local "visitor_changed"
 * broadcast, sets RESULT_OK and finishes; otherwise it shows the server's message or the error.
 */
package link.admin_side.settings.visitors.visitor.manage;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/** Adds a visitor: first name, last name and the date of the visit ("yyyy-MM-dd", today by default). */
public class VisitorsAddEditActivity extends ActivityNavigateMoxy {
    private EditText firstName, lastName, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.visitors_add_edit);
        setTextToActionBar(getString(R.string.visitors_add_toolbar));
        firstName = findViewById(R.id.visitorFirstName);
        lastName = findViewById(R.id.visitorLastName);
        date = findViewById(R.id.visitorDate);
        Calendar today = Calendar.getInstance();
        // Calendar months run from 0, and setDate expects that form.
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        date.setOnClickListener(v -> {
            // The split gives [year, month, day] only while the text keeps setDate's format. The
            // month is turned back to 0-based, so "03" opens the picker on index 2.
            String[] ymd = date.getText().toString().split("-");
            // The picker also reports 0-based months, so its values go straight into setDate.
            new DatePickerDialog(this, (picker, y, m, d) -> setDate(y, m, d),
                    Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2])).show();
        });
        findViewById(R.id.visitorSave).setOnClickListener(v -> save());
    }

    private void setDate(int year, int month, int day) {
        // Locale.UK keeps the digits ASCII whatever the device locale, so the split-and-parse
        // round trip works. For example, (year, 0, 7) gives the text year followed by "-01-07".
        date.setText(String.format(Locale.UK, "%04d-%02d-%02d", year, month + 1, day));
    }

    private void save() {
        List<String> missing = new ArrayList<>();
        // A name of only spaces counts as missing. Missing labels are collected, so one dialog
        // names every empty field.
        if (firstName.getText().toString().trim().isEmpty()) missing.add(getString(R.string.visitors_first_name));
        if (lastName.getText().toString().trim().isEmpty()) missing.add(getString(R.string.visitors_last_name));
        if (!missing.isEmpty()) {
            showDialogNotAll(TextUtils.getDataToAlert(missing));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("first_name", firstName.getText().toString().trim());
        params.put("last_name", lastName.getText().toString().trim());
        // The date is sent exactly as the field shows it, with no trimming.
        params.put("date", date.getText().toString());
        NetworkUtils.getAsyncHttp(this).post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=save"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    // A local broadcast, so other screens of this app listening for
                    // "visitor_changed" can reload.
                    LocalBroadcastManager.getInstance(VisitorsAddEditActivity.this).sendBroadcast(new Intent("visitor_changed"));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showAlertDialog(JsonUtils.getErrorMessage(rawJsonResponse));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // String concatenation turns a null message into the text "null" rather than
                // throwing.
                showAlertDialog("" + throwable.getMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // This endpoint reports success in result.complete, not result.success.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
