/*
 * Moxy presenter that calls the permissions controller through PermissionModel.url and Reply.of,
 * so each answer is sorted by result.success into a view callback. The injected client serves both
 * calls.
 */
package link.admin_side.legal.permissions.category.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.permission.PermissionModel;

import moxy.MvpPresenter;

/**
 * Loads and deletes the categories of permissions, or of policies while
 * PermissionMenuActivity.isPolicies.
 */
public class PermissionCategoryPresenter extends MvpPresenter<PermissionCategoryView> {

    private final AsyncHttpClient client;

    public PermissionCategoryPresenter(AsyncHttpClient client) {
        this.client = client;
    }

    public void getCategories() {
        // Progress is shown before the request and hidden on both paths, since a failed request
        // also ends in the error branch, so the spinner never outlives an answer.
        getViewState().showProgress();
        client.get(PermissionModel.url("categories"), PermissionModel.Reply.of(raw -> {
            getViewState().hideProgress();
            getViewState().onComplete(raw);
        }, raw -> {
            getViewState().hideProgress();
            getViewState().onError(raw);
        }));
    }

    /**
     * The server refuses to delete a category that still has items ("delete category - false");
     * that refusal goes to onError, where the list screen shows its delete alert.
     */
    public void removeCategories(String id) {
        // No progress is shown for deletes; an accepted delete reaches onRemove with the raw
        // answer.
        client.post(PermissionModel.url("removeCategory"), new RequestParams("id", id),
                PermissionModel.Reply.of(getViewState()::onRemove, getViewState()::onError));
    }
}
