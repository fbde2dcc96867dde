/*
 * Walks the permission group list from one stored group to none and back. It deletes after
 * confirmation and checks the empty message, then builds a group in AddEditItemActivity from
 * ticked permissions. Each step is checked both in StubServer's permission_groups and in the list
 * and empty view.
 */
package link.admin_side.legal.permissions.group.view;

import static link.TestSupport.dialog;
import static link.TestSupport.dialogText;
import static link.TestSupport.next;
import static link.TestSupport.shown;
import static link.TestSupport.waitFor;
import static link.TestSupport.withText;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import link.TestSupport;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.AddEditItemActivity;
import link.babysdays.R;

@RunWith(RobolectricTestRunner.class)
public class ViewPermissionGroupActivityTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void deletesToEmptyThenMakesGroupFromTickedPermissions() throws Exception {
        PermissionMenuActivity menu = Robolectric.buildActivity(PermissionMenuActivity.class, new Intent()).setup().get();
        menu.findViewById(R.id.permissions_menu_groups).performClick();
        ViewPermissionGroupActivity list = next(menu, ViewPermissionGroupActivity.class);
        View rows = list.findViewById(R.id.rvList);
        View empty = list.findViewById(R.id.info_cell_state_empty);
        waitFor(() -> shown(rows).contains("Standard set"));
        // The empty-state view shows no text while a group exists, because shown skips it when it
        // is not visible.
        assertEquals("", shown(empty));

        withText(rows, "Delete").performClick();
        // Delete asks first, so the group is still stored before the confirming tap.
        assertEquals(1, server.list("permission_groups").size());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shown(rows).contains("Standard set"));
        assertEquals(0, server.list("permission_groups").size());
        assertEquals(list.getString(R.string.permissionGroup_view_no_records) + "\n", shown(empty));

        // The create button is found by its permissionGroup_view_button text, because withText
        // matches text only.
        withText(rows, list.getString(R.string.permissionGroup_view_button)).performClick();
        AddEditItemActivity form = next(list, AddEditItemActivity.class);
        View boxes = form.findViewById(R.id.permissions_group_list);
        waitFor(() -> shown(boxes).contains("Website photos"));
        form.findViewById(R.id.permissions_save).performClick();
        // Saving with nothing filled names both missing parts in the dash-per-line form.
        assertEquals("Please complete all fields:\n- Title\n- At least one ticked entry", dialogText());
        // Each tap toggles a tick through the label's parent row: "Website photos" tapped twice
        // ends unticked, so only "Local walks" stays ticked.
        for (String tap : new String[]{"Local walks", "Website photos", "Website photos"})
            ((View) withText(boxes, tap).getParent()).performClick();
        ((EditText) form.findViewById(R.id.permissions_title)).setText("Walks only");
        form.findViewById(R.id.permissions_save).performClick();
        waitFor(form::isFinishing);
        JsonObject group = server.list("permission_groups").get(0).getAsJsonObject();
        assertEquals("Walks only", group.get("title").getAsString());
        // "11" is the stored items value for the single ticked entry, "Local walks".
        assertEquals("11", group.get("items").getAsString());
        waitFor(() -> shown(rows).contains("Walks only"));
        assertEquals("", shown(empty));
    }
}
