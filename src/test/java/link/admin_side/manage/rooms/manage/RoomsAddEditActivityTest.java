/*
 * Tests RoomsAddEditActivity end to end against StubServer. It covers room name and age
 * validation, the age range slider and the ratio and capacity seek bars, and a gallery photo
 * cropped through UCrop. It saves a new room with that photo and reopens it to see the served
 * image; a second test saves an unchanged edit and adds a room when the known list is empty. The
 * constructor records the local broadcasts a save sends, and open builds the screen with a
 * RoomList parsed from the given JSON, which the duplicate-name check uses.
 */
package link.admin_side.manage.rooms.manage;

import static link.TestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import link.TestSupport;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.babysdays.R;
import link.general.ui.RangeSeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RoomsAddEditActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    /**
     * Actions of the received local broadcasts, in order; JUnit makes a new instance per test
     * method, so each test starts with an empty list.
     */
    private final List<String> sent = new ArrayList<>();
    private RoomsAddEditActivity activity;

    public RoomsAddEditActivityTest() {
        // Registered in the constructor, before any screen exists, so no broadcast from a save is
        // missed; the one filter takes both actions.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("roomChanged") {{ addAction("changes_happened"); }});
    }

    private void open(Intent intent, String rooms) {
        // rooms is either the whole store's JSON or a literal; Gson reads it as a RoomList, so
        // "{rooms: []}" gives the screen no known rooms.
        activity = Robolectric.buildActivity(RoomsAddEditActivity.class, intent.putExtra("rooms", new Gson().fromJson(rooms, RoomList.class))).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void save() throws Exception {
        activity.findViewById(R.id.buttonAddPos).performClick();
    }

    @Test
    public void addsRoomWithPhoto() throws Exception {
        open(new Intent(), server.store.toString());
        // An empty name alerts with "Room name" on its own line, without the dash the other forms
        // use.
        type(R.id.editTextPos, "");
        save();
        assertEquals("Please complete all fields:\nRoom name", dialogText());
        // The quotes are stripped, so the field shows toddlers, and it still clashes with the
        // seeded "Toddlers", so the name check ignores case.
        type(R.id.editTextPos, "\"toddlers\"");
        save();
        assertEquals("A room with this name already exists.", dialogText());
        assertEquals("toddlers", text(R.id.editTextPos));
        // A quote inside the name is stripped too: the saved room is later found as "Sunflowers".
        type(R.id.editTextPos, "Sun\"flowers");

        // 300 is over the 200-month limit, so it is alerted and the field is set to 200.
        type(R.id.edit_room_age_Edit2, "300");
        assertEquals("The age can be at most 200 months.", dialogText());
        assertEquals("200", text(R.id.edit_room_age_Edit2));
        type(R.id.edit_room_age_Edit, "40");
        RangeSeekBar<?> bar = (RangeSeekBar<?>) ((ViewGroup) activity.findViewById(R.id.edit_room_age_range_seek_holder)).getChildAt(0);
        // Typing 40 in the lower field moves the slider's minimum thumb to 40.
        assertEquals(40, bar.getSelectedMinValue());
        // A touch at the right edge grabs the maximum thumb, and dragging it to the middle gives a
        // value strictly between 40 and 200 that is copied into the upper field.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 5, 0));
        int to = (Integer) bar.getSelectedMaxValue();
        assertTrue(to > 40 && to < 200);
        assertEquals(String.valueOf(to), text(R.id.edit_room_age_Edit2));

        // Defaults are 1:12 and 10 children; progress 3 shows 1:4 and progress 14 shows 15
        // children, which are saved below as ratio 4 and capacity 15.
        assertEquals("1:12", text(R.id.edit_room_ratio_hint));
        assertEquals("10 children", text(R.id.edit_room_capacity_hint));
        ((SeekBar) activity.findViewById(R.id.edit_room_ratio_seek)).setProgress(3);
        ((SeekBar) activity.findViewById(R.id.edit_room_capacity_seek)).setProgress(14);
        assertEquals("1:4", text(R.id.edit_room_ratio_hint));
        assertEquals("15 children", text(R.id.edit_room_capacity_hint));

        // The permissions are granted up front, so tapping the photo goes straight to the source
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ImageView photo = activity.findViewById(R.id.photoRooms);
        Drawable placeholder = photo.getDrawable();
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A real 40x40 JPEG in the cache directory is returned as the pick, because the crop step
        // reads the file.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // UCropActivity is actually run and its result fed back, so the photo goes through the
        // real crop output.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The drawable changes once the cropped image has been loaded into the view.
        TestSupport.waitFor(() -> photo.getDrawable() != placeholder);

        save();
        TestSupport.waitFor(activity::isFinishing);
        JsonObject room = StubServer.find(server.list("rooms"), "title", "Sunflowers");
        // age_to is whatever the drag produced, so the expected list is built from it.
        assertEquals("[40, " + to + ", 4, 15]", List.of(room.get("age_from").getAsInt(), room.get("age_to").getAsInt(),
                room.get("ratio").getAsInt(), room.get("capacity").getAsInt()).toString());
        // The photo is uploaded as Base64 in photo_data; its bytes are kept to compare with what
        // the server serves later.
        byte[] uploaded = Base64.getDecoder().decode(room.get("photo_data").getAsString());
        // A save sends roomChanged and then changes_happened, each exactly once.
        assertEquals(List.of("roomChanged", "changes_happened"), sent);

        // Reopening in edit mode with the saved room's id and its RoomItem makes the screen load
        // the photo from the server.
        open(new Intent().putExtra("room", room.get("id").getAsInt()).putExtra("roomItem", new Gson().fromJson(room, RoomItem.class)),
                server.store.toString());
        ImageView shown = activity.findViewById(R.id.photoRooms);
        Drawable roomPlaceholder = shown.getDrawable();
        TestSupport.waitFor(() -> shown.getDrawable() != roomPlaceholder);
        Bitmap served = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        Bitmap upload = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // Only width and height are compared, not pixels.
        assertEquals(upload.getWidth() + "x" + upload.getHeight(), served.getWidth() + "x" + served.getHeight());
    }

    @Test
    public void editSavesUnchangedRoomAndEmptyListSaves() throws Exception {
        // The second seeded room, "Toddlers", with id 2.
        RoomItem toddlers = new Gson().fromJson(server.list("rooms").get(1), RoomItem.class);
        String stored = server.list("rooms").get(1).toString();
        open(new Intent().putExtra("room", 2).putExtra("roomItem", toddlers), server.store.toString());
        // The form shows 18 to 36 months, ratio 1:4 and 12 children, all taken from the RoomItem.
        assertEquals("[Toddlers, 18, 36, 1:4, 12 children]", List.of(text(R.id.editTextPos), text(R.id.edit_room_age_Edit),
                text(R.id.edit_room_age_Edit2), text(R.id.edit_room_ratio_hint), text(R.id.edit_room_capacity_hint)).toString());
        save();
        TestSupport.waitFor(activity::isFinishing);
        // An unchanged save leaves the stored JSON string-equal, so no field is rewritten in
        // another form.
        assertEquals(stored, server.list("rooms").get(1).toString());

        // With an empty known list no name can clash; rooms grows from the three seeded to four.
        open(new Intent(), "{rooms: []}");
        type(R.id.editTextPos, "Garden");
        save();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(4, server.list("rooms").size());
    }
}
