/*
 * Opens the activity's shared selection popup listing its observations, then hands the popup
 * list's clicks to a new item-click listener wrapping this handler, after storing its EditText in
 * the activity's currEditText.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.view.View
import android.widget.EditText
import link.babysdays.R

internal class AddObservationElementOldClickListener(
        private val activity: PendingObservationManageActivity_Kt,
        private val edtObservation: EditText)
    : View.OnClickListener {
    override fun onClick(view: View) {
        activity.currEditText = edtObservation

        activity.showPopup(arrayListOf(*activity.observations), activity.getString(R.string.progress_pending_manage_select_type))
        activity.listView.onItemClickListener = AddObservationElementOldItemClickListener(this)
    }
}
