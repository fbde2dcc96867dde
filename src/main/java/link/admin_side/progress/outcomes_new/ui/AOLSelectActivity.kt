/*
 * Lets the user pick up to six outcome items from the app-wide AOL model tree and returns the
 * picks to the calling screen. onCreate reads earlier selections, copied keys and pass-through
 * extras from the intent. If no child id is given it builds the list at once; otherwise the
 * presenter loads that child's progress, and the success or error callback builds it.
 * createFlexibleList flattens the structure tree into rows and attaches per-item progress. The
 * check listener keeps selectedItems and the save button's visibility in step, and the footer
 * button returns the selection.
 */
package link.admin_side.progress.outcomes_new.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.outcomes_new.ui.models.AOLItem
import link.admin_side.progress.outcomes_new.ui.models.AOLSubTitleItem
import link.admin_side.progress.outcomes_new.ui.models.AOLTitleItem
import link.admin_side.progress.outcomes_new.ui.models.AolHeader
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.manage.ProgressManageActivity
import link.babysdays.R
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.json.JSONObject

class AOLSelectActivity : BaseOverviewActivity(), AOLSelectContract {

    private var aolObject: AOLObject? = null

    lateinit var btnSave: View
    private var childId: Long = 0
    /**
     * Position counted by createFlexibleList for the row whose model equals selectedItem; initUI
     * scrolls to it.
     */
    private var selectedItemIndex = 0
    /**
     * Shared by createFlexibleList (to pre-check rows), the check listener (add/remove, capped at
     * six) and onFooterButtonClick (returned as the result).
     */
    private val selectedItems = arrayListOf<AOLInteractItemModel>()
    /**
     * Item keys; in createFlexibleList a match only shows a toast and does not change the row.
     */
    private val copiedItems = arrayListOf<String>()
    private var selectedItem: AOLInteractItemModel? = null
    /**
     * Set only when a row's model equals selectedItem; non-null is what makes initUI scroll.
     */
    private var selectedItemInList: AOLSubTitleItem? = null
    lateinit var filters: List<AOLModel.FilterModel>
    private var noteId: String? = null

    @InjectPresenter
    lateinit var presenter: AOLSelectPresenter

    companion object {
        const val REQUEST_CODE = 1024
        const val SELECTED_ITEMS = "selectedItems"
        const val SELECTED_ITEM = "selectedItem"
        const val COPIED_ITEMS = "copiedItems"
        const val ITEM_POSITION = "itemPositionInList"

        const val FILTER_SIGN = "&filter_tag:"
    }

    @ProvidePresenter
    fun providePresenter(): AOLSelectPresenter {
        return AOLSelectPresenter(applicationContext)
    }

    private var model: ProgressManageModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity may already be finishing after super.onCreate; setup is then skipped
        // entirely.
        if (isFinishing) {
            return
        }

        setContentView(R.layout.activity_aol_selector)

        val rvList: RecyclerView = findViewById(com.sysiq.babysdays.R.id.rvList)
        setRecyclerView(rvList)
        setTextToActionBarResize(getString(R.string.progress_aol_select_outcome_title))

        (intent.getSerializableExtra(SELECTED_ITEMS) as? ArrayList<*>)?.let {
            // Unchecked cast: a missing extra or one that is not an ArrayList adds nothing, but
            // wrong element types are not detected here.
            selectedItems.addAll(it as Collection<AOLInteractItemModel>)
        }
        (intent.getSerializableExtra(COPIED_ITEMS) as? ArrayList<*>)?.let {
            copiedItems.addAll(it as Collection<String>)
        }

        selectedItem = intent.getSerializableExtra(SELECTED_ITEM) as? AOLInteractItemModel
        childId = intent.getLongExtra("child", 0)

        aolObject = intent.getParcelableExtra(
            "notify_AOLObject_chosen"
        )
        noteId = intent.getStringExtra(ProgressManageActivity.PROGRESS_NOTE_ID)
        btnSave = findViewById(R.id.button)
        btnSave.setOnClickListener { onFooterButtonClick() }
        // The save button is shown only while at least one item is selected; the check listener
        // keeps this rule afterwards.
        if (selectedItems.isNotEmpty()) {
            btnSave.visibility = View.VISIBLE
        } else {
            btnSave.visibility = View.GONE
        }

