/*
 * Exercises the next-steps entry screen, which keeps one card per step in llNextSteps, each with a
 * child selector, a description and an outcome picker. Helpers open the screen for one child in a
 * given mode, reach cards by index, and drive the child picker and the AOLSelectActivity round
 * trip that fills a card's outcomes. The first test adds, collapses, removes and renumbers cards,
 * reads the validation summary, then saves and checks the posted steps and the change broadcast.
 * The second covers sample mode, where an outcome's text fills the description, and a save the
 * server fails.
 */
package link.admin_side.progress.next_steps_new.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import link.TestSupport;
import link.admin_side.progress.ProgressConstants;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityTest;
import link.babysdays.R;
import link.general.models.BaseChildObject;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.view.ChildSelectorViewTest;

@RunWith(RobolectricTestRunner.class)
public class NextStepAddActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    /**
     * Set by open; every helper reads it, so open must run before any of them.
     */
    private NextStepAddActivity activity;

    private void open(NextStepAddActivity.TypeNS type, AOLObject aol) {
        // The child has id 1 and is shown as "Amy Brown" in each card's selector.
        BaseChildObject amy = new Gson().fromJson("{id:1,first_name:'Amy',last_name:'Brown',birth_date:'2021-03-14',room_title:'Tots'}", BaseChildObject.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextStepAddActivity.class)
                .putExtra(ProgressConstants.PROGRESS_NS_CHILD, amy).putExtra(ProgressConstants.PROGRESS_NS_TYPE, type)
                .putExtra(ProgressConstants.PROGRESS_AOL_OBJECT, aol);
        activity = Robolectric.buildActivity(NextStepAddActivity.class, intent).setup().get();
    }

    /**
     * Cards are the direct children of llNextSteps, so indexes shift when one is removed.
     */
    private View card(int i) {
        return activity.llNextSteps.getChildAt(i);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Saving with missing fields shows a dialog whose message lists the gaps card by card; the
     * helper returns that message.
     */
    private String saveMessage() {
        activity.btnSaveAll.performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void pickChildren(View card, int... rows) throws Exception {
        ChildSelectorViewTest.pick(activity, card.findViewById(R.id.progress_step_item_child_selector), rows);
    }

    /** Opens the outcome list of the card, ticks the outcome and hands the result back. */
    private Intent pickOutcome(View card, String... titles) throws Exception {
        card.findViewById(R.id.progress_aol_selector_button).performClick();
        // The card starts the picker for a result; that exact request is captured so it can be
        // answered below.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        AOLSelectActivity aol = Robolectric.buildActivity(AOLSelectActivity.class, open).setup().get();
        AOLSelectActivityTest.tap(aol, titles);
        aol.btnSave.performClick();
        // The picker's result intent is fed back to the screen by hand; the request is returned so
        // callers can check what the card passed, such as the child id.
        shadowOf(activity).receiveResult(open, Activity.RESULT_OK, shadowOf(aol).getResultIntent());
        return open;
    }

    @Test
    public void addsRemovesAndSavesCards() throws Exception {
        open(NextStepAddActivity.TypeNS.average, null);
        View first = card(0);
        assertEquals("Amy Brown", text(first, R.id.widget_selector_selected));
        // A lone card cannot be removed, so its remove button is disabled.
        assertFalse(first.findViewById(R.id.btnRemove).isEnabled());
        activity.findViewById(R.id.buttonAdd).performClick();
        activity.findViewById(R.id.buttonAdd2).performClick();
        // Both add buttons append a card, and each card is titled by its position.
        assertEquals("Next step - 3", text(card(2), R.id.tvTitle));
        long now = SystemClock.uptimeMillis();
        // The spoiler responds to a raw ACTION_UP touch rather than a click, so one is dispatched,
        // which collapses the card's content.
        card(2).findViewById(R.id.spoil).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, card(2).findViewById(R.id.llContent).getVisibility());
        // Removing the second card and then the first leaves only the former third card, which is
        // renumbered to 1.
        card(1).findViewById(R.id.btnRemove).performClick();
        first.findViewById(R.id.btnRemove).performClick();
        assertEquals(1, activity.llNextSteps.getChildCount());
        assertEquals("Next step - 1", text(card(0), R.id.tvTitle));
        activity.findViewById(R.id.buttonAdd).performClick();

        // The new card starts with Amy selected, so tapping row 0 clears her and leaves the card
        // with no child.
        pickChildren(card(1), 0);
        assertEquals("", text(card(1), R.id.widget_selector_selected));
        // Each line names the card number and its missing fields joined by commas and ends with a
        // newline; card 2 also lacks a child.
        String gaps = saveMessage();
        assertTrue(gaps, gaps.contains("Next step 1: Enter a description, Choose at least one area of learning\n"));
        assertTrue(gaps, gaps.contains("Next step 2: Select at least one child, Enter a description, Choose at least one area of learning\n"));
        pickChildren(card(1), 1);
        assertEquals("Ben Clark", text(card(1), R.id.widget_selector_selected));
        // With Ben chosen, the picker request carries child 2, so the outcome list is loaded for
        // the card's selected child.
        assertEquals(2, pickOutcome(card(1), "Runs and stops safely").getLongExtra("child", 0));
        assertEquals("Runs and stops safely", text(card(1), R.id.progress_aol_row_title));
        // Outcomes chosen for one card leave the other card's outcome rows empty.
        assertEquals(0, ((android.view.ViewGroup) card(0).findViewById(R.id.progress_aol_selector_rows)).getChildCount());

        ((TextView) card(0).findViewById(R.id.edtNsDesc)).setText("Count steps with Amy");
        ((TextView) card(1).findViewById(R.id.edtNsDesc)).setText("Race with Ben, бег");
        pickOutcome(card(0), "Recognises own name");
        // A one-element array lets the anonymous receiver record that the broadcast arrived.
        boolean[] changed = {false};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changed[0] = true;
            }
        }, new IntentFilter("next_steps_changed"));
        activity.btnSaveAll.performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(changed[0]);
        // One step is posted per card, in card order.
        JsonArray steps = server.list("progress_next_steps");
        assertEquals(2, steps.size());
        assertEquals("1", steps.get(0).getAsJsonObject().get("childId").getAsString());
        // Outcomes are posted as their paths in the outcome tree, not as titles.
        assertEquals("specific/lit/lit-main/reading/d1/read-1", steps.get(0).getAsJsonObject().get("progressItemsPaths").getAsJsonArray().get(0).getAsString());
        assertEquals("Race with Ben, бег", steps.get(1).getAsJsonObject().get("text").getAsString());
        // Each posted step carries the current date.
        assertEquals(java.time.LocalDate.now().toString(), steps.get(1).getAsJsonObject().get("date").getAsString());
    }

    @Test
    public void sampleModeFillsTheDescription() throws Exception {
        // The outcome's text contains childsname, which is replaced by the child's first name when
        // it fills the description.
        open(NextStepAddActivity.TypeNS.sample, new AOLObject("prime/cl/cl-main/listening/d1/listen-1", "Listens to simple stories",
                "Read a short story with childsname and ask what happens next."));
        TextView desc = card(0).findViewById(R.id.edtNsDesc);
        assertEquals("Read a short story with Amy and ask what happens next.", desc.getText().toString());
        View row = ((android.view.ViewGroup) card(0).findViewById(R.id.progress_aol_selector_rows)).getChildAt(0);
        assertEquals("Listens to simple stories", text(row, R.id.progress_aol_row_title));
        desc.setText("");
        // Tapping the outcome row refills a description that was cleared.
        row.performClick();
        TestSupport.settle();
        assertEquals("Read a short story with Amy and ask what happens next.", desc.getText().toString());
        pickOutcome(card(0), "Listens to simple stories", "Asks simple questions");
        // After a second outcome is added, the description switches to the newly chosen outcome's
        // text, again with the name filled in.
        assertEquals("Invite Amy to ask a friend a question at snack time.", desc.getText().toString());

        // The create endpoint now answers with unparseable text, which drives the save onto its
        // error path.
        server.on("next_steps", "create_next_steps", r -> "not json");
        activity.btnSaveAll.performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().equals("The changes could not be saved"));
        assertFalse(activity.isFinishing());
        // The progress dialog shown while saving must be dismissed when the save fails.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
