/*
 * Tests the category list opened from PermissionMenuActivity in both its permission and policy
 * modes: sorting, the header and footer add rows, editing, deleting after confirmation, a delete
 * the server refuses, and the empty state. open and tapRow are also used by
 * AddEditCategoryActivityTest.
 */
package link.admin_side.legal.permissions.category;

import static link.TestSupport.dialog;
import static link.TestSupport.next;
import static link.TestSupport.shown;
import static link.TestSupport.waitFor;
import static link.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import link.TestSupport;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.babysdays.R;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ViewCategoryActivityTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * The EXTRA_POLICIES flag given to the menu chooses which category set the list shows, as the
     * two titles asserted below show.
     */
    static ViewCategoryActivity open(boolean policies) {
        PermissionMenuActivity menu = Robolectric.buildActivity(PermissionMenuActivity.class,
                new Intent().putExtra(PermissionMenuActivity.EXTRA_POLICIES, policies)).setup().get();
        menu.findViewById(R.id.permissions_menu_categories).performClick();
        return next(menu, ViewCategoryActivity.class);
    }

    /** Taps the button of the list row that shows the title, and the dialog's Delete when it asks. */
    static void tapRow(View list, String title, String button) {
        // shown is called for its layout pass, so every row is bound before the search; every row
        // containing the title has its button tapped, and the dialog is left for the caller.
        shown(list);
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++)
            if (withText(((ViewGroup) list).getChildAt(i), title) != null)
                withText(((ViewGroup) list).getChildAt(i), button).performClick();
    }

    @Test
    public void listsSortedOpensEditAndDeletesAfterAsking() throws Exception {
        // A lower-case "apple" (id 30) is added before opening so the order can be checked: apple
        // before "Medical care" and "Outings" before "photographs" holds only for a
        // case-insensitive sort.
        JsonObject apple = new JsonObject();
        apple.addProperty("id", "30");
        apple.addProperty("title", "apple");
        server.list("permission_categories").add(apple);
        ViewCategoryActivity list = open(false);
        View rows = list.findViewById(R.id.rvList);
        waitFor(() -> shown(rows).contains("Outings"));
        String shown = shown(rows);
        assertEquals("Permission categories", list.textViewTitleBabys.getText().toString());
        assertTrue(shown, shown.indexOf("apple") < shown.indexOf("Medical care") && shown.indexOf("Outings") < shown.indexOf("photographs"));
        // Three parts from split means "Add category" appears twice, once as a header row and once
        // as a footer row; the policy list expects only one.
        assertEquals("header and footer add buttons", 3, shown.split("Add category").length);

        tapRow(rows, "apple", "Edit");
        AddEditCategoryActivity form = next(list, AddEditCategoryActivity.class);
        assertEquals("apple", ((EditText) form.findViewById(R.id.permissions_title)).getText().toString());

        tapRow(rows, "apple", "Remove");
        // Tapping Remove alone must not delete: the category is still stored until the dialog's
        // positive button is pressed.
        assertNotNull(StubServer.find(server.list("permission_categories"), "id", "30"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shown(rows).contains("apple"));
        // Four categories before (three seeded plus apple), three after.
        assertEquals(3, server.list("permission_categories").size());
    }

    @Test
    public void policiesRefusedDeleteAlertsAndEmptyListSaysSo() throws Exception {
        ViewCategoryActivity list = open(true);
        View rows = list.findViewById(R.id.rvList);
        waitFor(() -> shown(rows).contains("Safeguarding"));
        assertEquals("Policy categories", list.textViewTitleBabys.getText().toString());
        assertEquals("only the header's add button", 2, shown(rows).split("Add category").length);

        tapRow(rows, "Safeguarding", "Remove");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused delete shows delete_alert_msg and leaves both policy categories stored.
        waitFor(() -> TestSupport.dialogText().equals(list.getString(R.string.delete_alert_msg)));
        assertEquals(2, server.list("policy_categories").size());

        // With the first policy item gone, both categories can be deleted, so the refusal above
        // was tied to the seeded items.
        server.list("policy_items").remove(0);
        for (String title : new String[]{"Safeguarding", "health and safety"}) {
            tapRow(rows, title, "Remove");
            dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !shown(rows).contains(title));
        }
        // With no categories left, the empty-state view shows its single message line.
        assertEquals("There are no policy categories yet.\n", shown(list.findViewById(R.id.info_cell_state_empty)));
    }
}
