/*
 * Builds a vertical column with one child card and one room card, fills both with fixed sample
 * values through chained setters, and shows the column as the screen's content.
 */
package link.example;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import link.general.ui.view.ChildCardLeftAvatar;
import link.general.ui.view.RoomCardLeftAvatar;
import link.general.utils.DateUtils;

/**
 * Example host of the two left-avatar cards: one child card and one room card, each filled through its own setters,
 * with avatar paths that the server serves.
 */
public class CardsExampleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ChildCardLeftAvatar child = new ChildCardLeftAvatar(this);
        // The date of birth is shown as day.month.year, but the age text is computed by
        // DateUtils.getStringAge from the same date written year-month-day. loadAvatar ends each
        // chain, after the text setters.
        child.setFirstName("Amy").setLastName("Brown").setDOB("14.03.2021").setAge(DateUtils.getStringAge("2021-03-14")).setRoomName("Toddlers")
                .loadAvatar("images/children/1.jpg");
        root.addView(child);
        RoomCardLeftAvatar room = new RoomCardLeftAvatar(this);
        room.setRoomName("Toddlers").setAge("18-36").setAdmins("Ben Wright").setRatio("1:4").setCapacity("12").setChildren("1")
                .loadAvatar("images/rooms/2.jpg");
        root.addView(room);
        // The content view is set only after both cards are added, so the column appears already
        // filled.
        setContentView(root);
    }
}
