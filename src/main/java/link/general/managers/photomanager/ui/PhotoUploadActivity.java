/*
 * Gathers the photos for one PhotoSelectView and lists them with a thumbnail, file name and remove
 * button. Everything happens in onCreate: it collects the models, inflates one row per model and
 * wires the done button that broadcasts the result and closes the screen.
 */
package link.general.managers.photomanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.imagegallery.multichoice.CustomGalleryActivity;
import link.babysdays.R;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.adapter.ImageQuickSelectAdapter;
import link.general.ui.view.PhotoSelectView;

/**
 * Shows the photos of a PhotoSelectView: the earlier "innerModels" plus the camera file ("photo", num 201) or the gallery
 * picks in CustomGalleryActivity.allPath (num 200). A photo can be removed; done sends them all back to the view
 * (matched by "notify_UUID_View") as its new list and closes.
 */
public class PhotoUploadActivity extends ActivityNavigateMoxy {

    /**
     * The list that is broadcast back. Removed photos stay in it with removed set, rather than
     * being taken out.
     */
    private final ArrayList<PhotoAddedModel> models = new ArrayList<>();
    private String uuid;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.photo_upload);
        setTextToActionBar(getString(R.string.photoup_toolbar));
        Intent intent = getIntent();
        uuid = intent.getStringExtra(PhotoSelectView.SELECTOR_NOTIFY_UUID);
        // Unchecked cast: the extra is read as Serializable and assumed to be a list of
        // PhotoAddedModel.
        List<PhotoAddedModel> inner = (List<PhotoAddedModel>) intent.getSerializableExtra("innerModels");
        if (inner != null) {
            for (PhotoAddedModel model : inner) {
                // Only photos not already removed are carried over, and each is copied into a new
                // model, so removing one here leaves the caller's objects untouched.
                if (!model.isRemoved()) models.add(new PhotoAddedModel(model.getPath()));
            }
        }
        // num defaults to 0 when absent, which takes the gallery branch.
        if (intent.getIntExtra("num", 0) == PhotoSelectView.SELECTOR_CAMERA_PHOTO) {
            File photo = (File) intent.getSerializableExtra("photo");
            if (photo != null) models.add(new PhotoAddedModel(photo.getPath()));
        } else if (CustomGalleryActivity.allPath != null) {
            for (String path : CustomGalleryActivity.allPath) {
                models.add(new PhotoAddedModel(path));
            }
            // The static gallery list is cleared once it has been read, so opening this screen
            // again does not add the same picks twice.
            CustomGalleryActivity.allPath = null;
        }
        LinearLayout list = findViewById(R.id.photo_upload_list);
        for (PhotoAddedModel model : models) {
            View row = getLayoutInflater().inflate(R.layout.photo_upload_item, list, false);
            ImageQuickSelectAdapter.showThumb(row.findViewById(R.id.photo_thumb), model.getPath());
            ((TextView) row.findViewById(R.id.photo_name)).setText(new File(model.getPath()).getName());
            // Removing marks the model and drops its row. The model remains in models, so the
            // receiver gets it back flagged as removed.
            row.findViewById(R.id.photo_remove).setOnClickListener(v -> {
                model.setRemoved(true);
                list.removeView(row);
            });
            list.addView(row);
        }
        findViewById(R.id.photo_upload_done).setOnClickListener(v -> {
            // Sent through LocalBroadcastManager, so it stays in this app's process. The whole
            // models list goes back with the updated flag set, and the uuid lets only the
            // originating view take it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PhotoSelectView.SELECTOR_NOTIFY_PHOTO)
                    .putExtra(PhotoSelectView.SELECTOR_NOTIFY_UUID, uuid)
                    .putParcelableArrayListExtra(PhotoSelectView.SELECTOR_NOTIFY_ADDDED, models)
                    .putExtra(PhotoSelectView.SELECTOR_NOTIFY_UPDATED, true));
            finish();
        });
    }
}
