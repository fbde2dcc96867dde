/*
 * A top-level helper that receives the data Intent of a finished selection and updates a selector
 * inside the given layout.
 */
package link.admin_side.progress.outcomes_new.ui

import android.content.Intent
import android.widget.LinearLayout
import link.babysdays.R
import link.general.progress_aol.view.AOLSelectorViewMulti

/**
 * Puts the outcomes chosen in [AOLSelectActivity] into the selector of [layout]'s child whose selector has the result's uuid.
 */
fun addSelectedAols(data: Intent, layout: LinearLayout) {
    // With no uuid, or no list of items, nothing changes.
    val uuid = data.getStringExtra("uuid") ?: return
    // Elements that are not AOLInteractItemModel are dropped, so a list of the wrong type gives an
    // empty selection rather than a cast error.
    val items = (data.getSerializableExtra(AOLSelectActivity.SELECTED_ITEMS) as? ArrayList<*>)
        ?.filterIsInstance<AOLInteractItemModel>() ?: return
    for (i in 0 until layout.childCount) {
        // Children without an aolSelector are skipped, and every matching selector gets the items,
        // not only the first.
        val selector = layout.getChildAt(i).findViewById<AOLSelectorViewMulti>(R.id.aolSelector) ?: continue
        if (selector.uuid == uuid) selector.setSelectedEyos(items)
    }
}
