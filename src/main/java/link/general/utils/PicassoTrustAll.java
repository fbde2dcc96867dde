/*
 * Lazily builds one shared Picasso and keeps a reference to its memory cache so that cache can be
 * cleared later; loads server paths into image views.
 */
package link.general.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import link.general.TotalApp;

/** Picasso singleton; image paths are relative to the server and loaded from TotalApp.getBaseUrl(). */
public class PicassoTrustAll {
    private static Picasso picasso;
    private static LruCache cache;

    public static synchronized Picasso getInstance(Context context) {
        if (picasso == null) {
            // Uses the application context so the shared instance holds no activity.
            Context app = context.getApplicationContext();
            cache = new LruCache(app);
            picasso = new Picasso.Builder(app).memoryCache(cache).build();
        }
        return picasso;
    }

    /** The view keeps its drawable (its placeholder) while the image loads and when it cannot be loaded. */
    public static void loadImage(String path, ImageView imageView) {
        if (path == null || path.isEmpty()) return;
        // Path joined to the base URL with a slash, e.g. "img/a.jpg" gives base URL +
        // "/img/a.jpg".
        getInstance(imageView.getContext()).load(TotalApp.getBaseUrl() + "/" + path).noPlaceholder().into(imageView);
    }

    /** Forgets the cached images (after an upload replaced one). */
    public static synchronized void refreshGlideSignKey() {
        // Before the first getInstance there is no cache, and nothing happens.
        if (cache != null) cache.clear();
    }
}
