/*
 * Runs the photo-select control from PhotoSelectExampleActivity through gallery picking, quick
 * picking and removal. Media answers image queries with six cached PNG files. Each stage taps the
 * control, makes choices in the gallery, the quick-pick dialog or the existing-photo entry, and
 * confirms in the upload screen. The control's tag then holds the PhotoAddedModel list that
 * taggedPaths reads.
 */
package link.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.ui.PhotoUploadActivity;
import link.general.ui.view.PhotoSelectView;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectExampleActivityTest {

    /** The device's images as MediaStore lists them. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads the same list the test
         * fills.
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Each row carries a single value, so the cursor expects a one-column projection; with
            // more columns, addRow would throw.
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private PhotoSelectExampleActivity host;
    private PhotoSelectView view;

    private void tapControl() {
        view.findViewById(R.id.ivPhoto).performClick();
        // Idling runs the posted work that shows the chooser before the test looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tick(RecyclerView list, int... positions) {
        for (int position : positions) {
            // findViewHolderForAdapterPosition returns null for unbound positions, so each
            // position is scrolled into view and laid out before the click.
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
    }

    private void doneInUploadScreen(int expectedRows, int... removed) {
        // Pops the intent the host started for the upload screen and builds that screen from it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        PhotoUploadActivity upload = Robolectric.buildActivity(PhotoUploadActivity.class, intent).setup().get();
        LinearLayout rows = upload.findViewById(R.id.photo_upload_list);
        assertEquals(expectedRows, rows.getChildCount());
        // The given indices are removed in order, against the rows as they stand after each
        // earlier removal.
        for (int row : removed) rows.getChildAt(row).findViewById(R.id.photo_remove).performClick();
        upload.findViewById(R.id.photo_upload_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upload.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private List<String> taggedPaths() {
        List<String> paths = new ArrayList<>();
        // Removed photos stay in the tag with a removed flag, so they are filtered out here.
        for (PhotoAddedModel model : (List<PhotoAddedModel>) view.getTag()) if (!model.isRemoved()) paths.add(model.getPath());
        return paths;
    }

    @Test
    public void galleryPickQuickPickThenExistingPhotoFreesASlot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions up front lets the camera and media paths run without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        for (int i = 0; i < 6; i++) {
            File file = new File(app.getCacheDir(), "image" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Writes real 8x8 PNG files so anything that decodes the paths finds valid images.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Media.paths.add(file.getPath());
        }
        // Registers Media under the authority "media".
        Robolectric.setupContentProvider(Media.class, "media");
        host = Robolectric.buildActivity(PhotoSelectExampleActivity.class).setup().get();
        view = host.photoSelectView;
        assertEquals(host.getString(R.string.photo_action_title_upload), view.tvPhotoAction.getText().toString());

        tapControl();
        // With nothing selected yet, the existing-photo entry is hidden.
        assertEquals(View.GONE, view.tvExistingPhoto.getVisibility());
        view.tvPhotoChoice.performClick();
        // The gallery is started for result. Robolectric does not run it, so it is built here and
        // its result is fed back by hand below.
        Intent toGallery = shadowOf(host).getNextStartedActivityForResult().intent;
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, toGallery).setup().get();
        // Ticking grid positions 0 and 1 selects the first two paths.
        tick(gallery.findViewById(R.id.photo_gallery_grid), 0, 1);
        gallery.findViewById(R.id.photo_gallery_done).performClick();
        shadowOf(host).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        doneInUploadScreen(2);
        assertEquals(host.getString(R.string.photo_action_title_manage), view.tvPhotoAction.getText().toString());
        // After the upload screen is confirmed, the action text switches to the manage title and
        // the tag holds those two paths.
        assertEquals(Media.paths.subList(0, 2), taggedPaths());

        tapControl();
        assertEquals(View.VISIBLE, view.tvExistingPhoto.getVisibility());
        RecyclerView quick = ShadowDialog.getLatestDialog().findViewById(R.id.listItems);
        // Five ticks, but position 0 is already selected. The button is expected to say 4, and
        // afterwards all six paths are tagged.
        tick(quick, 2, 3, 4, 5, 0);
        assertEquals(host.getString(R.string.photoup_add_selected, 4), view.tvPhotoChoice.getText().toString());
        view.tvPhotoChoice.performClick();
        // Six rows: the two earlier photos plus the four new ones.
        doneInUploadScreen(6);
        assertEquals(Media.paths, taggedPaths());

        // With six photos selected, the gallery, camera and quick-pick choices are all hidden.
        tapControl();
        assertEquals(View.GONE, view.tvPhotoChoice.getVisibility());
        assertEquals(View.GONE, view.tvCameraChoice.getVisibility());
        assertEquals(View.GONE, quick.getVisibility());

        view.tvExistingPhoto.performClick();
        // Removing row 0 leaves the five later paths, and reopening the control shows the gallery
        // choice again.
        doneInUploadScreen(6, 0);
        assertEquals(Media.paths.subList(1, 6), taggedPaths());
        tapControl();
        assertEquals(View.VISIBLE, view.tvPhotoChoice.getVisibility());
    }
}
