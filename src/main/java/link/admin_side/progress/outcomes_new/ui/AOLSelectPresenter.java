/*
 * Moxy presenter that posts a child id to the progress controller and forwards the raw reply to
 * its view state. parseResponse reduces the body to result.success. onSuccess then hands the whole
 * raw JSON to onGotChildProgressData when that flag is true, and to the error callback when it is
 * false, so the view parses the data itself. The HTTP client is fetched once in the constructor
 * and reused for every call.
 */
package link.admin_side.progress.outcomes_new.ui;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class AOLSelectPresenter extends MvpPresenter<AOLSelectContract> {
    private final AsyncHttpClient http;

    public AOLSelectPresenter(Context context) {
        http = NetworkUtils.getAsyncHttp(context);
    }

    /** Achieved dates and next-step/observation counts of the child's outcomes (controller=progress&task=child_progress_data). */
    public void getChildProgressData(long childId) {
        // The child id is sent as a string form field.
        RequestParams params = new RequestParams("child_id", String.valueOf(childId));
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=progress&task=child_progress_data" + TotalApp.getAuthToken();
        http.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    getViewState().onGotChildProgressData(rawJsonResponse);
                } else {
                    getViewState().onGetChildProgressDataError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().onGetChildProgressDataError(rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // A body without "result" or without "success" inside it throws JSONException.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
