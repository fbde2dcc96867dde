/*
 * Tests the visitor overview: paging between months, deleting a visitor after confirmation, adding
 * one through the footer button, and not reloading once the screen is destroyed. The helpers
 * month, checkMonths and addNina are package-level so that VisitorsOverviewFragmentTest runs the
 * same checks on the fragment. All data comes from the stub server rule.
 */
package link.admin_side.settings.visitors.visitor.overview;

import static link.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import link.TestSupport;
import link.admin_side.settings.visitors.visitor.manage.VisitorsAddEditActivity;
import link.babysdays.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VisitorsOverviewActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /** The header text of the month this many months from now. */
    static String month(int months) {
        // Locale.UK fixes English month names, so the expected header does not depend on the JVM's
        // default locale. "MMMM yyyy" gives the full month name and a four-digit year.
        return YearMonth.now().plusMonths(months).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.UK));
    }

    /** Shows this month's visitors sorted, then last month's and this month's again through the header. */
    static void checkMonths(View list) throws Exception {
        // Visitors load asynchronously; the stub data has three visitors in the current month.
        TestSupport.waitFor(() -> texts(list, R.id.visitorName).size() == 3);
        // The test expects this exact order from the screen, not the order of the stub data.
        assertEquals(List.of("Adam Clark", "Olivia Brown", "Maya Patel"), texts(list, R.id.visitorName));
        list.findViewById(R.id.visitorsMonthPrevious).performClick();
        TestSupport.waitFor(() -> texts(list, R.id.visitorName).equals(List.of("Ella Evans", "Tom Hughes")));
        // The header is expected exactly once among the visible views and shows last month after
        // the click.
        assertEquals(List.of(month(-1)), texts(list, R.id.visitorsMonth));
        list.findViewById(R.id.visitorsMonthNext).performClick();
        TestSupport.waitFor(() -> texts(list, R.id.visitorName).size() == 3);
        assertEquals(List.of(month(0)), texts(list, R.id.visitorsMonth));
    }

    /** Saves the visitor Nina Adams in the add form the intent opens. */
    static void addNina(Intent add) {
        // The footer button must have launched the add form, not some other screen.
        assertEquals(VisitorsAddEditActivity.class.getName(), add.getComponent().getClassName());
        VisitorsAddEditActivity form = Robolectric.buildActivity(VisitorsAddEditActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.visitorFirstName)).setText("Nina");
        ((EditText) form.findViewById(R.id.visitorLastName)).setText("Adams");
        // No wait here: the callers wait for the name to appear in their list.
        form.findViewById(R.id.visitorSave).performClick();
    }

    @Test
    public void monthsDeleteAndAdd() throws Exception {
        VisitorsOverviewActivity activity = Robolectric.buildActivity(VisitorsOverviewActivity.class).setup().get();
        View list = activity.findViewById(R.id.rvList);
        checkMonths(list);

        list.findViewById(R.id.visitorDelete).performClick();
        // The first delete button found belongs to the first row, so the prompt names Adam Clark.
        assertEquals("Delete the visitor Adam Clark?", TestSupport.dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> texts(list, R.id.visitorName).equals(List.of("Olivia Brown", "Maya Patel")));
        // The deleted visitor was the record with id "2", which must be gone from the stub store,
        // not just from the screen.
        assertNull(StubServer.find(server.list("visitors"), "id", "2"));

        list.findViewById(R.id.base_footer_button).performClick();
        // getNextStartedActivity returns the intent the footer click started, and addNina saves
        // Nina Adams in the form it opens.
        addNina(shadowOf(activity).getNextStartedActivity());
        // The list has to refresh by itself after the separate form saves.
        TestSupport.waitFor(() -> texts(list, R.id.visitorName).contains("Nina Adams"));
    }

    @Test
    public void closedScreenNoLongerReloads() throws Exception {
        // The controller is kept so the test can drive the lifecycle to destroy later.
        ActivityController<VisitorsOverviewActivity> screen = Robolectric.buildActivity(VisitorsOverviewActivity.class).setup();
        View list = screen.get().findViewById(R.id.rvList);
        TestSupport.waitFor(() -> texts(list, R.id.visitorName).size() == 3);
        list.findViewById(R.id.visitorsMonthPrevious).performClick();
        // Last month has two visitors, so the screen now shows that month when it is destroyed.
        TestSupport.waitFor(() -> texts(list, R.id.visitorName).size() == 2);
        screen.pause().stop().destroy();
        List<String> asked = new CopyOnWriteArrayList<>();
        // From here on, every visitors list request records its "month" argument and gets back an
        // empty object.
        server.on("visitors", "list", r -> {
            asked.add(r.get("month"));
            return "{}";
        });
        // The "visitor_changed" broadcast is the signal this test sends to make a live screen
        // reload.
        LocalBroadcastManager.getInstance(screen.get()).sendBroadcast(new Intent("visitor_changed"));
        TestSupport.settle();
        // Last month, in the two-digit "MM" form the request carries, must not be requested,
        // because the destroyed screen no longer reloads.
        assertFalse(asked.contains(YearMonth.now().minusMonths(1).format(DateTimeFormatter.ofPattern("MM"))));
    }
}