        // Passed to the scrollable header when initUI runs.
        filters = TotalApp.getAolModel().filters

        // A child id of 0 means there is no child, so no progress is loaded; otherwise initUI
        // waits for one of the presenter callbacks.
        if (childId == 0L) {
            initUI()
        } else {
            presenter.getChildProgressData(childId)
        }
    }

    /**
     * The list is still built, just without progress data because model stays null.
     */
    override fun onGetChildProgressDataError(error: String?) {
        initUI()
    }

    /**
     * The payload's "data" object is parsed into model; on any parse failure the exception is
     * printed, model keeps its prior value and initUI still runs.
     */
    override fun onGotChildProgressData(result: String?) {
        result?.let {
            try {
                val jsonObject = JSONObject(it)
                model = gson.fromJson(jsonObject.getJSONObject("data").toString(),
                    ProgressManageModel::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        initUI()
    }

    /**
     * The header is added before the items, and the scroll runs after updateAdapter because
     * selectedItemIndex is only computed while createFlexibleList builds the rows.
     */
    private fun initUI() {
        initAdapterNoMargins()
        flexibleAdapter.addScrollableHeader(AolHeader(this, filters))
        flexibleAdapter.setDisplayHeadersAtStartUp(true)
        flexibleAdapter.setStickyHeaders(true)
        updateAdapter(createFlexibleList())
        if (selectedItemInList != null) {
            flexibleAdapter.recyclerView.scrollToPosition(selectedItemIndex)
        }
    }

    /**
     * Walks the structures by index. A structure whose visible types include "stage" adds one
     * title row and becomes the current stage. Any other structure is cast to a stage model and
     * walked type, tab, group, divider, item, adding a title row per type and one item row per
     * item. stage keeps its last value, so items use the nearest earlier visible stage, or null if
     * none came before.
     */
    private fun createFlexibleList(): ArrayList<AbstractItem<*>> {
        val mData: ArrayList<AbstractItem<*>> = ArrayList()
        val aolModel: AOLModel? = TotalApp.getAolModel()
        var stage: AOLModel.AOLStageModel? = null
        var position = -1
        var newTitle = ""
        aolModel?.let {
            it.structures.forEachIndexed { index, _ ->
                val typeVisible = it.visibleStructureTypes.get(index).types.contains("stage")
                if (typeVisible) {
                    // Throws ClassCastException if the structure is not a stage model.
                    stage = it.structures.get(index) as AOLModel.AOLStageModel
                    stage?.let { model ->
                        val title = AOLTitleItem("${AOLTitleItem::class.java.simpleName}/$index",
                                                 model.title,
                                                 model.icon,
                                                 model.color)
                        mData.add(title)
                        position++
                    }
                } else {
                    val structure = it.structures.get(index) as AOLModel.AOLStageModel
                    structure.elements.forEachIndexed { indexType, type ->
                        val title = AOLTitleItem("${AOLTitleItem::class.java.simpleName}/$index/$indexType",
                            type.title,
                            type.icon,
                            type.color)
                        mData.add(title)
                        position++
                        type.elements.forEachIndexed { indexTab, tab ->
                            tab.elements.forEachIndexed { indexGroup, group ->
                                val subTitle = AOLSubTitleItem(
                                    "${AOLSubTitleItem::class.java.simpleName}/$index/$indexType/$indexTab/$indexGroup",
                                    group.title,
                                    group.icon,
                                    type.color)
                                // position also advances for the subtitle, although the subtitle
                                // is attached to each item row rather than added to mData.
                                position++
                                newTitle = ""
                                group.elements.forEachIndexed { indexDivider, divider ->
                                    divider.elements.forEachIndexed { indexItem, item ->
                                        val interactObj = AOLInteractItemModel(
                                            stage, index,
                                            type, indexType,
                                            tab, indexTab,
                                            group, indexGroup,
                                            divider, indexDivider,
                                            item, indexItem)
                                        interactObj.sampleNextStep = item.nextStepSample
                                        interactObj.checkPoint = item.isCheckpoint
                                        // Pre-checked when an equal model is already in
                                        // selectedItems, so equality defines what survives from
                                        // the caller's selection.
                                        if (selectedItems.contains(interactObj)) {
                                            interactObj.isChecked = true
                                        }
                                        if (copiedItems.contains(item.key)) {
                                            Toast.makeText(this,
                                                "Found copied item, key:${item.key}",
                                                Toast.LENGTH_SHORT).show()
                                        }
                                        // The id encodes the full index path, e.g. structure 1,
                                        // type 0, tab 2, group 0, divider 1, item 3 gives
                                        // "AOLItem/1/0/2/0/1/3".
                                        val itemTitle = AOLItem(
                                            "${AOLItem::class.java.simpleName}/$index/$indexType/$indexTab/$indexGroup/$indexDivider/$indexItem",
                                            item.title,
                                            subTitle,
                                            interactObj,
                                            onItemCheckedListener,
                                            item.tags)
                                        // Runs only when the child's progress was parsed.
                                        model?.let { progressModel ->
                                            // Match by full path; the stage is only compared when one is known
                                            val progressItem: ProgressManageModel.ProgressManageItem? = progressModel.progressItems.find {
                                                // Without a known stage, a progress item matches on
                                                // type, tab, group, divider and item keys alone;
                                                // find returns the first match.
                                                if (stage != null) {
                                                    it.path.stage == stage?.key
                                                        && it.path.type == type.key
                                                        && it.path.tab == tab.key
                                                        && it.path.group == group.key
                                                        && it.path.divider == divider.key
                                                        && it.path.item == item.key
                                                } else {
                                                    it.path.type == type.key
                                                        && it.path.tab == tab.key
                                                        && it.path.group == group.key
                                                        && it.path.divider == divider.key
                                                        && it.path.item == item.key
                                                }
                                            }

                                            // The item counts as achieved when the date read back
                                            // is non-empty. The flags are set when the progress
                                            // counts are above zero.
                                            progressItem?.let { progressItem ->
                                                itemTitle.setAchievedDate(progressItem.achievedAt?.getDate())
                                                itemTitle.setHasNextSteps(progressItem.countOfNextSteps > 0)
                                                itemTitle.setHasObs(progressItem.countOfNotes > 0)
                                                interactObj.setAchievedDate(itemTitle.getAchievedDate())
                                                interactObj.isAchieved = !interactObj.getAchievedDate().isNullOrEmpty()
                                            }
                                            // Marked for a child whenever progress data exists,
                                            // even if no progress item matched.
                                            itemTitle.setForChild(true)
                                        }

                                        mData.add(itemTitle)
                                        position++

                                        if (interactObj == selectedItem) {
                                            selectedItemInList = subTitle
                                            selectedItemIndex = position
                                        }

                                        newTitle += item.title
                                    }
                                }
                                subTitle.setTitle(newTitle)
                            }
                        }
                        // Appends whatever newTitle holds after the type's last group, i.e. that
                        // group's item titles, or the previous value if the type has no groups.
                        title.setTitle(title.getTitle() + newTitle)
                    }
                }
            }
        }
        return mData
    }

    /**
     * Returns true only when the item was added. It returns false when the cap refuses it or when
     * it is unchecked. With size < 6 the seventh check is refused, so at most six items are held.
     */
    private val onItemCheckedListener: (interactItem: AOLInteractItemModel, isChecked: Boolean) -> Boolean = { item, isChecked ->
        if(isChecked) {
            btnSave.visibility = View.VISIBLE
            if(selectedItems.size < 6) {
                selectedItems.add(item)
                true
            } else {
                Toast.makeText(this, R.string.progress_aol_max_options, Toast.LENGTH_LONG).show()
                false
            }
        } else {
            // Removes the first equal model; hiding the button when the list empties mirrors the
            // rule set in onCreate.
            selectedItems.remove(item)
            if(selectedItems.size == 0) {
                btnSave.visibility = View.GONE
            }
            false
        }
    }

    /**
     * Besides the selection, it echoes the caller's list position (-1 if absent), uuid, AOL object
     * and note id, so the caller can tell which entry the result belongs to.
     */
    override fun onFooterButtonClick() {
        val intent = Intent()
        intent.putExtra(ITEM_POSITION, getIntent().getIntExtra(ITEM_POSITION, -1))
        intent.putExtra(SELECTED_ITEMS, selectedItems)
        intent.putExtra("notify_AOLObject_chosen", aolObject)
        intent.putExtra(ProgressManageActivity.PROGRESS_NOTE_ID, noteId)
        intent.putExtra("uuid", getIntent().getStringExtra("uuid"))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
