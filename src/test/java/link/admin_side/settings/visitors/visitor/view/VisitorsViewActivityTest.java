/*
 * Opens the visitor viewer by tapping a row in the overview and checks that the pager starts on
 * the tapped visitor. It then checks that a swipe moves to the next visitor and updates the
 * header.
 */
package link.admin_side.settings.visitors.visitor.view;

import static link.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import link.TestSupport;
import link.admin_side.settings.visitors.visitor.overview.VisitorsOverviewActivity;
import link.babysdays.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class VisitorsViewActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void opensOnTappedVisitorAndSwipes() throws Exception {
        VisitorsOverviewActivity overview = Robolectric.buildActivity(VisitorsOverviewActivity.class).setup().get();
        RecyclerView list = overview.findViewById(R.id.rvList);
        TestSupport.waitFor(() -> texts(list, R.id.visitorName).size() == 3);
        // Child 2 of the list opens Olivia Brown, the second visitor in the overview's order, so
        // the pager is expected at index 1.
        list.getChildAt(2).performClick();
        // The viewer is built from the intent the overview started, so it receives whatever the
        // tap put into it.
        VisitorsViewActivity view = Robolectric.buildActivity(VisitorsViewActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();
        View header = view.findViewById(R.id.info_cell_right_avatar);
        ViewPager pager = view.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // texts with id 0 gathers every text view under the header, here the name and then the
        // description line.
        assertEquals(List.of("Olivia Brown", "This is Olivia Brown's visitor record."), texts(header, 0));
        pager.beginFakeDrag();
        // A negative drag moves the content left, towards the next page. Dragging by 80% of a page
        // width makes the pager settle on that page.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        // Lets the settle scroll finish before the page index is read.
        TestSupport.settle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of("Maya Patel", "This is Maya Patel's visitor record."), texts(header, 0));
    }
}
