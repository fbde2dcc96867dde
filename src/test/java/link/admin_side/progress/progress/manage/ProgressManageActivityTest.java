package link.admin_side.progress.progress.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import link.TestSupport;
import link.babysdays.R;
import link.general.ui.view.ViewCard;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressManageActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void pickedOptionShowsOnItsCard() throws Exception {
        ProgressManageActivity activity = Robolectric.buildActivity(ProgressManageActivity.class,
                new Intent().putExtra(ProgressManageActivity.CHILD_ID, "1")).setup().get();
        LinearLayout cards = activity.findViewById(R.id.obsCoelElements);
        TestSupport.waitFor(() -> cards.getChildCount() == 3);
        ViewCard first = (ViewCard) cards.getChildAt(0), second = (ViewCard) cards.getChildAt(1);
        assertEquals("Finding out and exploring", first.getValue());
        assertEquals("", second.getValue());
        second.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        assertEquals(3, options.getCount());
        assertEquals("Keeping on trying", options.getItemAtPosition(1));
        shadowOf(options).performItemClick(1);
        assertEquals("Keeping on trying", second.getValue());
        assertEquals("Finding out and exploring", first.getValue());
        assertFalse(dialog.isShowing());
    }
}
