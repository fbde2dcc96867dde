/*
 * A list row for one selected item under an expandable group, shown through a FlexibleAdapter.
 * Both colours are parsed once from the model's strings when the row is built, and each bind fills
 * the icon, titles, colours and checkpoint marker from the model. A click on the row's content
 * calls the supplied listener with the parent group and this row.
 */
package link.admin_side.progress.pending_observation_new.manage.models

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.utils.ImageUtils
import link.general.utils.TextUtils

class PendingObservationsManageAolItem(
        id: String?,
        internal val eyoItem: AOLInteractItemModel,
        private val parentItem: PendingObservationsManageExpandable,
        private val aolViewListener: (PendingObservationsManageExpandable, PendingObservationsManageAolItem) -> Unit
) : AbstractItem<PendingObservationsManageAolItem.PendingObservationsInfoItemVH>(id) {

    /**
     * Color.parseColor runs in the constructor, so a malformed colour string in the model throws
     * when the row is created, not when it is bound.
     */
    private val headerColor = Color.parseColor(eyoItem.itemColor)
    private val color = Color.parseColor(eyoItem.typeColor)

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>?): PendingObservationsInfoItemVH {
        return PendingObservationsInfoItemVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: PendingObservationsInfoItemVH, position: Int, payloads: MutableList<Any>) {
        ImageUtils.setIcon(holder.icon, eyoItem.typeIcon)
        // Prefix the stage title only when there is one
        holder.title.text = TextUtils.fromHtml(eyoItem.stageTitle.takeUnless { it.isNullOrBlank() }?.let {
            // A null or blank stage title leaves just the type title; for stage "Stage 2" and type
            // "Words" the text becomes "Stage 2/Words", which is then parsed as HTML.
            eyoItem.stageTitle + "/" + eyoItem.typeTitle
        } ?: eyoItem.typeTitle)

        holder.titleIconWrapper.setBackgroundColor(color)

        holder.description.text = TextUtils.fromHtml(eyoItem.itemTitle)
        holder.headerDescriptionWrapper.setBackgroundColor(headerColor)

        // GONE rather than INVISIBLE, so rows that are not checkpoints give up the marker's space.
        holder.checkPointIcon.visibility = if (eyoItem.itemModel.isCheckpoint) View.VISIBLE else View.GONE

        // The listener is set on every bind because view holders are reused across rows; it
        // captures this row and its parent, not whichever item the holder showed before.
        holder.contentView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) = aolViewListener(parentItem, this@PendingObservationsManageAolItem)
        })
    }

    override fun getLayoutRes(): Int = R.layout.layout_aol_selected_item_view_new

    class PendingObservationsInfoItemVH(
            view: View,
            adapter: FlexibleAdapter<*>?
    ) : BaseFlexibleViewHolder(view, adapter) {
        val icon: ImageView = view.findViewById(R.id.layout_aol_selected_item_view_new_icon)
        val titleIconWrapper: View = view.findViewById(R.id.layout_aol_selected_item_view_new_icon_title_wrapper)
        val title: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_title)
        val headerDescriptionWrapper: View = view.findViewById(R.id.layout_aol_selected_item_view_new_header_description_wrapper)
        val checkPointIcon: ImageView = view.findViewById(R.id.layout_aol_selected_item_view_new_checkpoint_icon)

        val header: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_header)
        val description: TextView = view.findViewById(R.id.layout_aol_selected_item_view_new_description)
    }
}
