/*
 * Item-click handler for the observation-type popup. It finds the manage activity through the
 * list's context and writes the picked entry's text into that activity's currEditText.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.view.View
import android.widget.AdapterView

/** Writes the picked observation type into the field the popup was opened for, then closes the popup. */
internal class AddObservationElementOldItemClickListener(listener: AddObservationElementOldClickListener)
    : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val activity = parent.context.manageActivity()
        // When currEditText is null, nothing is written, but the popup below still closes.
        activity.currEditText?.setText(parent.getItemAtPosition(position).toString())
        activity.builder.dismiss()
    }
}
