/*
 * Compares the usable space of the app's files directory with a 10 MiB floor and posts the
 * yes-or-no answer to the callback on the main thread.
 */
package link.admin_side.galleries;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Checks that there is room for new photos; the answer comes later on the main thread. */
public class MediaSizeAvailable {

    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public interface ShowPhotoSize {
        void showPhotoSize(boolean available);
    }

    public void getPhotoSize(Context context, ShowPhotoSize callback) {
        // Space is measured at call time on the caller's thread; only the callback is deferred.
        boolean available = context.getFilesDir().getUsableSpace() >= MIN_FREE_BYTES;
        new Handler(Looper.getMainLooper()).post(() -> callback.showPhotoSize(available));
    }
}
