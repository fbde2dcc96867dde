/*
 * Saves one medication for each of the four combinations of the long-term and parent flags, then
 * checks the exact record posted to the stub. add opens the screen for a fixed child and picks the
 * second suggested medication. It fills the dosage, optionally the giver, and for long-term
 * entries the routine and training fields. It then saves and compares the newest stored record
 * field by field, and by its field count.
 */
package link.admin_side.medical.overview.view.add_med;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import link.TestSupport;
import link.admin_side.children.data.Child;
import link.babysdays.R;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MedicalShortMedActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void addsMedicationForEachTermAndRole() throws Exception {
        // Arguments are the term flag, the role flag, the expected second suggestion, and the
        // expected giver name at list position 1 with its id; a null giver skips the giver pick.
        add(false, false, "Antibiotic", "Tom Reed", "42");
        add(true, false, "Inhaler", "Tom Reed", "42");
        add(false, true, "Antibiotic", null, null);
        add(true, true, "Inhaler", "Father", "52");
    }

    private void add(boolean isLong, boolean isParent, String second, String giver, String uid) throws Exception {
        // Gson parses leniently here, so the unquoted keys and single-quoted strings in this
        // literal are accepted.
        Child child = new Gson().fromJson("{id:7,first_name:'Amy',last_name:'Lee'}", Child.class);
        MedicalShortMedActivity a = Robolectric.buildActivity(MedicalShortMedActivity.class, new Intent()
                .putExtra("child", child).putExtra("isLong", isLong).putExtra("isParent", isParent)).setup().get();
        // The suggestion labels fill in after an asynchronous load, so the screen is polled until
        // the second one exists.
        TestSupport.waitFor(() -> a.findViewById(R.id.textImg2) != null);
        assertEquals("Paracetamol", text(a, R.id.textImg1));
        assertEquals(second, text(a, R.id.textImg2));
        // Only two suggestions are offered, so the third label stays empty.
        assertEquals("", text(a, R.id.textImg3));
        a.findViewById(R.id.secImg).performClick();
        assertEquals(a.getString(R.string.med_picked, second), text(a, R.id.med_picked));

        a.findViewById(R.id.childEd1).performClick();
        // Choosing this option in the dosage dialog is what yields "Yes" for dosage_given in the
        // expected record.
        ShadowDialog.getLatestDialog().findViewById(R.id.one).performClick();
        ((TextView) a.findViewById(R.id.childEditName11)).setText("Half a spoon");
        if (giver != null) {
            a.findViewById(R.id.childEditName12).performClick();
            // The giver list is shared through a.listView; position 1 becomes given_by, stored as
            // the person's id rather than the shown name.
            shadowOf(a.listView).performItemClick(1);
            assertEquals(giver, text(a, R.id.childEditName12));
        }
        ((TextView) a.findViewById(R.id.childEditName15)).setText("After lunch");
        if (isLong) {
            ((TextView) a.findViewById(R.id.childEditName1)).setText("Twice a day");
            ((TextView) a.findViewById(R.id.childEditName2)).setText("Call 999");
            ((TextView) a.findViewById(R.id.childEditName020)).setText("Asthma");
            if (isParent) {
                ((RightCheckboxSpoiler) a.findViewById(R.id.medical_long_training_training_required_checkbox)).setChecked(true);
                ((TextView) a.findViewById(R.id.childNte)).setText("Needs a spacer");
            } else {
                a.findViewById(R.id.childEditName07).performClick();
                // Picking position 0 in the non-parent long-term branch is what sets
                // training_administrator to "1".
                shadowOf(a.listView).performItemClick(0);
                ((TextView) a.findViewById(R.id.childEditName021)).setText("Nurse");
            }
        }
        a.findViewById(R.id.med_save).performClick();
        TestSupport.waitFor(a::isFinishing);

        // Each call to add appends one record, so the newest one is the last element.
        JsonObject saved = server.list("medical_saved_medications").get(server.list("medical_saved_medications").size() - 1).getAsJsonObject();
        // A HashMap copy is needed because Map.of is immutable and entries are added below.
        Map<String, String> want = new java.util.HashMap<>(Map.of("child_id", "7", "long_term", isLong ? "1" : "0",
                "parent", isParent ? "1" : "0", "medication_name", second, "dosage_given", "Yes",
                "dosage_given_description", "Half a spoon", "date", DateUtils.getCurrDate(), "additional_notes", "After lunch"));
        if (giver != null) want.put("given_by", uid);
        if (isLong) {
            want.putAll(Map.of("treatment_routine", "Twice a day", "treatment_emergency", "Call 999",
                    "training_for", "Asthma", "med_training_date", DateUtils.getCurrDate()));
            // Parent records carry training_required and notes with an empty training_by, while
            // staff records carry training_administrator and the typed trainer name.
            want.putAll(isParent ? Map.of("training_required", "1", "training_notes", "Needs a spacer", "training_by", "")
                    : Map.of("training_administrator", "1", "training_by", "Nurse"));
        }
        // The time comes from the clock, so only its two-digit hour and minute shape is checked.
        assertTrue(saved.get("time").getAsString().matches("\\d\\d:\\d\\d"));
        for (Map.Entry<String, String> e : want.entrySet())
            assertEquals(e.getKey(), e.getValue(), saved.get(e.getKey()).getAsString());
        // The record must hold exactly three keys beyond those in want, time among them, so any
        // extra or missing field fails the count.
        assertEquals(want.size() + 3, saved.size());
    }

    private static String text(MedicalShortMedActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
