/*
 * When called with a progress item and its type field, this shows the activity's shared
 * observations popup under the type title, then binds the popup list's clicks to a listener
 * carrying that field and item.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.widget.EditText
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.babysdays.R

internal class TypePickerListener(private val activity: PendingObservationManageActivity_Kt)
    : (PendingObservationModel.ProgressModelItem, EditText) -> Unit {

    override fun invoke(progressModelItem: PendingObservationModel.ProgressModelItem, typePicker: EditText) {
        activity.showPopup(arrayListOf(*activity.observations), activity.getString(R.string.progress_observe_type))
        activity.listView.onItemClickListener = TypePickerItemClickListener(this, typePicker, progressModelItem)
    }
}
