/*
 * Group-list contract: the presenter calls onStartRequest before a load, then onComplete or
 * onError with the raw answer; deletes end in onRemove or onError.
 */
package link.admin_side.legal.permissions.group.view;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

/**
 * Each answer is delivered once (queued while the screen is stopped), so returning to the list
 * does not replay an old list, error or reload.
 */
@StateStrategyType(OneExecutionStateStrategy.class)
public interface PermissionGroupView extends MvpView {

    /**
     * @param response the groups answer, see PermissionGroupItems
     */
    void onComplete(String response);

    void onStartRequest();

    /**
     * @param response answer with result.msg
     */
    void onError(String response);

    void onRemove(String response);
}
