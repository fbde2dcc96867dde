/*
 * Tests the permission form reached from PermissionMenuActivity: the missing-field alert, choosing
 * a category from its inline dropdown (whose add row opens AddEditCategoryActivity), picking a
 * review date, and saving a new permission. A second test edits a stored policy item passed as a
 * CategoryItem extra and saves it back under its id.
 */
package link.admin_side.legal.permissions.permission;

import static link.TestSupport.dialogText;
import static link.TestSupport.next;
import static link.TestSupport.shown;
import static link.TestSupport.waitFor;
import static link.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import link.TestSupport;
import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.category.AddEditCategoryActivity;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.babysdays.R;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionAddEditActivityTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    private static String text(PermissionAddEditActivity form, int field) {
        return ((EditText) form.findViewById(field)).getText().toString();
    }

    @Test
    public void namesMissingFieldsThenAddsWithPickedCategoryAndDate() throws Exception {
        PermissionMenuActivity menu = Robolectric.buildActivity(PermissionMenuActivity.class, new Intent()).setup().get();
        menu.findViewById(R.id.permissions_menu_add).performClick();
        PermissionAddEditActivity form = next(menu, PermissionAddEditActivity.class);
        ViewGroup choices = form.findViewById(R.id.listItems);
        // Four rows in the dropdown list means the categories have loaded; clicking before that
        // would race the request.
        waitFor(() -> choices.getChildCount() == 4);
        form.findViewById(R.id.button).performClick();
        // With title, description and category empty, the alert lists exactly those three; the
        // date is not required.
        assertEquals("Please complete all fields:\n- Title\n- Description\n- Category", dialogText());

        View dropdown = form.findViewById(R.id.perm_policy_manage_dropdown);
        dropdown.performClick();
        ((View) withText(choices, "Add new category").getParent()).performClick();
        next(form, AddEditCategoryActivity.class);
        ((View) withText(choices, "Medical care").getParent()).performClick();
        // Choosing a category leaves the list with no visible text and puts the choice into the
        // dropdown view.
        assertEquals("", shown(choices));
        assertNotNull(withText(dropdown, "Medical care"));

        form.findViewById(R.id.permDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March: the field shows "05 Mar 2026" and
        // the server receives "2026-03-05".
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work the click posted, so the date field is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05 Mar 2026", text(form, R.id.permDate));
        ((EditText) form.findViewById(R.id.permTitle)).setText("Plasters");
        ((EditText) form.findViewById(R.id.permDesc)).setText("We may put on a plaster.");
        form.findViewById(R.id.button).performClick();
        waitFor(form::isFinishing);
        JsonObject item = StubServer.find(server.list("permission_items"), "title", "Plasters");
        assertEquals("We may put on a plaster.", item.get("content").getAsString());
        assertEquals("2026-03-05", item.get("review").getAsString());
        // "3" is the stored category id of the chosen "Medical care" row.
        assertEquals("3", item.get("category").getAsString());
    }

    @Test
    public void editOfPolicyIsPrefilledAndSavesUnderItsId() throws Exception {
        // The menu is built in policy mode first, and the form opened afterwards saves into
        // policy_items, so that mode carries over to the form.
        Robolectric.buildActivity(PermissionMenuActivity.class, new Intent().putExtra(PermissionMenuActivity.EXTRA_POLICIES, true)).setup();
        JsonObject stored = server.list("policy_items").get(0).getAsJsonObject();
        // The stored JSON is turned into a CategoryItem by Gson and passed as the "category"
        // extra, which opens the form prefilled.
        Intent intent = new Intent().putExtra("category", new Gson().fromJson(stored, CategoryItems.CategoryItem.class));
        PermissionAddEditActivity form = Robolectric.buildActivity(PermissionAddEditActivity.class, intent).setup().get();
        assertEquals("Child protection", text(form, R.id.permTitle));
        // The stored date appears as "15 Jan 2025" and, left untouched, is saved back as
        // "2025-01-15".
        assertEquals("15 Jan 2025", text(form, R.id.permDate));
        assertEquals("How staff report a concern.", text(form, R.id.permDesc));
        ((EditText) form.findViewById(R.id.permTitle)).setText("Child protection and safety");
        form.findViewById(R.id.button).performClick();
        waitFor(form::isFinishing);
        // Still one policy item, and the same store object has changed: the save updates by id
        // instead of adding.
        assertEquals(1, server.list("policy_items").size());
        assertEquals("Child protection and safety", stored.get("title").getAsString());
        assertEquals("2025-01-15", stored.get("review").getAsString());
        assertEquals("4", stored.get("category").getAsString());
    }
}
