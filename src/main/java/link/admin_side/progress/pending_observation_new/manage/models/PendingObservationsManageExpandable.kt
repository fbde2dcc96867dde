/*
 * A header item for a group in the manage list, drawn as a LeftIconSpoiler whose expanded state
 * follows the item's isExpanded flag. Groups start expanded, draggable and unselectable, and carry
 * the progress model item they stand for.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class PendingObservationsManageExpandable(id: String, private val itemTitle: String, internal val progressModelItem: PendingObservationModel.ProgressModelItem)
    : BaseExpandableItem<PendingObservationsManageExpandable.PendingObservationsExpandableVH>(id) {

    init {
        isDraggable = true
        isHidden = false
        isExpanded = true
        isSelectable = false
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): PendingObservationsExpandableVH {
        return PendingObservationsExpandableVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: PendingObservationsExpandableVH, position: Int, payloads: MutableList<Any>) {
        // Each bind pushes the current isExpanded into the spoiler, so a recycled view shows this
        // group's state rather than the previous group's.
        holder.spoiler.setExpanded(isExpanded).setText(itemTitle).setIconDrawable(R.drawable.j3_spoiler_observations)
    }

    override fun getLayoutRes(): Int = R.layout.layout_expandable_pending_observation_manage_item

    class PendingObservationsExpandableVH(
            view: View,
            adapter: FlexibleAdapter<*>?
    ) : BaseExpandableViewHolder(view, adapter, true) {
        /**
         * The layout's root view must itself be a LeftIconSpoiler, otherwise this cast throws
         * ClassCastException when the holder is created.
         */
        val spoiler: LeftIconSpoiler = view as LeftIconSpoiler

        init {
            spoiler.expandCollapseButton.isClickable = false
        }
    }
}
