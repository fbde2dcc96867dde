/*
 * View contract the category presenter drives; answers arrive as raw JSON strings, which the
 * screen parses itself.
 */
package link.admin_side.legal.permissions.category.view;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Each answer is delivered once (queued while the screen is stopped), so returning to a screen
 * does not replay an old list, alert or reload.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface PermissionCategoryView extends MvpView {

    void showProgress();

    void hideProgress();

    /**
     * @param response the categories answer, see CategoriesModelItems
     */
    void onComplete(String response);

    /**
     * @param error answer with result.msg, "delete category - false" for a refused delete
     */
    void onError(String error);

    /**
     * Called with the raw answer after the server accepted a delete.
     */
    void onRemove(String response);

    void onRemoveError(String error);
}
