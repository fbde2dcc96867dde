/*
 * Writes debug messages to Logcat under the given tag through Log.d.
 */
package link.general;

import android.util.Log;

public class LogApp {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
