/*
 * Image helpers. An instance holding a Context prepares a picked file for upload as base64 JPEG
 * and decodes base64 back to a bitmap. Static helpers look up theme colours and drawables by
 * resource or by name, and query MediaStore for the device's images.
 */
package link.general.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import link.admin_side.galleries.imagegallery.multichoice.CustomGallery;

public class ImageUtils {
    private final Context context;

    public ImageUtils(Context context) {
        this.context = context;
    }

    /** The image file scaled down by 'scale', turned upright by its EXIF orientation, as base64 JPEG; null if unreadable. */
    public String putImageToServerBase64(String filePath, int scale, int exifOrientation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a fraction of full size, e.g. 4 gives a quarter of the width and height;
        // values below 1 act as 1, and others round down to a power of two.
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) return null;
        // Only the three plain rotations are handled; mirrored or other EXIF values leave the
        // image as decoded.
        int degrees = exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 of 100; NO_WRAP keeps the base64 free of line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public Bitmap convertToBitmapFromBase64(String base64) {
        if (base64 == null) return null;
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the bytes are not an image; malformed base64 makes decode throw.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static int getThemeColor(Context context, int attrRes) {
        TypedValue value = new TypedValue();
        // An attribute missing from the theme gives 0; a colour resource reference is resolved,
        // otherwise the raw data is the colour.
        if (!context.getTheme().resolveAttribute(attrRes, value, true)) return 0;
        return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
    }

    public static int getThemeColor(View view, int attrRes) {
        return getThemeColor(view.getContext(), attrRes);
    }

    public static Drawable getDrawableCompat(Context context, int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }

    /** The drawable the outcome type names (e.g. "j3_spoiler_observations"). */
    public static void setIcon(ImageView imageView, String icon) {
        Context context = imageView.getContext();
        // Looks the name up as a drawable in the app's package; a null or unknown name leaves the
        // view's current image.
        int id = icon == null ? 0 : context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        if (id != 0) imageView.setImageResource(id);
    }

    /** The device's images, newest first. */
    @SuppressWarnings("deprecation")
    public static ArrayList<CustomGallery> getAllShownImagesPath(Context context) {
        ArrayList<CustomGallery> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                CustomGallery item = new CustomGallery();
                // Column 0 is DATA, the only projected column: the file path of each image.
                item.sdcardPath = cursor.getString(0);
                images.add(item);
            }
        }
        return images;
    }
}
