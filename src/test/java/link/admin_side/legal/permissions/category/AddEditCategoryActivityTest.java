/*
 * Checks that adding and renaming a permission category through AddEditCategoryActivity updates
 * the server's store and refreshes both the category list and the category dropdown of an open
 * PermissionAddEditActivity. Both screens stay open together, so the test sees whether a save
 * reaches a screen other than the one that started the form.
 */
package link.admin_side.legal.permissions.category;

import static link.TestSupport.next;
import static link.TestSupport.shown;
import static link.TestSupport.waitFor;
import static link.TestSupport.withText;
import static org.junit.Assert.assertEquals;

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
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.babysdays.R;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AddEditCategoryActivityTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * The store lookups that follow rely on the form finishing only after the save has gone
     * through.
     */
    private static void save(AddEditCategoryActivity form, String title) throws InterruptedException {
        ((EditText) form.findViewById(R.id.permissions_title)).setText(title);
        form.findViewById(R.id.permissions_save).performClick();
        waitFor(form::isFinishing);
    }

    @Test
    public void addsAndRenamesCategoryAndBothListsReload() throws Exception {
        ViewCategoryActivity list = ViewCategoryActivityTest.open(false);
        View rows = list.findViewById(R.id.rvList);
        PermissionMenuActivity menu = Robolectric.buildActivity(PermissionMenuActivity.class, new Intent()).setup().get();
        menu.findViewById(R.id.permissions_menu_add).performClick();
        PermissionAddEditActivity permission = next(menu, PermissionAddEditActivity.class);
        View choices = permission.findViewById(R.id.listItems);
        // Waiting until both lists have loaded means the later checks see reloads rather than the
        // first fetch.
        waitFor(() -> shown(rows).contains("Outings") && ((android.view.ViewGroup) choices).getChildCount() == 4);

        withText(rows, "Add category").performClick();
        // The title is typed with spaces around it but found as "Trips", so it is trimmed before
        // it is stored.
        save(next(list, AddEditCategoryActivity.class), " Trips ");
        // added is the live store object, so the later rename can be checked on it without another
        // lookup.
        JsonObject added = StubServer.find(server.list("permission_categories"), "title", "Trips");
        waitFor(() -> shown(rows).contains("Trips"));
        permission.findViewById(R.id.perm_policy_manage_dropdown).performClick();
        waitFor(() -> shown(choices).contains("Trips"));
        // Splitting on "Outings" gives two parts only when it appears once, so a dropdown reload
        // that appended rows instead of replacing them would fail here.
        assertEquals("each category once", 2, shown(choices).split("Outings").length);

        ViewCategoryActivityTest.tapRow(rows, "Trips", "Edit");
        AddEditCategoryActivity edit = next(list, AddEditCategoryActivity.class);
        assertEquals("Trips", ((EditText) edit.findViewById(R.id.permissions_title)).getText().toString());
        save(edit, "Day trips");
        assertEquals("Day trips", added.get("title").getAsString());
        // Still four categories, three seeded plus Trips: the edit updates the entry in place
        // instead of adding one.
        assertEquals(4, server.list("permission_categories").size());
        waitFor(() -> shown(rows).contains("Day trips") && shown(choices).contains("Day trips"));
    }
}
