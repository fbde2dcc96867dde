/*
 * Uses AsyncQueryHandler unchanged, so ContentResolver queries run on a worker thread and report
 * back through its callbacks.
 */
package link.general.database;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

public class BabysDataBaseQueryHandler extends AsyncQueryHandler {
    public BabysDataBaseQueryHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }
}
