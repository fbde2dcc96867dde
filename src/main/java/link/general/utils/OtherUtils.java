/*
 * Starts photo capture or picking. A static check asks for the camera and image-read permissions.
 * An instance shows a two-item dialog that launches either the camera or a gallery picker. For the
 * camera it creates the target file first and keeps it in the public photo field, so the same
 * instance must be kept until the result arrives in order to find the captured file.
 */
package link.general.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.TotalApp;

/**
 * Photo picking: getChooser offers camera or gallery and starts it for REQUEST_CAMERA / REQUEST_GALLERY;
 * the host then hands the result to FileCropModel, which starts the crop (UCrop.REQUEST_CROP).
 */
public class OtherUtils {
    public static final int REQUEST_CAMERA = 1101;
    private static final int REQUEST_GALLERY = 1102;
    private static final int REQUEST_PERMISSIONS = 1103;

    /** The camera's output file of the last getChooser. */
    public File photo;

    /** True when camera and image permissions are granted; otherwise asks for them. */
    public static boolean requestPermissionsIfNeed(Activity activity) {
        // From API 33, image reading uses READ_MEDIA_IMAGES; older versions need
        // READ_EXTERNAL_STORAGE.
        String images = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, images}) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) return true;
        // Asks only for the missing permissions; the answer arrives later with
        // REQUEST_PERMISSIONS, so false means not yet granted, not denied.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        return false;
    }

    public void getChooser(Activity activity) {
        String[] choices = {activity.getString(R.string.base_photo_camera), activity.getString(R.string.base_photo_gallery)};
        new AlertDialog.Builder(activity).setTitle(R.string.base_photo_title)
                .setItems(choices, (dialog, which) -> {
                    // which is the item index: 0 is the camera and any other value is the gallery.
                    if (which == 0) startCamera(activity);
                    else startGallery(activity);
                }).show();
    }

    private void startCamera(Activity activity) {
        // A timestamped name gives each capture a new file in the cache folder.
        photo = new File(TotalApp.folderCache, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void startGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }
}
