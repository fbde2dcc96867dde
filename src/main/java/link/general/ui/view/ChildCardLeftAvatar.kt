/*
 * Builds a child card on top of TitleValueCard: a left image, plus title/value rows for first and
 * last name that are created during construction. Every constructor funnels into init, which reads
 * the styled attributes, picks the left image and adds the two name rows. Rows for date of birth,
 * age and room are created lazily, the first time any add, get or set method for them is called.
 * Setters make the value's parent row visible before setting the text, and return the card so that
 * calls can be chained.
 */
package link.general.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import link.babysdays.R

// Class to represent child 'card' as left icon with values for first and last name
class ChildCardLeftAvatar : TitleValueCard {

    //Fields

    private var avatar: ImageView? = null

    /**
     * Assigned in init by every constructor, so it is initialised before any public method can
     * run.
     */
    private lateinit var txtChildCardFirstNameValue: TextView

    private lateinit var txtChildCardLastNameValue: TextView

    /**
     * Stays null until addDOBView, getDOBView or setDOB first creates the row; the age and room
     * fields below behave the same way.
     */
    private var txtChildCardDOBValue: TextView? = null

    private var txtChildCardAgeValue: TextView? = null

    private var txtChildCardRoomValue: TextView? = null

    /**
     * Each row view is the parent of its value TextView; setters change the row's visibility so
     * that the title and value appear together.
     */
    private lateinit var trChildCardFirstName: View
    private lateinit var trChildCardLastName: View
    private var trChildCardDOB: View? = null
    private var trChildCardAge: View? = null
    private var trChildCardRoom: View? = null

    //Init

    constructor(context: Context) : super(context) {
        // With no attrs, init skips the left-image selection, so no placeholder image is set by
        // this constructor.
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, 0)
    }

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
        defStyleRes: Int
    ) {
        // Load attributes
        super.handleAttributeSet(attrs, defStyle, defStyleRes)

        avatar = getLeftImageView()

        attrs?.let {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.TitleValueCard,
                defStyle, defStyleRes
            )

            // getResourceId returns the default 0 when tvc_leftImage is absent, which selects the
            // placeholder branch below.
            val background = a.getResourceId(R.styleable.TitleValueCard_tvc_leftImage, 0)

            // The resource id has already been read into a local, so the TypedArray can be
            // released before it is used.
            a.recycle()

            //either set the given background resource or use default
            if (background == 0) {
                val placeHolder = ContextCompat.getDrawable(context, R.drawable.j3_spoiler_children_)
                setLeftImageDrawable(placeHolder)
            } else {
                setLeftImageDrawable(background)
            }
        }

        txtChildCardFirstNameValue =
            super.addTitleForStringValue(R.string.child_manage_fname)
        // The first name is limited to one line, while the last name below may wrap to two.
        txtChildCardFirstNameValue.maxLines = 1
        trChildCardFirstName = txtChildCardFirstNameValue.parent as View

        txtChildCardLastNameValue =
            super.addTitleForStringValue(R.string.child_manage_lname)
        txtChildCardLastNameValue.maxLines = 2
        trChildCardLastName = txtChildCardLastNameValue.parent as View
    }

    //Public functions

    fun loadAvatar(url: String?): ChildCardLeftAvatar {
        loadAvatarLeft(url)
        return this
    }

    fun setFirstName(value: String?): ChildCardLeftAvatar {
        trChildCardFirstName.visibility = View.VISIBLE
        txtChildCardFirstNameValue.text = value
        return this
    }

    fun getFirstNameView(): TextView {
        return txtChildCardFirstNameValue
    }

    fun setLastName(value: String?): ChildCardLeftAvatar {
        trChildCardLastName.visibility = View.VISIBLE
        txtChildCardLastNameValue.text = value
        return this
    }

    fun getLastNameView(): TextView {
        return txtChildCardLastNameValue
    }

    fun addDOBView(): ChildCardLeftAvatar {
        // Checking the row field makes repeated calls reuse one row instead of adding another
        // title/value pair each time.
        if (trChildCardDOB == null) {
            txtChildCardDOBValue =
                super.addTitleForStringValue(R.string.child_manage_dob)
            trChildCardDOB = txtChildCardDOBValue!!.parent as View
        }
        return this
    }

    fun getDOBView(): TextView {
        addDOBView()
        return txtChildCardDOBValue!!
    }

    fun setDOB(value: String?): ChildCardLeftAvatar {
        addDOBView()
        // addDOBView has just run, so both DOB fields are non-null and these non-null assertions
        // hold.
        trChildCardDOB!!.visibility = View.VISIBLE
        txtChildCardDOBValue!!.text = value
        return this
    }

    fun setDOB(value: Int): ChildCardLeftAvatar {
        // An Int is shown as its decimal text; for example, 4 becomes "4" and then goes through
        // the String overload.
        return setDOB(value.toString())
    }

    fun addAgeView(): ChildCardLeftAvatar {
        if (trChildCardAge == null) {
            txtChildCardAgeValue =
                super.addTitleForStringValue(R.string.child_manage_age)
            trChildCardAge = txtChildCardAgeValue!!.parent as View
        }
        return this
    }

    fun getAgeView(): TextView {
        addAgeView()
        return txtChildCardAgeValue!!
    }

    fun setAge(value: String?): ChildCardLeftAvatar {
        addAgeView()
        trChildCardAge!!.visibility = View.VISIBLE
        txtChildCardAgeValue!!.text = value
        return this
    }

    fun setAge(value: Int): ChildCardLeftAvatar {
        return setAge(value.toString())
    }

    /**
     * Unlike the other add methods, this one returns the room TextView rather than the card, so it
     * cannot be chained.
     */
    fun addRoomNameView(): TextView {
        if (trChildCardRoom == null) {
            txtChildCardRoomValue =
                super.addTitleForStringValue(R.string.child_manage_room)
            txtChildCardRoomValue!!.maxLines = 1
            trChildCardRoom = txtChildCardRoomValue!!.parent as View
        }
        return txtChildCardRoomValue!!
    }

    fun getRoomNameView(): TextView {
        addRoomNameView()
        return txtChildCardRoomValue!!
    }

    fun setRoomName(value: String?): ChildCardLeftAvatar {
        addRoomNameView()
        // addRoomNameView guarantees the row exists; making it visible here lets the room show
        // even if the row was hidden elsewhere.
        trChildCardRoom!!.visibility = View.VISIBLE
        txtChildCardRoomValue!!.text = value
        return this
    }
}
