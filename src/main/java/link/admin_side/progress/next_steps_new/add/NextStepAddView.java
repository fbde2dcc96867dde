/*
 * Moxy view callbacks for adding a next step: progress on and off, the add result or error, and a
 * sample text result or error.
 */
package link.admin_side.progress.next_steps_new.add;

import moxy.MvpView;

public interface NextStepAddView extends MvpView {
    void showProgress();

    void hideProgress();

    void addNSError(String errorResponse);

    void addNSResult(boolean result);

    void showNSSampleResult(String result);

    void showNSSampleError(String errorResponse);
}
