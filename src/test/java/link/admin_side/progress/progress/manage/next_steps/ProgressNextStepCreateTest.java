/*
 * Creates a next step for child "1". The first tap on the add button reveals the step input; each
 * later tap adds the typed text as a numbered row and skips blank text. Saving stores the title,
 * the description and the step texts, then finishes the activity.
 */
package link.admin_side.progress.progress.manage.next_steps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import link.TestSupport;
import link.babysdays.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressNextStepCreateTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void storesNextStepWithItsSteps() throws Exception {
        Activity a = Robolectric.buildActivity(ProgressNextStepCreate.class,
                new Intent().putExtra(ProgressNextStepCreate.CHILD_ID, "1")).setup().get();
        View add = a.findViewById(R.id.obsAddStep);
        TextView input = a.findViewById(R.id.obsStepInput);
        LinearLayout steps = a.findViewById(R.id.obsSteps);
        // The container may already hold views from the layout, so the counts below are taken
        // relative to before.
        int before = steps.getChildCount();
        // This first tap only shows the input layout, with no text typed yet.
        add.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.obsStepInputLayout).getVisibility());
        // The whitespace-only entry adds no row, so three taps give two rows.
        for (String step : new String[]{"Count to five", "  ", "Name colours"}) {
            input.setText(step);
            add.performClick();
        }
        assertEquals(before + 2, steps.getChildCount());
        // Numbering starts at 1 and the skipped blank takes no number, so the second added row
        // reads "2. ".
        assertEquals("2. Name colours", ((TextView) steps.getChildAt(before + 1)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.obsNoSteps).getVisibility());
        ((TextView) a.findViewById(R.id.obsNsTitle)).setText("Numbers");
        ((TextView) a.findViewById(R.id.obsNsDescription)).setText("Counting games");
        a.findViewById(R.id.obsSaveNs).performClick();
        // Saving is asynchronous, and the activity finishes only after the store has been written,
        // so the store is read after this wait.
        TestSupport.waitFor(a::isFinishing);
        JsonObject saved = server.list("coel_next_steps").get(0).getAsJsonObject();
        assertEquals("1", saved.get("child_id").getAsString());
        assertEquals("Numbers", saved.get("title").getAsString());
        assertEquals("Counting games", saved.get("description").getAsString());
        // Steps are stored as a JSON array of the raw texts, without the "n. " prefix the rows
        // show.
        assertEquals("[\"Count to five\",\"Name colours\"]", saved.get("steps").toString());
    }
}
