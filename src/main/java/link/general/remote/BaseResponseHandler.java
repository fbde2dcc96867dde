/*
 * A base loopj JSON handler whose success and failure callbacks only write the status and raw body
 * to the "http" debug log. Subclasses still have to supply parsing of the body into T.
 */
package link.general.remote;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import link.general.LogApp;

import org.apache.http.Header;

/** loopj JSON handler whose callbacks only log: subclasses parse the body and override what they need. */
public abstract class BaseResponseHandler<T> extends BaseJsonHttpResponseHandler<T> {
    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
        // Subclasses that override this without calling super lose the log line.
        LogApp.debug("http", statusCode + " " + rawJsonResponse);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
        // throwable and rawJsonData may be null and then print as "null".
        LogApp.debug("http", "failure " + statusCode + " " + throwable + " " + rawJsonData);
    }
}
