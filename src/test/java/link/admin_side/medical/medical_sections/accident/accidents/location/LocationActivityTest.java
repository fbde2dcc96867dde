/*
 * Drives the location list against the stub server from start to finish. It waits for the two
 * stored rows and taps the second one, then checks that the edit intent carries that item. It then
 * runs the edit form on that same intent and hands the form's result back to the list by hand, so
 * the list reloads and shows the new name in the tapped row.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import link.TestSupport;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.babysdays.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void listsLocationsAndEditsRow() throws Exception {
        Activity list = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.location_list);
        // The rows load asynchronously, so the count is polled rather than asserted right after
        // setup.
        TestSupport.waitFor(() -> rows.getCount() == 2);
        assertEquals("Playroom", rows.getItemAtPosition(1));
        shadowOf(rows).performItemClick(1);
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("2", ((Locations.LocationItem) edit.getSerializableExtra("location")).id);
        Activity form = Robolectric.buildActivity(LocationAddActivity.class, edit).setup().get();
        // A caller switches the form to its return-a-result path instead of opening a fresh list
        // screen, the split that LocationAddActivityTest checks.
        shadowOf(form).setCallingActivity(list.getComponentName());
        ((EditText) form.findViewById(R.id.edit)).setText("Hall");
        TestSupport.settle();
        form.findViewById(R.id.buttonAdd).performClick();
        TestSupport.waitFor(form::isFinishing);
        // The list and the form were built as separate activities, so the result is delivered to
        // the list directly; the list's reload on RESULT_OK is what turns row 1 into "Hall".
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> "Hall".equals(rows.getItemAtPosition(1)));
    }
}
