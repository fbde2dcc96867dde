/*
 * Drives a ChildSelectorView through its picker screens in single-select, multi-select and
 * deselect mode, then through swipe-to-clear. pick() opens the picker the selector started, taps
 * the given rows (plus Done in multi-select mode), and runs pending work so the selector has been
 * updated before the caller asserts. Each step records two things in events: calls to the
 * selection listener, and broadcasts of notify_AOLSelectorChildren. The final list checks both
 * their order and their contents.
 */
package link.general.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import link.TestSupport;
import link.babysdays.R;
import link.general.selectors.children.ChildrenDeselectActivity;
import link.general.selectors.children.ChildrenSelectActivity;

@RunWith(RobolectricTestRunner.class)
public class ChildSelectorViewTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    /**
     * The activity is built with setup(), so it is live. Activities the selector starts through it
     * are then recorded by its shadow, where pick() finds them.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final ChildSelectorView selector = new ChildSelectorView(host);
    private final List<String> events = new ArrayList<>();

    /** Taps the selector, taps these rows of the picker it opens (and Done when several may be chosen). */
    public static Intent pick(Activity host, ChildSelectorView selector, int... rows) throws Exception {
        selector.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Deselect mode starts ChildrenDeselectActivity, so the class to build is read from the
        // intent's component. Building ChildrenSelectActivity for that intent would not run the
        // deselect screen.
        Class<? extends ChildrenSelectActivity> cls = intent.getComponent().getClassName().equals(ChildrenDeselectActivity.class.getName())
                ? ChildrenDeselectActivity.class : ChildrenSelectActivity.class;
        ChildrenSelectActivity picker = Robolectric.buildActivity(cls, intent).setup().get();
        ListView names = picker.findViewById(R.id.progress_children_list);
        // The list fills later than setup, so the rows are tapped only after all three children
        // are listed. Tapping earlier would hit an empty list.
        TestSupport.waitFor(() -> names.getCount() == 3);
        for (int row : rows) names.performItemClick(null, row, 0);
        // A single-select pick needs no Done tap. The single-select case in the test passes on the
        // row tap alone.
        if (selector.isMultiSelect) picker.findViewById(R.id.progress_children_done).performClick();
        // Pending tasks are settled, then the main looper is idled 100 ms, so whatever the pick
        // posted has run before the caller reads the selector.
        TestSupport.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return intent;
    }

    private String shown() {
        // Joins the label and the selected text with "|", so one assertion checks both.
        return ((TextView) selector.findViewById(R.id.widget_selector_label)).getText() + "|" + selector.getSelectedTextView().getText();
    }

    private void touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the same y of 10; only x varies, which is what separates a swipe from
        // a tap here.
        selector.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    @Test
    public void picksSeveralDeselectsAndSwipesToClear() throws Exception {
        host.setContentView(selector);
        selector.setChildSelectionListener(v -> events.add("selected " + v.childrenIds));
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add("ids " + intent.getStringArrayListExtra("childrenIds"));
            }
        }, new IntentFilter("notify_AOLSelectorChildren"));

        selector.isMultiSelect = false;
        pick(host, selector, 1);
        assertEquals("Child selected|Ben Clark", shown());
        assertEquals(2, selector.getSelectedChild().getId());

        selector.isMultiSelect = true;
        pick(host, selector, 0, 2);
        // Colons are stripped, so the check does not depend on punctuation in the label or the
        // names.
        assertEquals("2 children selected|Amy Brown, Cara Davis", shown().replace(":", ""));
        selector.setDeselectMode(true);
        // The intent opening the deselect picker carries the current selection, ids 1 and 3, as
        // chosenChildren.
        assertEquals(Arrays.asList("1", "3"), pick(host, selector, 0, 1, 2).getStringArrayListExtra("chosenChildren"));
        assertEquals("1 child deselected|Ben Clark", shown());
        // The single pick gave the listener an empty childrenIds list and sent no broadcast. Each
        // later pick called the listener first and then broadcast the same ids.
        assertEquals(Arrays.asList("selected []", "selected [1, 3]", "ids [1, 3]", "selected [2]", "ids [2]"), events);

        selector.enableSwipeToClear();
        touch(MotionEvent.ACTION_DOWN, 0);
        // A 600 px horizontal move counts as a swipe. It resets the label to "Select children",
        // empties the text, nulls the tag and reports an empty selection.
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals("Select children|", shown());
        assertNull(selector.getTag());
        assertEquals("selected []", events.get(events.size() - 1));
        touch(MotionEvent.ACTION_DOWN, 0);
        // A 5 px move counts as a tap and opens the picker. Its intent has no chosenChildren,
        // because the swipe cleared the selection.
        touch(MotionEvent.ACTION_UP, 5);
        assertNull(shadowOf(host).getNextStartedActivity().getStringArrayListExtra("chosenChildren"));
    }
}
