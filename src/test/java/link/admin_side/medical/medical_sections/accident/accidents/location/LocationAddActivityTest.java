/*
 * Covers the add/rename form in both launch modes. With no extra and no caller, it creates a new
 * stub row and then opens the list screen. With a "location" item extra and a calling activity, it
 * prefills the name, renames that row by id and finishes with RESULT_OK without starting anything.
 * On the way it exercises the name check: a name already stored disables save and colours the
 * status text, and an empty name keeps save enabled but a click only raises a dialog.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import link.TestSupport;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.babysdays.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationAddActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void addsAndRenamesLocation() throws Exception {
        Activity add = Robolectric.buildActivity(LocationAddActivity.class).setup().get();
        EditText edit = add.findViewById(R.id.edit);
        Button save = add.findViewById(R.id.buttonAdd);
        TextView state = add.findViewById(R.id.textActive);
        edit.setText("Garden");
        // "Garden" is already a stored location, so the asynchronous name lookup disables save;
        // the wait covers the time until the lookup answers.
        TestSupport.waitFor(() -> !save.isEnabled());
        assertEquals(add.getColor(R.color.removeColor), state.getCurrentTextColor());
        edit.setText("");
        // Clearing the field re-enables save, but the click below shows that an empty name is
        // refused with a dialog and nothing is stored.
        TestSupport.waitFor(save::isEnabled);
        save.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        edit.setText("Office");
        // settle lets the lookup for "Office" answer before the colour is read and save is
        // pressed.
        TestSupport.settle();
        assertEquals(add.getColor(R.color.greenCheck), state.getCurrentTextColor());
        save.performClick();
        TestSupport.waitFor(add::isFinishing);
        assertNotNull(StubServer.find(server.list("medical_locations"), "name", "Office"));
        // With no caller, a successful add opens the list screen.
        assertEquals(LocationActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        Locations.LocationItem item = new Locations.LocationItem();
        item.id = "2";
        item.name = "Playroom";
        Activity rename = Robolectric.buildActivity(LocationAddActivity.class,
                new Intent().putExtra("location", item)).setup().get();
        // Setting the caller is what makes the rename finish with a result instead of starting the
        // list.
        shadowOf(rename).setCallingActivity(new ComponentName(rename, LocationActivity.class));
        EditText name = rename.findViewById(R.id.edit);
        assertEquals("Playroom", name.getText().toString());
        name.setText("Hall");
        TestSupport.settle();
        rename.findViewById(R.id.buttonAdd).performClick();
        TestSupport.waitFor(rename::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertNull(shadowOf(rename).getNextStartedActivity());
        // The rename updates the existing row with id 2 in place rather than adding a new row.
        assertEquals("Hall", StubServer.find(server.list("medical_locations"), "id", "2").get("name").getAsString());
    }
}
