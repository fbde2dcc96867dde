/*
 * Flattens one outcome and its chain of stage, type, tab, group and divider nodes into the values
 * a list row needs. The index arguments are accepted but never used. Mutable flags hold the row's
 * selection and achievement state.
 */
package link.admin_side.progress.outcomes_new.ui

import link.general.progress_aol.models.AOLModel
import java.io.Serializable

/**
 * One outcome of the tree with its place in it; equal to another when both have the same path ([itemKey]).
 */
@Suppress("UNUSED_PARAMETER")
class AOLInteractItemModel(
    stage: AOLModel.AOLStageModel?, indexStage: Int,
    type: AOLModel.Node, indexType: Int,
    tab: AOLModel.Node, indexTab: Int,
    group: AOLModel.Node, indexGroup: Int,
    divider: AOLModel.Node, indexDivider: Int,
    item: AOLModel.Node, indexItem: Int
) : Serializable {
    /**
     * With no stage the first segment is empty: stage null and node keys t, a, g, d, i give
     * "/t/a/g/d/i".
     */
    val itemKey: String = listOf(stage?.key ?: "", type.key, tab.key, group.key, divider.key, item.key).joinToString("/")
    val stageTitle: String? = stage?.title
    val typeTitle: String = type.title ?: ""
    val typeIcon: String? = type.icon
    /**
     * itemColor falls back to typeColor, which itself falls back to the fixed grey, so both are
     * never null.
     */
    val typeColor: String = type.color ?: "#607D8B"
    val itemColor: String = group.color ?: typeColor
    val itemTitle: String = item.title ?: ""
    val itemModel: AOLModel.Node = item
    var sampleNextStep: String? = null
    var checkPoint: Boolean = false
    var isChecked: Boolean = false
    var isAchieved: Boolean = false
    private var achieved: String? = null

    fun setAchievedDate(date: String?) {
        achieved = date
    }

    fun getAchievedDate(): String? = achieved

    /**
     * Equality looks only at the path, so two models with different checked or achieved flags for
     * the same outcome are still equal, and a set keeps one per path.
     */
    override fun equals(other: Any?) = other is AOLInteractItemModel && other.itemKey == itemKey

    override fun hashCode() = itemKey.hashCode()
}
