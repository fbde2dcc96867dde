/*
 * Opens the progress manage screen for child "1" against the stub server and waits for its three
 * cards to load. It then checks that picking an option updates the card and stores a
 * child/element/status row, and that a failed save shows an error and leaves the card blank.
 * Finally it reopens the screen to confirm the stored picks reload. The helper open waits for
 * loading, pick clicks a card and checks its dialog, and stored flattens the stored rows into
 * strings.
 */
package link.admin_side.progress.progress.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import link.TestSupport;
import link.babysdays.R;
import link.general.ui.view.ViewCard;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressManageActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    private LinearLayout open() throws Exception {
        ProgressManageActivity activity = Robolectric.buildActivity(ProgressManageActivity.class,
                new Intent().putExtra(ProgressManageActivity.CHILD_ID, "1")).setup().get();
        LinearLayout cards = activity.findViewById(R.id.obsCoelElements);
        // The cards load asynchronously, so the wait ends only once all three are present.
        TestSupport.waitFor(() -> cards.getChildCount() == 3);
        return cards;
    }

    private AlertDialog pick(ViewCard card, int option) {
        card.performClick();
        AlertDialog dialog = TestSupport.dialog();
        ListView options = dialog.getListView();
        // Every card is expected to offer exactly three options.
        assertEquals(3, options.getCount());
        shadowOf(options).performItemClick(option);
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private List<String> stored() {
        List<String> rows = new ArrayList<>();
        for (JsonElement e : server.list("coel_child_status")) {
            JsonObject o = e.getAsJsonObject();
            // Each row becomes "child/element/status", for example "1/2/2".
            rows.add(o.get("child_id").getAsString() + "/" + o.get("element_id").getAsString() + "/" + o.get("status").getAsString());
        }
        return rows;
    }

    @Test
    public void pickedOptionIsStoredAndShownOnReopen() throws Exception {
        LinearLayout cards = open();
        ViewCard first = (ViewCard) cards.getChildAt(0), second = (ViewCard) cards.getChildAt(1), third = (ViewCard) cards.getChildAt(2);
        assertEquals("Finding out and exploring", first.getValue());
        assertEquals("", second.getValue());
        pick(second, 1);
        TestSupport.waitFor(() -> "Keeping on trying".equals(second.getValue()));
        pick(first, 2);
        TestSupport.waitFor(() -> "Being willing to have a go".equals(first.getValue()));
        // Rows follow the order of the saves. Picking option 1 on the second card stored status 2,
        // and option 2 on the first card stored status 3, so the stored status is one more than
        // the picked position.
        assertEquals(List.of("1/2/2", "1/1/3"), stored());

        // This changes the stored type of the third element, and the wait below expects the save
        // for that card to fail with an error dialog.
        server.list("coel_elements").get(2).getAsJsonObject().addProperty("type", "renamed");
        pick(third, 0);
        TestSupport.waitFor(() -> TestSupport.dialogText().equals("The changes could not be saved"));
        assertEquals("", third.getValue());

        // Reopening reads the stored statuses again: the two saved picks come back and the failed
        // one stays empty.
        LinearLayout reopened = open();
        assertEquals(List.of("Being willing to have a go", "Keeping on trying", ""), List.of(((ViewCard) reopened.getChildAt(0)).getValue(),
                ((ViewCard) reopened.getChildAt(1)).getValue(), ((ViewCard) reopened.getChildAt(2)).getValue()));
    }
}
