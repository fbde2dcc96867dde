/*
 * Checks that the wellbeing next-step screen adds typed text as an outcome row. The new row must
 * be appended, the "no outcomes" placeholder hidden and the input cleared.
 */
package link.admin_side.wellbeing.next;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.babysdays.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WellbeingNextStepActivityTest {

    @Test
    public void addsTypedOutcomeAsRow() {
        Activity a = Robolectric.buildActivity(WellbeingNextStepActivity.class).setup().get();
        LinearLayout rows = a.findViewById(R.id.obsOutcomes);
        // The container may already hold children, so the count is compared to this starting
        // value.
        int before = rows.getChildCount();
        // The first tap happens before any text is typed; only the second tap, with text, adds a
        // row, so the count grows by exactly one.
        a.findViewById(R.id.obsAddOutcome).performClick();
        ((TextView) a.findViewById(R.id.obsOutcomeInput)).setText("Shares toys");
        a.findViewById(R.id.obsAddOutcome).performClick();
        assertEquals(before + 1, rows.getChildCount());
        assertEquals("Shares toys", ((TextView) rows.getChildAt(before)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.obsNoOutcomes).getVisibility());
        // The input is emptied after the add, ready for the next outcome.
        assertEquals("", ((TextView) a.findViewById(R.id.obsOutcomeInput)).getText().toString());
    }
}
