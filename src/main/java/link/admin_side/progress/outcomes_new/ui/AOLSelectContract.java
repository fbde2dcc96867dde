/*
 * View callbacks for the child progress request: raw JSON on success, raw text on error.
 */
package link.admin_side.progress.outcomes_new.ui;

import moxy.MvpView;

public interface AOLSelectContract extends MvpView {
    void onGetChildProgressDataError(String error);

    void onGotChildProgressData(String result);
}
