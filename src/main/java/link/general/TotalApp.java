/*
 * The Application subclass that holds process-wide state. onCreate must run first: it sets the
 * instance that prefs() depends on, picks the cache folder and loads ACL from the "settings"
 * preferences. The static getters then read base URL and token from those preferences on every
 * call. The outcomes model is parsed lazily on first request and kept in memory.
 */
package link.general;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.StrictMode;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import link.babysdays.R;
import link.general.progress_aol.models.AOLModel;

/** The Application: server settings (base URL, token, admin level) and shared state. */
public class TotalApp extends Application {
    /**
     * Returned by getBaseUrl whenever no "base_url" has been saved.
     */
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";
    /**
     * Replaced in onCreate by the saved "acl" string; it stays "1" when nothing is saved.
     */
    public static String ACL = "1";
    /**
     * Null until onCreate runs; FileCropModel writes its crop output here.
     */
    public static File folderCache;
    public static Typeface typefaceMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    /**
     * Set in onCreate. Every static method that goes through prefs() throws NullPointerException
     * if called before then.
     */
    private static TotalApp instance;
    private static AOLModel aolModel;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Camera output is handed over as a file:// Uri (PhotoSelectView, OtherUtils).
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache dir is used in that case.
        folderCache = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        ACL = prefs().getString("acl", "1");
    }

    private static SharedPreferences prefs() {
        return instance.getSharedPreferences("settings", MODE_PRIVATE);
    }

    public static String getBaseUrl() {
        return prefs().getString("base_url", DEFAULT_BASE_URL);
    }

    public static void setBaseUrl(String baseUrl) {
        prefs().edit().putString("base_url", baseUrl).apply();
    }

    public static String getAuthToken() {
        // Prefixed with "&token=" so the result can be appended to a URL whose query string
        // already has parameters.
        return "&token=" + prefs().getString("token", "");
    }

    public static String getDomain() {
        return Uri.parse(getBaseUrl()).getAuthority();
    }

    /**
     * Synchronized so concurrent first calls parse the raw JSON only once. If parsing fails, the
     * error is logged and null is returned, and because aolModel stays null the next call tries
     * again.
     */
    public static synchronized AOLModel getAolModel() {
        if (aolModel == null) {
            try (Reader reader = new InputStreamReader(instance.getResources().openRawResource(R.raw.aol_model), StandardCharsets.UTF_8)) {
                aolModel = new Gson().fromJson(reader, AOLModel.class);
            } catch (Exception e) {
                LogApp.debug("TotalApp", "aol_model: " + e);
            }
        }
        return aolModel;
    }
}
