/*
 * Exposes the shared key NEXT_STEPS_CHANGED; the activity adds nothing else to Activity.
 */
package link.admin_side.progress.next_steps_new.overview;

import android.app.Activity;

public class NextStepsOverviewActivity extends Activity {
    public static final String NEXT_STEPS_CHANGED = "next_steps_changed";
}
