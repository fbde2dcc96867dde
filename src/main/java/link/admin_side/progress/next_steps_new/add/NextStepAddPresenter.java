/*
 * Posts the JSON array of next steps to the create endpoint and turns the response into view-state
 * calls. The screen shows progress when the request starts and hides it after a success or a
 * failure.
 */
package link.admin_side.progress.next_steps_new.add;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONObject;

public class NextStepAddPresenter extends MvpPresenter<NextStepAddView> {
    /**
     * A failure to build the entity is only logged and leaves it null.
     */
    public void addNextStep(Context context, AsyncHttpClient http, JSONArray jsonArray) {
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonArray.toString(), "application/json", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The body is read back only for the debug log below.
        String body = "";
        try {
            body = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogApp.debug("progressCreate", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=create_next_steps" + "&" + body);

        // The auth token is appended straight to the query string; the handler runs on the
        // library's callback thread.
        http.post(context, TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=next_steps&task=create_next_steps" + TotalApp.getAuthToken(), entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // A true success flag closes the screen; false passes the raw JSON to addNSError,
                // which shows the server's message.
                if (response) {
                    getViewState().addNSResult(true);
                } else {
                    getViewState().addNSError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                LogApp.debug("progressCreate", " rawJsonData " + rawJsonData);
                JSONObject baseData = new JSONObject(rawJsonData);
                JSONObject dataResult = baseData.getJSONObject("result");
                return dataResult.getBoolean("success");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // Shows a fixed localized save-error message, not the server body.
                getViewState().addNSError(context.getString(R.string.observations_save_error));
                getViewState().hideProgress();
            }
        });
    }
}
