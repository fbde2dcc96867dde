/*
 * Shows Crouton banners on an activity: an alert carrying a message, or a confirmation saying the
 * data was saved.
 */
package link.general.utils;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import link.babysdays.R;

public class CroutonUtils {
    public static void showMsgFailure(Activity activity, String message) {
        // Does nothing for a null or finishing activity; a null message becomes empty text.
        if (activity != null && !activity.isFinishing()) Crouton.makeText(activity, message == null ? "" : message, Style.ALERT).show();
    }

    public static void showSaved(Activity activity) {
        if (activity != null && !activity.isFinishing()) Crouton.makeText(activity, activity.getString(R.string.base_saved), Style.CONFIRM).show();
    }
}
