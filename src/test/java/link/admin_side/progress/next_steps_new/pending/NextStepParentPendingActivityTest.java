/*
 * Reviews a child's pending next steps, loaded from the stub into rows under layoutGeneral. The
 * screen can be opened by a plain child id extra or by a push payload. The first test deletes a
 * step after confirming, is blocked by an empty description, and then saves after accepting the
 * prompt about missing areas of learning, checking the stub afterwards. The second opens from a
 * push and checks that a failed save shows an error message and keeps the screen open.
 */
package link.admin_side.progress.next_steps_new.pending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import link.TestSupport;
import link.admin_side.progress.ProgressConstants;
import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NextStepParentPendingActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private NextStepParentPendingActivity activity;
    private LinearLayout rows;

    /**
     * Both entry points must resolve to the same child; the rows load asynchronously, so open
     * waits until both stub steps are laid out.
     */
    private void open(String extra, String value) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextStepParentPendingActivity.class).putExtra(extra, value);
        activity = Robolectric.buildActivity(NextStepParentPendingActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.layoutGeneral) instanceof LinearLayout
                && ((LinearLayout) activity.findViewById(R.id.layoutGeneral)).getChildCount() == 2);
        rows = activity.findViewById(R.id.layoutGeneral);
        assertEquals("Amy Brown", ((TextView) activity.findViewById(R.id.textViewHeader)).getText().toString());
    }

    private TextView field(int row, int id) {
        return rows.getChildAt(row).findViewById(id);
    }

    private JsonObject pending(String id) {
        return StubServer.find(server.list("progress_pending"), "id", id);
    }

    /**
     * Reads the latest confirmation dialog's message, accepts it, and lets the work triggered by
     * the click run before returning the text.
     */
    private String confirm() throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        return message;
    }

    @Test
    public void reviewsDeletesAndSavesPendingSteps() throws Exception {
        open(ProgressConstants.PROGRESS_CHILD_ID, "1");
        assertEquals("Share picture books with Amy at bedtime", field(1, R.id.childEditName4).getText().toString());
        // Deleting a row asks for confirmation first; once accepted, the former second row moves
        // to index 0 and is renumbered.
        rows.getChildAt(0).findViewById(R.id.buttonRemove).performClick();
        confirm();
        assertEquals("Pending next step 1", field(0, R.id.text).getText().toString());
        // An empty description blocks the save: the screen stays open and the stub row keeps its
        // old text.
        field(0, R.id.childEditName4).setText("");
        activity.findViewById(R.id.buttonSave).performClick();
        TestSupport.settle();
        assertFalse(activity.isFinishing());
        assertEquals("Share picture books with Amy at bedtime", pending("12").get("text").getAsString());

        field(0, R.id.childEditName4).setText("Read picture books with Amy, книги");
        activity.findViewById(R.id.buttonSave).performClick();
        // Steps without an area of learning trigger a prompt, and accepting it lets the save go
        // ahead.
        assertEquals("Some next steps have no area of learning. Save them anyway?", confirm());
        TestSupport.waitFor(activity::isFinishing);
        // The step deleted earlier no longer exists in the stub once the save completes.
        assertNull(pending("11"));
        assertEquals("Read picture books with Amy, книги", pending("12").get("text").getAsString());
        assertEquals("2024-05-09", pending("12").get("date").getAsString());
    }

    @Test
    public void opensFromAPush() throws Exception {
        // Here the child id comes from the option object inside the JSON push payload rather than
        // from a plain extra.
        open(BaseOverviewActivity.EXTRA_PUSH, "{\"messageId\":\"7\",\"option\":{\"childId\":\"1\"}}");
        assertEquals("Amy could practise counting to ten at home", field(0, R.id.childEditName4).getText().toString());

        // An unparseable reply from the save endpoint forces the error path.
        server.on("pending_next_steps", "save_pending_next_steps", r -> "not json");
        // Clearing any earlier croutons ensures the message view awaited below belongs to this
        // save.
        Crouton.cancelAllCroutons();
        activity.findViewById(R.id.buttonSave).performClick();
        confirm();
        TestSupport.waitFor(() -> activity.findViewById(0x101) != null);
        assertEquals("The changes could not be saved", ((TextView) activity.findViewById(0x101)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
