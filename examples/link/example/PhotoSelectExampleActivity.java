/*
 * Hosts a PhotoSelectView and relays its events. checkPhoto records which uuid asked for a photo,
 * and onActivityResult turns a successful gallery or camera result into a local broadcast tagged
 * with that uuid and the request code. activeUuid is the only shared state, so checkPhoto must run
 * before the result arrives for the broadcast to name the asking view.
 */
package link.example;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.managers.photomanager.ui.PhotoUploadActivity;
import link.general.ui.view.PhotoSelectView;

/**
 * Example host of PhotoSelectView. The view starts the gallery (200) and the camera (201) for a result of this
 * activity, so the host passes each result back to the view that asked, as "notify_PhotoSelectorView" with the
 * request code as "num_View"; the view then opens the upload screen itself. For "Use an existing photo" the host
 * opens that screen with the view's photos and uuid.
 */
public class PhotoSelectExampleActivity extends AppCompatActivity implements PhotoSelectView.PhotoIdentifier {

    public PhotoSelectView photoSelectView;
    /**
     * Set by checkPhoto and read by onActivityResult; it stays null until some view has asked, and
     * only the latest request is remembered.
     */
    private String activeUuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        photoSelectView = new PhotoSelectView(this);
        // Registers this activity as the view's PhotoIdentifier, so checkPhoto, takeFile and
        // checkRemoteExistingPhoto land here.
        photoSelectView.setPhotoIdentifier(this);
        root.addView(photoSelectView);
        setContentView(root);
    }

    @Override
    public void checkPhoto(String uuid) {
        // Overwritten on each request, so if two views ask in turn, only the second uuid is sent
        // with the next result.
        activeUuid = uuid;
    }

    @Override
    public void takeFile(File file) {
    }

    /** "Use an existing photo": the upload screen shows the view's photos, and its answer updates the view. */
    @Override
    public void checkRemoteExistingPhoto(List<PhotoAddedModel> addedModels, String uuid) {
        // The list is cast to Serializable to travel as an extra, so its runtime type must
        // implement Serializable or the cast throws ClassCastException.
        startActivity(new Intent(this, PhotoUploadActivity.class).putExtra("innerModels", (Serializable) addedModels)
                .putExtra(PhotoSelectView.SELECTOR_NOTIFY_UUID, uuid));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored. For example, 201 with RESULT_OK
        // is forwarded, while 201 with RESULT_CANCELED or 300 with RESULT_OK is not.
        if (resultCode == RESULT_OK && (requestCode == PhotoSelectView.SELECTOR_GALLERY_PHOTO
                || requestCode == PhotoSelectView.SELECTOR_CAMERA_PHOTO)) {
            // LocalBroadcastManager delivers only to receivers registered in this process, which
            // here means the PhotoSelectView listening for SELECTOR_NOTIFY_PHOTO.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(PhotoSelectView.SELECTOR_NOTIFY_PHOTO)
                    .putExtra(PhotoSelectView.SELECTOR_NOTIFY_UUID, activeUuid)
                    .putExtra(PhotoSelectView.SELECTOR_NUM, requestCode));
        }
    }
}
