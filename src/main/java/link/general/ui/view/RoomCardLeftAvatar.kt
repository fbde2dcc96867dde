/*
 * A card built on TitleValueCard that shows a rooms image on the left and six labelled rows: room
 * name, age, admins, ratio, capacity and children. init adds every row once, in that order, and
 * keeps each row's value TextView along with its parent row view. The chained setters then fill in
 * a value and make its row visible. loadAvatar hands an image URL to PicassoTrustAll for the same
 * left ImageView that init gave the default drawable. Because init runs in each constructor after
 * super, all fields are set before any setter can be called.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.PicassoTrustAll

class RoomCardLeftAvatar : TitleValueCard {
    private lateinit var avatar: ImageView
    private lateinit var txtRoomNameValue: TextView
    private lateinit var trRoomNameView: View

    private lateinit var txtAgeValue: TextView
    private lateinit var trAgeView: View

    private lateinit var txtAdminsValue: TextView
    private lateinit var trAdminsView: View

    private lateinit var txtRatioValue: TextView
    private lateinit var trRatioView: View

    private lateinit var txtCapacityValue: TextView
    private lateinit var trCapacityView: View

    private lateinit var txtChildrenValue: TextView
    private lateinit var trChildrenView: View

    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    /**
     * The attribute set is handled first, and then the default rooms drawable is applied and the
     * left image view is captured as the avatar.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        handleAttributeSet(attrs, defStyleAttr, defStyleRes)

        setLeftImageDrawable(ContextCompat.getDrawable(context, R.drawable.j3_spoiler_rooms))
        avatar = getLeftImageView()

        // The room name may wrap onto two lines, while the other values are limited to one line.
        txtRoomNameValue = addTitleForStringValue(R.string.rooms_overview_item_room)
        txtRoomNameValue.maxLines = 2
        // The value's parent is treated as the whole row, so the setters below toggle visibility
        // on the row rather than on the text alone.
        trRoomNameView = txtRoomNameValue.parent as View

        txtAgeValue = addTitleForStringValue(R.string.rooms_overview_item_age)
        txtAgeValue.maxLines = 1
        trAgeView = txtAgeValue.parent as View

        txtAdminsValue = addTitleForStringValue(R.string.rooms_overview_item_admins)
        txtAdminsValue.maxLines = 1
        trAdminsView = txtAdminsValue.parent as View

        txtRatioValue = addTitleForStringValue(R.string.rooms_overview_item_ratio)
        txtRatioValue.maxLines = 1
        trRatioView = txtRatioValue.parent as View

        txtCapacityValue = addTitleForStringValue(R.string.rooms_overview_item_capacity)
        txtCapacityValue.maxLines = 1
        trCapacityView = txtCapacityValue.parent as View

        txtChildrenValue = addTitleForStringValue(R.string.rooms_overview_item_children)
        txtChildrenValue.maxLines = 1
        trChildrenView = txtChildrenValue.parent as View
    }

    /**
     * Makes the avatar visible before the load is started, and returns this so calls can chain.
     */
    fun loadAvatar(url: String): RoomCardLeftAvatar {
        avatar.visibility = View.VISIBLE
        PicassoTrustAll.loadImage(url, avatar)

        return this
    }

    /**
     * Each setter shows its row even when the value is null, in which case the row keeps its title
     * but shows empty text. For example, setRoomName("A").setAge(null) leaves two visible rows.
     */
    fun setRoomName(value: String?): RoomCardLeftAvatar {
        trRoomNameView.visibility = View.VISIBLE
        txtRoomNameValue.text = value
        return this
    }

    fun setAge(value: String?): RoomCardLeftAvatar {
        trAgeView.visibility = View.VISIBLE
        txtAgeValue.text = value
        return this
    }

    fun setAdmins(value: String?): RoomCardLeftAvatar {
        trAdminsView.visibility = View.VISIBLE
        txtAdminsValue.text = value
        return this
    }

    fun setRatio(value: String?): RoomCardLeftAvatar {
        trRatioView.visibility = View.VISIBLE
        txtRatioValue.text = value
        return this
    }

    fun setCapacity(value: String?): RoomCardLeftAvatar {
        trCapacityView.visibility = View.VISIBLE
        txtCapacityValue.text = value
        return this
    }

    fun setChildren(value: String?): RoomCardLeftAvatar {
        trChildrenView.visibility = View.VISIBLE
        txtChildrenValue.text = value
        return this
    }
}
