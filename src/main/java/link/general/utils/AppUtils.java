/*
 * Finds the Activity that a Context belongs to.
 */
package link.general.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class AppUtils {
    /** The Activity behind a (possibly wrapped) context, or null. */
    public static Activity getActivity(Context context) {
        // Walks down base contexts; an application context ends at a base that is not a wrapper
        // and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
