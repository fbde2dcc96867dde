/*
 * Every call of the permissions part goes through url and Reply. url appends the task, the
 * policies flag read at call time and the auth token. Reply parses result.success and turns both
 * success and failure into one onReply(ok, raw). Reply.of adapts that to two consumers for
 * presenters, send wraps a form post with dialog, broadcast, finish or alert, and addPermission
 * reports through ItemAdded and the given view.
 */
package link.admin_side.legal.permissions.permission;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * Saves a permission or policy, and holds what every call of this part shares: the URL, the
 * reading of result.success and the saving of a form.
 */
public class PermissionModel {

    /**
     * Made from the context in the constructor and reused for every save of this instance.
     */
    private final AsyncHttpClient client;
    private final ItemAdded listener;

    public PermissionModel(Context context, ItemAdded listener) {
        this.client = NetworkUtils.getAsyncHttp(context);
        this.listener = listener;
    }

    /**
     * params carry "id" of the edited entry.
     */
    public void editPermission(RequestParams params, PermissionGroupView view) {
        // Posts exactly what addPermission posts; only the id inside params marks an edit.
        addPermission(params, view);
    }

    public void addPermission(RequestParams params, PermissionGroupView view) {
        // onStartRequest goes to the view, but success goes to listener.onAdded rather than to the
        // view, and the raw answer is dropped.
        view.onStartRequest();
        client.post(url("savePermission"), params, Reply.of(raw -> listener.onAdded(), view::onError));
    }

    /**
     * Posts a form of this part; when saved, sends the broadcast and closes the form.
     */
    public static void send(ActivityNavigateMoxy form, String task, RequestParams params, String broadcast) {
        // The dialog is closed in onReply on both paths, because failures also end there.
        form.showProgressDialog();
        NetworkUtils.getAsyncHttp(form).post(url(task), params, new Reply() {
            @Override
            protected void onReply(boolean ok, String raw) {
                form.disProgressDialog();
                if (ok) {
                    // Sent before finish, with the action chosen by the caller, for example
                    // ViewCategoryActivity.PERMISSION_ADDED; the Intent carries no extras.
                    LocalBroadcastManager.getInstance(form).sendBroadcast(new Intent(broadcast));
                    form.finish();
                } else {
                    alert(form, raw);
                }
            }
        });
    }

    /**
     * URL of a call of controller "permissions"; policies=1 while PermissionMenuActivity.isPolicies.
     */
    public static String url(String task) {
        // The flag is read on every call. For example, task groups in policies mode gives
        // "...&task=groups&policies=1" followed directly by whatever getAuthToken returns.
        return TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=permissions&task=" + task
                + "&policies=" + (PermissionMenuActivity.isPolicies ? 1 : 0) + TotalApp.getAuthToken();
    }

    /**
     * Answer handler: ok is result.success; a failed request counts as not ok (raw then may be "").
     */
    public abstract static class Reply extends BaseResponseHandler<Boolean> {

        protected abstract void onReply(boolean ok, String raw);

        /** A reply that hands the answer to ok when result.success holds, else to error. */
        public static Reply of(Consumer<String> ok, Consumer<String> error) {
            return new Reply() {
                @Override
                protected void onReply(boolean success, String raw) {
                    if (success)
                        ok.accept(raw);
                    else
                        error.accept(raw);
                }
            };
        }

        /**
         * Shows result.msg of an answer, if it has one.
         */
        public static void alert(ActivityNavigateMoxy screen, String raw) {
            // An answer that is not JSON or lacks result.msg is ignored, so no alert shows.
            try {
                screen.showAlertDialog(new JSONObject(raw).getJSONObject("result").getString("msg"));
            } catch (Exception ignored) {
            }
        }

        @Override
        protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Throws when the answer is not JSON or lacks result.success.
            return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Boolean.TRUE.equals turns a null parsed value into false.
            onReply(Boolean.TRUE.equals(response), rawJsonResponse);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
            // A failure always means ok is false, whatever the body says. A null body is replaced,
            // so consumers always get a non-null string.
            super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            onReply(false, rawJsonData == null ? "" : rawJsonData);
        }
    }
}
