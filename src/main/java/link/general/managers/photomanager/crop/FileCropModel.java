/*
 * The constructor does all the work: it picks the source Uri, names a new output file in the app
 * cache folder and launches uCrop with a square aspect ratio.
 */
package link.general.managers.photomanager.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

import link.general.TotalApp;
import link.general.utils.OtherUtils;

/** Starts the crop of a picked photo (camera file or gallery Uri) into fileNew; the result comes back as UCrop.REQUEST_CROP. */
public class FileCropModel {
    public File fileNew;

    public FileCropModel(Activity activity, int requestCode, Intent data, File cameraPhoto) {
        // data is read only for non-camera results, so a gallery result must carry a data Uri or
        // this throws NullPointerException.
        Uri source = requestCode == OtherUtils.REQUEST_CAMERA ? Uri.fromFile(cameraPhoto) : data.getData();
        // The timestamp gives each crop its own file name. TotalApp.folderCache must already be
        // set by TotalApp.onCreate.
        fileNew = new File(TotalApp.folderCache, "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(source, Uri.fromFile(fileNew)).withAspectRatio(1, 1).start(activity);
    }
}
