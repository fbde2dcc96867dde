/*
 * A static helper class with a private constructor, so it is never instantiated.
 */
package link.general.progress_aol;

import android.content.Context;

import link.general.progress_aol.models.AOLObject;
import link.general.progress_aol.view.AOLSelectorViewMulti;

public final class AOLEstablishOperations {
    private AOLEstablishOperations() {
    }

    /** Makes the outcome the selector's starting point in AOLSelectActivity (scrolled to, handed back with itemPosition). */
    public static void setAOLData(Context context, AOLSelectorViewMulti view, AOLObject aolObject, int itemPosition, int count) {
        // Only the outcome and the position reach the view; it stores them and sends them with the
        // next openSelection.
        view.setChosen(aolObject, itemPosition);
    }
}
