/*
 * Edits one PendingObservationModel, received as a serializable extra, in place. onCreate fills
 * the top type field and adds one read-only type field per progress item. It then flattens the
 * items into a flexible list where each group is followed by its outcome rows. Rows call back into
 * removeOutcome, which keeps the model, the adapter and the group's sub-items in step. The popup
 * listeners in this package reach this activity through manageActivity and write into
 * currEditText.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageAolItem
import link.admin_side.progress.pending_observation_new.manage.models.PendingObservationsManageExpandable
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy

/**
 * One pending observation (extra PENDING_OBSERVATION): its type field, a type field per progress item,
 * and the items as expanded groups with their outcomes as sub-item rows; tapping a row removes that outcome.
 */
class PendingObservationManageActivity_Kt : ActivityNavigateMoxy() {

    /**
     * The field that AddObservationElementOldItemClickListener writes a picked type into; while it
     * is null, a pick is dropped.
     */
    var currEditText: EditText? = null
    /**
     * The string array is read from resources on first use only, never at construction.
     */
    val observations: Array<String> by lazy { resources.getStringArray(R.array.observations_types) }
    private lateinit var adapter: FlexibleAdapter<IFlexible<*>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate may already have finished the activity; returning here skips building
        // views for it.
        if (isFinishing) return
        setContentView(R.layout.observation_pending_manage)
        setTextToActionBar(getString(R.string.observations_pending_toolbar))
        // Throws if the extra is missing or has another type, since the cast is to a non-null
        // type.
        val model = intent.getSerializableExtra(PENDING_OBSERVATION) as PendingObservationModel

        val edtObservation = findViewById<EditText>(R.id.obsPendingType)
        edtObservation.setText(model.type)
        edtObservation.setOnClickListener(AddObservationElementOldClickListener(this, edtObservation))

        val typePicker: (PendingObservationModel.ProgressModelItem, EditText) -> Unit = TypePickerListener(this)
        val typeFields = findViewById<LinearLayout>(R.id.obsPendingItemTypes)
        val items = ArrayList<IFlexible<*>>()
        model.progressItems.forEachIndexed { i, item ->
            val field = EditText(this)
            // Not focusable, so a tap fires the click listener that opens the type picker instead
            // of the keyboard.
            field.isFocusable = false
            // The item title shows as a hint while the item's type is empty.
            field.hint = item.title
            field.setText(item.type)
            field.setOnClickListener { typePicker(item, field) }
            typeFields.addView(field)

            // Ids are unique within the list; for example, the second item's group is "group1" and
            // its third outcome row is "eyo1-2".
            val group = PendingObservationsManageExpandable("group$i", item.title.orEmpty(), item)
            items.add(group)
            item.eyos.forEachIndexed { j, eyo ->
                val row = PendingObservationsManageAolItem("eyo$i-$j", eyo, group, ::removeOutcome)
                // Each row goes both into its group's subItems and straight into the flat list, so
                // outcomes show without expanding the group.
                group.subItems.add(row)
                items.add(row)
            }
        }
        val list = findViewById<RecyclerView>(R.id.obsPendingList)
        list.layoutManager = LinearLayoutManager(this)
        adapter = FlexibleAdapter(items)
        list.adapter = adapter
    }

    /**
     * The order matters: the row's global position must be looked up while the row is still in the
     * adapter, before it leaves subItems. The model is changed first, so the edited extra no
     * longer holds the outcome.
     */
    private fun removeOutcome(group: PendingObservationsManageExpandable, row: PendingObservationsManageAolItem) {
        group.progressModelItem.eyos.remove(row.eyoItem)
        adapter.removeItem(adapter.getGlobalPositionOf(row))
        group.subItems.remove(row)
    }

    companion object {
        /**
         * The intent extra key for the PendingObservationModel being managed.
         */
        const val PENDING_OBSERVATION = "pendingObservation"
    }
}

/** The manage screen behind a view's or popup list's (possibly theme-wrapped) context. */
internal fun Context.manageActivity(): PendingObservationManageActivity_Kt {
    var context = this
    // Unwraps ContextWrapper layers such as theme wrappers until the activity is reached. A chain
    // without this activity ends in a ClassCastException on a non-wrapper context.
    while (context !is PendingObservationManageActivity_Kt) context = (context as ContextWrapper).baseContext
    return context as PendingObservationManageActivity_Kt
}
