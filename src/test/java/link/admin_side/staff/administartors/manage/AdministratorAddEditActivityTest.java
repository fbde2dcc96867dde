/*
 * Drives the administrator add and edit form against the stub server, passing the stored data in
 * the "admins" extra. addsAdministrator steps through every validation in turn: the missing-fields
 * dialog, inline errors for email, password length and password mismatch, then duplicate username
 * and email answers, and finally a successful save. editsWithoutChangingType opens with ACL "3" on
 * the second stored administrator and checks that a name change keeps the type, room and position.
 * TotalApp.ACL is static and shared, so it is reset after each test.
 */
package link.admin_side.staff.administartors.manage;

import static link.TestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import link.TestSupport;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.TotalApp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdministratorAddEditActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private AdministratorAddEditActivity activity;

    @After
    public void resetAcl() {
        // Without this reset, the "3" set by editsWithoutChangingType would carry into tests that
        // run afterwards.
        TotalApp.ACL = "1";
    }

    private void open(Intent intent) throws Exception {
        // The "admins" extra is parsed from the whole stub store as it stands at open time.
        activity = Robolectric.buildActivity(AdministratorAddEditActivity.class,
                intent.putExtra("admins", new Gson().fromJson(server.store, Admins.class))).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void pick(int field, int position) {
        activity.findViewById(field).performClick();
        // Clicking the field opens its list, and the position is also passed as the item id; the
        // clicked view is null.
        activity.listView.performItemClick(null, position, position);
    }

    /**
     * These messages are expected inline in the window rather than in a dialog, so every text view
     * under the decor view is searched after the main looper idles.
     */
    private boolean saveShows(String message) {
        activity.findViewById(R.id.buttonAddPos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.texts(activity.getWindow().getDecorView(), 0).contains(message);
    }

    /**
     * These answers arrive in a dialog after work that may be asynchronous, so the test waits for
     * the text.
     */
    private void saveAnswers(String message) throws Exception {
        activity.findViewById(R.id.buttonAddPos).performClick();
        TestSupport.waitFor(() -> dialogText().equals(message));
    }

    @Test
    public void addsAdministrator() throws Exception {
        open(new Intent());
        // "lee" is added to the stub store after the admins extra was built, so it is missing from
        // that extra. The test expects a different duplicate message for it than for "manager".
        server.list("administrators").add(JsonParser.parseString("{uid: '9', username: 'lee', email: 'lee@example.com'}"));
        TestSupport.settle();
        // All required fields are listed in form order, each line ending in a newline.
        saveAnswers("Please fill in these fields:\nUsername\nFirst name\nLast name\nEmail\nPassword\nAdministrator type\nPosition\n");
        type(R.id.editTextPos, "manager");
        type(R.id.editTextPos2, "Anna");
        type(R.id.editTextPos3, "Hill");
        type(R.id.editTextPos4, "anna@");
        type(R.id.editTextPos5, "abc");
        // Type option 3 sets the room to "None", while option 2 clears the room field, which is
        // why "Room" is still required below.
        pick(R.id.editTextHint1, 3);
        assertEquals("None", text(R.id.editTextHint2));
        pick(R.id.editTextHint1, 2);
        assertEquals("", text(R.id.editTextHint2));
        pick(R.id.editTextHint3, 1);
        // Only the two fields left empty remain in the list.
        saveAnswers("Please fill in these fields:\nVerify password\nRoom\n");
        pick(R.id.editTextHint2, 1);
        assertEquals(List.of("Rooms", "Toddlers", "Room Leader"), List.of(text(R.id.editTextHint1), text(R.id.editTextHint2), text(R.id.editTextHint3)));
        type(R.id.editTextPos6, "abd");
        // The inline checks run in this order: email format, then password length (4 is the
        // minimum, so "abc" fails), then the match with the verify field.
        assertTrue(saveShows("Please enter a valid email address."));
        type(R.id.editTextPos4, "anna@example.com");
        assertTrue(saveShows("The password must be at least 4 characters long."));
        type(R.id.editTextPos5, "abcd");
        assertTrue(saveShows("The passwords do not match."));
        type(R.id.editTextPos6, "abcd");
        // The username "manager" is expected to be taken already by an administrator.
        saveAnswers("An administrator with this username already exists.");
        type(R.id.editTextPos, "lee");
        saveAnswers("This username is already taken.");
        type(R.id.editTextPos, "anna");
        type(R.id.editTextPos4, "ben@example.com");
        saveAnswers("This email address is already in use.");
        type(R.id.editTextPos4, "anna@example.com");
        activity.findViewById(R.id.buttonAddPos).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject anna = StubServer.find(server.list("administrators"), "username", "anna");
        // Each stored id is one more than the picked position: type 2 is stored as acl 3, room 1
        // as room 2, and position 1 as position 2. The replace strips the JSON quotes.
        assertEquals("[Hill, abcd, 3, 2, 2]", List.of(anna.get("last_name"), anna.get("password"), anna.get("acl"), anna.get("room"),
                anna.get("position").getAsString()).toString().replace("\"", ""));
    }

    @Test
    public void editsWithoutChangingType() throws Exception {
        // With ACL "3" the type field is expected to be disabled.
        TotalApp.ACL = "3";
        // The second stored administrator is passed in as the "edit" extra.
        open(new Intent().putExtra("edit", new Gson().fromJson(server.list("administrators").get(1), Admins.Administrator.class)));
        // Room and position fill in asynchronously, so the test waits for both.
        TestSupport.waitFor(() -> text(R.id.editTextHint2).equals("Toddlers") && text(R.id.editTextHint3).equals("Room Leader"));
        assertFalse(activity.findViewById(R.id.editTextHint1).isEnabled());
        assertEquals("Rooms", text(R.id.editTextHint1));
        type(R.id.editTextPos2, "Benjamin");
        activity.findViewById(R.id.buttonAddPos).performClick();
        TestSupport.waitFor(activity::isFinishing);
        JsonObject ben = server.list("administrators").get(1).getAsJsonObject();
        // Only the first name changed; acl, room and position keep their stored values.
        assertEquals("[Benjamin, 3, 2, 2]", List.of(ben.get("first_name").getAsString(), ben.get("acl"), ben.get("room"), ben.get("position").getAsString()).toString());
    }
}
