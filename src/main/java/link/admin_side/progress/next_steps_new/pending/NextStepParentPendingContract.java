/*
 * Moxy view callbacks for pending next steps: add and remove confirmations, raw JSON for the
 * pending list and for the push reply, errors, and progress.
 */
package link.admin_side.progress.next_steps_new.pending;

import moxy.MvpView;

public interface NextStepParentPendingContract extends MvpView {
    void onPendingAdded();

    void showError(String msg);

    void onGotPendingNextSteps(String rawJsonData);

    void onPendingRemoved();

    void onGotNextStepsPush(String rawJsonData);

    void showProgress();

    void hideProgress();
}
