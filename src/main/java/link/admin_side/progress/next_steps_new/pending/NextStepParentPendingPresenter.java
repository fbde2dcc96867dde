/*
 * Does the network calls for the pending-next-steps screen and reports results through Moxy's view
 * state. Each call posts to the base URL plus a task query with the auth token appended.
 * parseResponse reduces the reply to a boolean read from its result object, and onSuccess passes
 * the raw JSON on only when that flag is true. Save and delete send a JSON array as the body,
 * loading sends child_id as a form field, and the push request sends no fields and drives the
 * progress indicator.
 */
package link.admin_side.progress.next_steps_new.pending;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtilsHC4;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NextStepParentPendingPresenter extends MvpPresenter<NextStepParentPendingContract> {

    /**
     * Application context, used for the save request and for the error string.
     */
    private final Context context;
    private final AsyncHttpClient asyncHttpClient;

    NextStepParentPendingPresenter(Context context) {
        this.context = context.getApplicationContext();
        this.asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Posts the array as UTF-8 JSON to the save task. If result.success is true the view closes
     * through onPendingAdded. If it is false, result.msg is shown, or an empty message when it is
     * absent. An HTTP failure shows the generic save error.
     */
    void addPending(JSONArray jsonArray) {
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonArray.toString(), "application/json", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String requestParams = "";
        // Reads the body back into a string only for the debug log below.
        try {
            requestParams = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=save_pending_next_steps";
        // The token is appended straight onto the query string; the log line uses url, so the
        // token is not logged.
        String rawUrl = url + TotalApp.getAuthToken();
        LogApp.debug("NextSteps", "addPending " + url + "&" + requestParams);
        asyncHttpClient.post(context, rawUrl, entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                if (success) {
                    getViewState().onPendingAdded();
                } else {
                    String msg = "";
                    try {
                        msg = new JSONObject(rawJsonData).getJSONObject("result").getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getViewState().showError(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("NextSteps", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
                getViewState().showError(context.getString(R.string.observations_save_error));
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NextSteps", "rawJsonDataRemove " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Form-posts child_id. Only a true result.success reaches onGotPendingNextSteps, and this
     * handler has no onFailure override.
     */
    void getPendingNextSteps(String childId) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("child_id", childId);
        final String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=child_pending_next_steps";
        final String rawUrl = url + TotalApp.getAuthToken();
        LogApp.debug("NextSteps", " getPendingNextSteps() " + url + "&" + requestParams);
        asyncHttpClient.post(rawUrl, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                if (success) {
                    getViewState().onGotPendingNextSteps(rawJsonData);
                }
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NextSteps", " parseResponse " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Sends the id array as the raw body with a JSON content type; this StringEntity gets no
     * explicit charset. On success, a true result.complete triggers onPendingRemoved, and failures
     * are only logged.
     */
    void removePending(JSONArray jsonArray) {
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonArray.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String requestParams = "";
        try {
            requestParams = EntityUtilsHC4.toString(entity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=delete_pending_next_steps";
        String rawUrl = url + TotalApp.getAuthToken();
        LogApp.debug("removePending()", url + " requestParams: " + requestParams);
        asyncHttpClient.post(context, rawUrl, entity, "application/json", new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                if (success) {
                    getViewState().onPendingRemoved();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("NextSteps", " rawJsonDataERROR " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NextSteps", "removePending parseResponse "+ rawJsonData);
                // This task's flag is result.complete, not result.success as in the save and load
                // calls.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts with no fields, shows progress on start and hides it on both success and failure. Only
     * a true result.complete passes the raw JSON to onGotNextStepsPush.
     */
    void getNextStepsPush() {
        RequestParams requestParams = new RequestParams();
        final String rawUrl = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=new_individual&task=individual" + TotalApp.getAuthToken();
        asyncHttpClient.post(rawUrl, requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean success) {
                super.onSuccess(statusCode, headers, rawJsonData, success);
                getViewState().hideProgress();
                if (success) {
                    getViewState().onGotNextStepsPush(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("NextSteps", "getNextStepsPush() throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("NextSteps", "getNextStepsPush() " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

}
