/*
 * Loads one month of visitors and deletes a visitor, reporting each outcome through the Moxy view
 * state rather than a direct view reference. Both calls build the task URL with url, send through
 * the caller's client and use an Answer subclass. Answer turns each response into a single
 * done(ok, body) call. On success the view gets the raw body; otherwise it gets a message taken
 * from the body or the error.
 */
package link.admin_side.settings.visitors.visitor.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class VisitorsOverviewPresenter extends MvpPresenter<VisitorsOverviewContract> {

    private static String url(String task) {
        // The auth token is appended after the task, so task "list" ends in "&task=list" followed
        // by whatever getAuthToken returns.
        return TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors&task=" + task + TotalApp.getAuthToken();
    }

    /** Visitors of one month: month "MM", year "yyyy" (null: any year). */
    public void getVisitors(AsyncHttpClient http, String month, String year) {
        RequestParams params = new RequestParams();
        params.put("month", month);
        // The month is always sent; a null year leaves the parameter out entirely.
        if (year != null) params.put("year", year);
        http.get(url("list"), params, new Answer() {
            @Override
            void done(boolean ok, String body) {
                if (ok) getViewState().showVisitorsResult(body);
                else getViewState().showVisitorsError(body);
            }
        });
    }

    public void deleteVisitor(AsyncHttpClient http, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        http.post(url("delete"), params, new Answer() {
            @Override
            void done(boolean ok, String body) {
                if (ok) getViewState().showDeleteResult(body);
                else getViewState().showDeleteError(body);
            }
        });
    }

    /** Reports result.complete with the body; a refusal or failure reports result.msg (or the error) instead. */
    private abstract static class Answer extends BaseResponseHandler<Boolean> {
        abstract void done(boolean ok, String body);

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // On a refusal the view gets result.msg. If that is absent, message falls back to the
            // raw body, because no throwable is passed.
            done(response, response ? rawJsonResponse : message(rawJsonResponse, null));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            // On failure the view gets result.msg if the body has one, otherwise the error's
            // message.
            done(false, message(rawJsonData, throwable));
        }

        @Override
        protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // getBoolean accepts a boolean or the strings "true"/"false".
            return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
        }

        private static String message(String body, Throwable throwable) {
            try {
                // Any parse problem, such as a body that is not JSON or has no result.msg, falls
                // through to the catch.
                return new JSONObject(body).getJSONObject("result").getString("msg");
            } catch (Exception e) {
                // A null message becomes the text "null" through concatenation.
                return throwable != null ? "" + throwable.getMessage() : body;
            }
        }
    }
}
