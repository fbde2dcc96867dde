/*
 * Checks two card views under Robolectric: a child card and a room card. Rows whose value was set
 * must be visible, and rows never set must stay GONE until a setter fills them. The left image
 * must keep its placeholder drawable when the avatar path is null or yields no image. The helpers
 * reach into the card's row container and compare whole rows rather than single TextViews.
 */
package link.general.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import link.babysdays.R;

@RunWith(RobolectricTestRunner.class)
public class ChildCardLeftAvatarTest {

    /**
     * Reads the visibility of the value's parent, so it reports whether the whole row (label and
     * value) is shown, not just the value TextView.
     */
    private static int row(TextView value) {
        return ((View) value.getParent()).getVisibility();
    }

    /**
     * Rows are counted from 0 among the children of widget_tvc_rows. Child 1 of a row is its value
     * and child 0 its label, as the "Ratio:" check on row 3 reads.
     */
    private static TextView value(View card, int row) {
        return (TextView) ((ViewGroup) ((ViewGroup) card.findViewById(R.id.widget_tvc_rows)).getChildAt(row)).getChildAt(1);
    }

    /**
     * Compares constant states rather than Drawable instances, because each getDrawable call
     * returns a new Drawable object.
     */
    private static void assertPlaceholder(Context context, int drawable, ImageView image) {
        assertSame(context.getDrawable(drawable).getConstantState(), image.getDrawable().getConstantState());
    }

    @Test
    public void cardsShowSetRowsAndKeepThePlaceholderWithoutImage() {
        Context context = RuntimeEnvironment.getApplication();
        ChildCardLeftAvatar child = new ChildCardLeftAvatar(context, Robolectric.buildAttributeSet().build());
        child.setFirstName("Ann").setLastName("Lee").setDOB("01.02.2020").loadAvatar(null);
        // The age and room rows start GONE after being added. They become visible only once setAge
        // or setRoomName give them a value.
        child.addAgeView();
        TextView room = child.addRoomNameView();
        assertEquals("Ann", child.getFirstNameView().getText().toString());
        assertEquals(View.VISIBLE, row(child.getLastNameView()));
        assertEquals(View.VISIBLE, row(child.getDOBView()));
        assertEquals(View.GONE, row(child.getAgeView()));
        assertEquals(View.GONE, row(room));
        child.setAge(3).setRoomName("Sunflowers");
        assertEquals("3", child.getAgeView().getText().toString());
        assertEquals(View.VISIBLE, row(room));
        assertPlaceholder(context, R.drawable.j3_spoiler_children_, child.getLeftImageView());
        // An avatar path that yields no image must leave the placeholder in place rather than
        // clear the image.
        child.loadAvatar("images/children/missing.jpg");
        assertPlaceholder(context, R.drawable.j3_spoiler_children_, child.getLeftImageView());

        RoomCardLeftAvatar roomCard = new RoomCardLeftAvatar(context, Robolectric.buildAttributeSet().build());
        roomCard.setRoomName("Sunflowers").setAge("2-3").setAdmins("Jo").setRatio("1:4").setCapacity("12");
        assertEquals("Ratio:", ((TextView) ((ViewGroup) value(roomCard, 3).getParent()).getChildAt(0)).getText().toString());
        assertEquals("1:4", value(roomCard, 3).getText().toString());
        // After these setters, rows 3 and 4 are visible. Row 5 stays GONE until setChildren fills
        // it with "7".
        assertEquals(View.VISIBLE, row(value(roomCard, 4)));
        assertEquals(View.GONE, row(value(roomCard, 5)));
        roomCard.setChildren("7");
        assertEquals(View.VISIBLE, row(value(roomCard, 5)));
        // The room card falls back to its own placeholder, j3_spoiler_rooms, not the child one.
        roomCard.loadAvatar("images/rooms/missing.jpg");
        assertPlaceholder(context, R.drawable.j3_spoiler_rooms, roomCard.getLeftImageView());
    }
}
