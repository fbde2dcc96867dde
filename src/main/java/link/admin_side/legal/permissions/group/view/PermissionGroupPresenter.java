/*
 * Moxy presenter for the group list; answers are split by result.success into onComplete or
 * onError through Reply.of.
 */
package link.admin_side.legal.permissions.group.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.permission.PermissionModel;

import moxy.MvpPresenter;

/**
 * Loads and deletes the groups of permissions, or of policies while PermissionMenuActivity.isPolicies.
 */
public class PermissionGroupPresenter extends MvpPresenter<PermissionGroupView> {

    private final AsyncHttpClient client;

    public PermissionGroupPresenter(AsyncHttpClient client) {
        this.client = client;
    }

    public void getGroups() {
        // onStartRequest comes first and no separate end call follows, so the screen must end its
        // loading state in onComplete or onError.
        getViewState().onStartRequest();
        client.get(PermissionModel.url("groups"), PermissionModel.Reply.of(getViewState()::onComplete, getViewState()::onError));
    }

    public void removeGroup(String id) {
        // A refused delete arrives in the same onError as a failed load.
        client.post(PermissionModel.url("removeGroup"), new RequestParams("id", id),
                PermissionModel.Reply.of(getViewState()::onRemove, getViewState()::onError));
    }
}
