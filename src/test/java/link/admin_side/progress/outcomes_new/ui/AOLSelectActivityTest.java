/*
 * Checks the outcome picker. It lays outcomes out as a tree under sticky headers, and each row's
 * info line combines achievement with whether observations or next steps exist. It caps the
 * selection at six with a toast, and it returns the chosen items along with the caller's uuid. tap
 * lays the whole list out, taps rows by title and returns every row keyed by title;
 * NextStepAddActivityTest reuses it to answer its own picker requests.
 */
package link.admin_side.progress.outcomes_new.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import link.TestSupport;
import link.babysdays.R;

@RunWith(RobolectricTestRunner.class)
public class AOLSelectActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /** Lays the whole outcome list out and taps the rows with these titles; answers every row by its title, in order. */
    public static Map<String, View> tap(AOLSelectActivity screen, String... titles) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rvList);
        // The adapter fills asynchronously, so the list is polled until it holds more than one
        // item.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        Map<String, View> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Outcome rows and header rows keep their titles under different ids; a row with
            // neither is skipped.
            TextView title = row.findViewById(row.findViewById(R.id.progress_aol_item_title) != null ? R.id.progress_aol_item_title : R.id.progress_aol_title_text);
            if (title == null) continue;
            rows.put(title.getText().toString(), row);
            if (Arrays.asList(titles).contains(title.getText().toString())) row.performClick();
        }
        return rows;
    }

    private static String info(View row) {
        return ((TextView) row.findViewById(R.id.progress_aol_item_info)).getText().toString();
    }

    @Test
    public void showsTheTreeAndSelectsAtMostSix() throws Exception {
        // Seeds a stored next step for the listen-2 outcome so its row reports that next steps
        // exist.
        server.list("progress_next_steps").add(JsonParser.parseString("{childId:'1',progressItemsPaths:['prime/cl/cl-main/listening/d1/listen-2']}"));
        // uuid identifies the calling card and comes back unchanged in the result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AOLSelectActivity.class).putExtra("child", 1L).putExtra("uuid", "card-7");
        AOLSelectActivity screen = Robolectric.buildActivity(AOLSelectActivity.class, intent).setup().get();
        // Seven outcomes are tapped; in list order the pencil one comes seventh, so it is refused
        // with the toast and stays unchecked.
        Map<String, View> rows = tap(screen, "Listens to simple stories", "Follows two-step instructions", "Uses sentences of four to six words",
                "Asks simple questions", "Runs and stops safely", "Climbs steps with alternating feet", "Holds a pencil with a tripod grip");
        assertEquals(Arrays.asList("Prime areas", "Communication and language", "Listening and attention", "Listens to simple stories",
                "Follows two-step instructions", "Speaking"), new ArrayList<>(rows.keySet()).subList(0, 6));
        assertTrue(screen.flexibleAdapter.areHeadersSticky());
        // Adapter positions count header items too, and position 3 is checked to be a header.
        assertTrue(screen.flexibleAdapter.isHeader(screen.flexibleAdapter.getItem(3)));
        assertEquals("Achieved 10 Apr 2024 · Has observations", info(rows.get("Listens to simple stories")));
        assertEquals("Not achieved yet · Has next steps", info(rows.get("Follows two-step instructions")));
        assertEquals("Not achieved yet · Has observations", info(rows.get("Uses sentences of four to six words")));
        assertEquals("You have chosen the maximum number of outcomes.", ShadowToast.getTextOfLatestToast());
        assertFalse(((CheckBox) rows.get("Holds a pencil with a tripod grip").findViewById(R.id.progress_aol_item_check)).isChecked());

        // Unticking one outcome frees a slot, so the pencil outcome can now be ticked, keeping the
        // total at six.
        rows.get("Listens to simple stories").performClick();
        rows.get("Holds a pencil with a tripod grip").performClick();
        screen.btnSave.performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("card-7", result.getStringExtra("uuid"));
        List<?> chosen = (List<?>) result.getSerializableExtra(AOLSelectActivity.SELECTED_ITEMS);
        assertEquals(6, chosen.size());
        // The pencil outcome, ticked last, is the sixth chosen item, returned with its tree path
        // as the key.
        assertEquals("prime/pd/pd-main/fine/d1/fine-1", ((AOLInteractItemModel) chosen.get(5)).getItemKey());
    }
}
