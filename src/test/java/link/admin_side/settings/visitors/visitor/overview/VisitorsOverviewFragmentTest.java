/*
 * Hosts VisitorsOverviewFragment inside ActivityNavigateMoxy and reruns the month-paging and
 * add-visitor checks from VisitorsOverviewActivityTest. The fragment must show the same list and
 * footer behaviour as the activity.
 */
package link.admin_side.settings.visitors.visitor.overview;

import static link.TestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import link.TestSupport;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class VisitorsOverviewFragmentTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void sameListInHostActivity() throws Exception {
        ActivityNavigateMoxy host = Robolectric.buildActivity(ActivityNavigateMoxy.class).setup().get();
        // commitNow attaches the fragment at once, so its list can be looked up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VisitorsOverviewFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.rvList);
        VisitorsOverviewActivityTest.checkMonths(list);
        // The footer is the last adapter item and may not be bound until it is scrolled into view,
        // so the test waits for it to appear.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.waitFor(() -> list.findViewById(R.id.base_footer_button) != null);
        list.findViewById(R.id.base_footer_button).performClick();
        // The add form's intent is started from the host activity, so the host's shadow reports
        // it.
        VisitorsOverviewActivityTest.addNina(shadowOf(host).getNextStartedActivity());
        // The name appearing in the list shows that the fragment refreshed after the save.
        TestSupport.waitFor(() -> texts(list, R.id.visitorName).contains("Nina Adams"));
    }
}
