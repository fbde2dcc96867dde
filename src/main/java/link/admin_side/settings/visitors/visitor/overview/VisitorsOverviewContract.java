/*
 * View callbacks of the visitors overview. The presenter reports list and delete outcomes as a raw
 * body or a message, and the month header reports a chosen month through dateSet.
 */
package link.admin_side.settings.visitors.visitor.overview;

import moxy.MvpView;

public interface VisitorsOverviewContract extends MvpView {
    void showVisitorsError(String response_body);

    void showVisitorsResult(String response_body);

    void showDeleteError(String response_body);

    void showDeleteResult(String response_body);

    /** year "yyyy", month "01".."12" */
    void dateSet(String year, String month);
}
