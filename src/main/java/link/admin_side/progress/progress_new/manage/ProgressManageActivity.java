/*
 * An activity with no behaviour whose only member is the extra key for a progress note id.
 */
package link.admin_side.progress.progress_new.manage;

import android.app.Activity;

public class ProgressManageActivity extends Activity {
    public static final String PROGRESS_NOTE_ID = "progress_note_id";
}
