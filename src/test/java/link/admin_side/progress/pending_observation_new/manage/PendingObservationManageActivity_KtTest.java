/*
 * Drives the pending-observation manage screen, started with a model of two progress items,
 * through three stages. First it checks that the observation-type picker and a per-item type
 * picker write the chosen option into their field and close the popup, and that the item picker
 * also sets the item's type in the model. Then it lays out the outcome list and checks the rows'
 * text, colours and checkpoint icon. Last, it taps an outcome row and checks that the outcome
 * leaves both the list and the model.
 */
package link.admin_side.progress.pending_observation_new.manage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import link.admin_side.progress.pending_observation_new.data.PendingObservationModel;
import link.babysdays.R;
import link.general.TotalApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PendingObservationManageActivity_KtTest {

    @Test
    public void popupsFillTypesAndRowsShowAndRemoveOutcomes() {
        PendingObservationModel model = new PendingObservationModel();
        model.type = "Planned";
        model.progressItems.add(item("Story time", "listening/d1/listen-1", "listening/d1/listen-2"));
        model.progressItems.add(item("Outdoor", "speaking/d1/speak-1"));
        // The model travels in the intent extra, and setup() takes the activity through create,
        // start and resume, so its views exist when the lookups below run.
        PendingObservationManageActivity_Kt a = Robolectric.buildActivity(PendingObservationManageActivity_Kt.class,
                new Intent().putExtra(PendingObservationManageActivity_Kt.PENDING_OBSERVATION, model)).setup().get();

        EditText type = a.findViewById(R.id.obsPendingType);
        type.performClick();
        // The page type and the item types share one list popup, so both picks go through
        // a.listView.
        shadowOf(a.listView).performItemClick(2);
        assertEquals("Adult-led", type.getText().toString());
        assertFalse(a.builder.isShowing());
        // Child 1 of the item-type container is the field for the second item, "Outdoor", so the
        // pick below lands in progressItems.get(1).
        EditText itemType = (EditText) ((LinearLayout) a.findViewById(R.id.obsPendingItemTypes)).getChildAt(1);
        itemType.performClick();
        shadowOf(a.listView).performItemClick(3);
        assertEquals("Child-initiated", itemType.getText().toString());
        assertEquals("Child-initiated", model.progressItems.get(1).type);
        assertFalse(a.builder.isShowing());

        RecyclerView list = a.findViewById(R.id.obsPendingList);
        // A RecyclerView binds no rows until it is measured and laid out, and the 5000-pixel
        // height leaves room for all five rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Five rows: each of the two items adds a title row plus one row per outcome, so 1+2 for
        // "Story time" and 1+1 for "Outdoor".
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Story time", text(list.getChildAt(0), R.id.text));
        View row = list.getChildAt(2);
        assertEquals("Prime areas/Communication and language", text(row, R.id.layout_aol_selected_item_view_new_title));
        assertEquals("Follows two-step instructions", text(row, R.id.layout_aol_selected_item_view_new_description));
        assertEquals(Color.parseColor("#1976D2"), color(row, R.id.layout_aol_selected_item_view_new_icon_title_wrapper));
        assertEquals(Color.parseColor("#64B5F6"), color(row, R.id.layout_aol_selected_item_view_new_header_description_wrapper));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_aol_selected_item_view_new_checkpoint_icon).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.layout_aol_selected_item_view_new_checkpoint_icon).getVisibility());

        // Row 1 is the first outcome of "Story time". Idling the main looper for a second lets
        // delayed work posted by the click run before the list is laid out again.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.layout(0, 0, 1000, 5000);
        assertEquals(4, list.getAdapter().getItemCount());
        // The removal also reaches the model: "Story time" keeps only its second outcome, which
        // moves up into row 1.
        assertEquals(1, model.progressItems.get(0).eyos.size());
        assertEquals("Follows two-step instructions", text(list.getChildAt(1), R.id.layout_aol_selected_item_view_new_description));
    }

    /**
     * Builds a progress item whose outcomes are looked up in the app's outcome model under the
     * path "prime/cl/cl-main/" followed by each given suffix.
     */
    private static PendingObservationModel.ProgressModelItem item(String title, String... eyos) {
        PendingObservationModel.ProgressModelItem item = new PendingObservationModel.ProgressModelItem();
        item.title = title;
        for (String eyo : eyos) item.eyos.add(TotalApp.getAolModel().find("prime/cl/cl-main/" + eyo));
        return item;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row, int id) {
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }
}
