/*
 * Item-click handler bound to one progress item's type field. Unlike the observation popup, it
 * also writes the pick into the model object the activity edits, so the change travels with that
 * object.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel

/** Writes the picked type into the item's type field and into the item, then closes the popup. */
internal class TypePickerItemClickListener(
        listener: TypePickerListener,
        private val typePicker: EditText,
        private val item: PendingObservationModel.ProgressModelItem)
    : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The adapter item's toString; for a string array this is the entry itself.
        val type = parent.getItemAtPosition(position).toString()
        typePicker.setText(type)
        item.type = type
        // The popup is reached through the field's context, unwrapped by manageActivity.
        typePicker.context.manageActivity().builder.dismiss()
    }
}
