/*
 * Hosts LocationAddFragment inside ActivityNavigateMoxy and checks add and edit through the shared
 * save helper. It also checks that removing the fragment while its name lookup is pending leaves
 * the host running. For each call, save builds a fresh host and passes the optional item as the
 * "location" argument. It then types the name, presses save, and waits for both the stub row and
 * the saved message.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import link.TestSupport;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationAddFragmentTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void addsAndEditsInHost() throws Exception {
        // Adds a new row; the stub starts with two locations, so after this add and the rename
        // below the list holds three.
        save(null, "Office");
        Locations.LocationItem item = new Locations.LocationItem();
        item.id = "1";
        item.name = "Garden";
        ActivityNavigateMoxy host = save(item, "Yard");
        // When given an item, the fragment sets the host toolbar title to the edit string.
        assertEquals(host.getString(R.string.locations_edit_toolbar), host.textViewTitleBabys.getText().toString());
        assertEquals(3, server.list("medical_locations").size());
        assertEquals("Yard", StubServer.find(server.list("medical_locations"), "id", "1").get("name").getAsString());
    }

    @Test
    public void leavingBeforeTheLookupAnswers() throws Exception {
        ActivityNavigateMoxy host = Robolectric.buildActivity(ActivityNavigateMoxy.class).setup().get();
        LocationAddFragment fragment = new LocationAddFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ((EditText) fragment.requireView().findViewById(R.id.edit)).setText("Hall");
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        TestSupport.settle();
        assertFalse(host.isFinishing());
    }

    private ActivityNavigateMoxy save(Locations.LocationItem item, String name) throws Exception {
        // A crouton left from an earlier call could satisfy the wait on the message view below, so
        // all are cancelled first.
        Crouton.cancelAllCroutons();
        ActivityNavigateMoxy host = Robolectric.buildActivity(ActivityNavigateMoxy.class).setup().get();
        LocationAddFragment fragment = new LocationAddFragment();
        Bundle args = new Bundle();
        // A null item leaves the bundle empty, which is add mode, so the field is expected to
        // start empty.
        if (item != null) args.putSerializable("location", item);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText edit = fragment.requireView().findViewById(R.id.edit);
        assertEquals(item == null ? "" : item.name, edit.getText().toString());
        edit.setText(name);
        // settle gives the name lookup time to answer so save is enabled when clicked.
        TestSupport.settle();
        fragment.requireView().findViewById(R.id.buttonAdd).performClick();
        TestSupport.waitFor(() -> StubServer.find(server.list("medical_locations"), "name", name) != null);
        // The saved message appears asynchronously in a view with this id, so the helper waits for
        // it before reading its text.
        TestSupport.waitFor(() -> host.findViewById(0x101) != null);
        assertEquals(host.getString(R.string.base_saved), ((TextView) host.findViewById(0x101)).getText().toString());
        return host;
    }
}
