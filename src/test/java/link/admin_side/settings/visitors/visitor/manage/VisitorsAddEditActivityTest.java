/*
 * Fills in the add-visitor form. First a save with empty names must list the missing fields in a
 * dialog. Then the names are typed and a new date is picked through the date dialog. The final
 * save must finish the activity with RESULT_OK and store the picked date.
 */
package link.admin_side.settings.visitors.visitor.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.time.LocalDate;

import link.TestSupport;
import link.babysdays.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VisitorsAddEditActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void saysWhatIsMissingThenSaves() throws Exception {
        VisitorsAddEditActivity form = Robolectric.buildActivity(VisitorsAddEditActivity.class).setup().get();
        EditText first = form.findViewById(R.id.visitorFirstName), date = form.findViewById(R.id.visitorDate);
        form.findViewById(R.id.visitorSave).performClick();
        // The date is not listed as missing because the form fills it with today's date, as
        // checked below.
        assertEquals("Please complete all fields:\n- First name\n- Last name", TestSupport.dialogText());

        first.setText("Nina");
        ((EditText) form.findViewById(R.id.visitorLastName)).setText("Adams");
        assertEquals(LocalDate.now().toString(), date.getText().toString());
        // Day 9 of next month can never equal today, so the stored date proves that the picker
        // changed it.
        LocalDate visit = LocalDate.now().plusMonths(1).withDayOfMonth(9);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, while getMonthValue counts from 1, hence the minus 1.
        picker.updateDate(visit.getYear(), visit.getMonthValue() - 1, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date-set callback write the new date into the field before saving.
        TestSupport.settle();
        form.findViewById(R.id.visitorSave).performClick();
        TestSupport.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The stored date is expected in the ISO form that LocalDate.toString() gives, yyyy-MM-dd.
        assertEquals(visit.toString(), StubServer.find(server.list("visitors"), "first_name", "Nina").get("date").getAsString());
    }
}
