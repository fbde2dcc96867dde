/*
 * A compound row widget that shows an optional tinted icon, a title and a checkbox, built by
 * inflating a layout into this vertical LinearLayout and configured from XML attributes or chained
 * setters. The checkbox and its surrounding wrapper only react to touches after a listener is
 * installed or enable() is called. A wrapper click flips the checkbox, which fires any
 * checked-change listener. If a click listener is stored, the wrapper click also forwards to it
 * through the checkbox. Icon tinting depends on leftIconTintColor as it stands when the drawable
 * is set, so a tint change must come before setting the icon.
 */
package link.general.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import link.babysdays.R
import link.general.utils.ImageUtils

class RightCheckboxSpoiler : LinearLayout {
    /**
     * Zero means "do not tint". It starts as the theme colour, is replaced by a non-zero
     * rcs_iconColor, and can be changed by setTintColor.
     */
    @ColorInt
    private var leftIconTintColor = 0

    private lateinit var icon: ImageView
    private lateinit var title: TextView
    private lateinit var checkBox: AppCompatCheckBox
    private lateinit var bottomDivider: View
    private lateinit var wrapper: View

    /**
     * Kept so the wrapper click handler knows whether to forward its click to the checkbox.
     */
    private var onClickListener: View.OnClickListener? = null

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
     * initialization
     * @param context context
     * @param attrs attribute set
     * @param defStyle defStyle
     * @param defStyleRes defStyleRes
     */
    fun init(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // lookups below must come after this call.
        View.inflate(context, R.layout.layout_right_checkbox_spoiler, this)
        orientation = VERTICAL

        wrapper = findViewById(R.id.layout_right_checkbox_wrapper)
        icon = findViewById(R.id.layout_right_checkbox_spoiler_icon)
        // The title and checkbox are looked up inside the wrapper, which is the view that receives
        // whole-row clicks.
        title = wrapper.findViewById(R.id.right_checkbox_spoiler_title)
        checkBox = wrapper.findViewById(R.id.right_checkbox_spoiler_checkbox)
        bottomDivider = findViewById(R.id.right_checkbox_spoiler_bottom_divider)

        // The theme colour is read before the attributes so a styled rcs_iconColor can override it
        // below.
        leftIconTintColor = ImageUtils.getThemeColor(this, R.attr._Button_Image)

        attrs?.let {
            val array = context.obtainStyledAttributes(
                attrs,
                R.styleable.RightCheckboxSpoiler,
                defStyle,
                defStyleRes
            )

            // Each default (0, 0, null, false) means the attribute was not given, and the matching
            // step below is then skipped. For example, with no rcs_icon the value is 0 and the
            // icon is left as inflated.
            val iconResources = array.getResourceId(R.styleable.RightCheckboxSpoiler_rcs_icon, 0)
            val leftIconColor = array.getColor(R.styleable.RightCheckboxSpoiler_rcs_iconColor, 0)
            val text = array.getString(R.styleable.RightCheckboxSpoiler_rcs_text)
            val isChecked = array.getBoolean(R.styleable.RightCheckboxSpoiler_rcs_checked, false)
            array.getBoolean(R.styleable.RightCheckboxSpoiler_rcs_showDivider, false)
            // All values are copied out before recycling, because the TypedArray must not be read
            // afterwards.
            array.recycle()

            if (leftIconColor != 0) {
                leftIconTintColor = leftIconColor
            }

            // This goes through the Int overload, so the icon is tinted with the colour settled
            // just above.
            if (iconResources != 0) {
                setIconDrawable(iconResources)
            }

            if (!text.isNullOrEmpty()) {
                title.text = text
            }

            // A false value leaves the checkbox as inflated rather than forcing it off.
            if (isChecked) {
                checkBox.isChecked = true
            }
        }
    }

    /**
     * Set icon for title
     * @param drawableResId drawableId
     */
    fun setIconDrawable(drawableResId: Int): RightCheckboxSpoiler {
        // A zero id is ignored, and the current icon stays unchanged.
        if (drawableResId != 0) {
            // mutate() gives this view its own drawable state, so tinting does not change other
            // users of the same resource.
            setIconDrawable(ImageUtils.getDrawableCompat(context, drawableResId).mutate())
        }

        return this
    }

    /**
     * Set icon for title
     * @param drawable drawable
     */
    fun setIconDrawable(drawable: Drawable?): RightCheckboxSpoiler {
        // A null drawable skips tinting but still clears the image and leaves the icon view
        // visible.
        if (leftIconTintColor != 0 && drawable != null) {
            drawable.mutate()?.setTint(leftIconTintColor)
        }

        icon.setImageDrawable(drawable)
        icon.visibility = View.VISIBLE

        return this
    }

    /**
     * Set tint color for drawables.
     * @param colorRes ColorRes
     */
    fun setTintColor(@ColorRes colorRes: Int) {
        // This only affects icons set afterwards, because tint is applied inside setIconDrawable.
        // An icon that is already shown keeps its old tint.
        leftIconTintColor = ContextCompat.getColor(context, colorRes)
    }

    /**
     * Get access to icon view
     * @return iconView
     */
    fun getIconView(): ImageView = icon

    /**
     * Set text for title
     * @param text StringRes
     */
    fun setText(@StringRes text: Int): RightCheckboxSpoiler {
        title.setText(text)
        return this
    }

    /**
     * Set text for title
     * @param text String
     */
    fun setText(text: String?): RightCheckboxSpoiler {
        title.text = text
        return this
    }

    /**
     * Set text for title
     * @param text Spanned
     */
    fun setText(text: Spanned?): RightCheckboxSpoiler {
        title.text = text
        return this
    }

    /**
     * Get title text
     * @return CharSequence
     */
    fun getText(): CharSequence {
        return title.text
    }

    /**
     * Set text color
     * @param color color
     */
    fun setTextColor(@ColorInt color: Int): RightCheckboxSpoiler {
        title.setTextColor(color)
        return this
    }

    /**
     * Get access to title view
     * @return titleView
     */
    fun getTitleView(): TextView = title

    /**
     * Get access to checkbox view
     * @return checkboxView
     */
    fun getCheckboxView(): AppCompatCheckBox = checkBox

    /**
     * Set checked state of the checkbox
     */
    fun setChecked(isChecked: Boolean): RightCheckboxSpoiler {
        checkBox.isChecked = isChecked
        return this
    }

    /**
     * Get checked state
     * @return isChecked
     */
    fun isChecked(): Boolean {
        return checkBox.isChecked
    }

    /**
     * Important: It setups listener on AppCompatCheckBox, not on External view
     */
    fun setOnCheckedChangeListener(l: (compoundButton: CompoundButton?, isChecked: Boolean) -> Unit): RightCheckboxSpoiler = apply {
        // Unlike the nullable overload, this one always enables the checkbox and the wrapper.
        checkBox.setOnCheckedChangeListener(l)
        checkBox.isClickable = true
        checkBox.isFocusable = true
        checkBox.isEnabled = true

        makeViewClickable(true)
    }

    /**
     * Important: It setups listener on AppCompatCheckBox, not on External view
     */
    fun setOnCheckedChangeListener(l: CompoundButton.OnCheckedChangeListener?): RightCheckboxSpoiler {
        checkBox.setOnCheckedChangeListener(l)
        // A null listener disables the checkbox and removes the wrapper's click handler. Whichever
        // of these listener setters runs last decides whether the row is interactive.
        checkBox.isClickable = l != null
        checkBox.isFocusable = l != null
        checkBox.isEnabled = l != null

        makeViewClickable(l != null)

        return this
    }

    /**
     * Important: It setups listener on AppCompatCheckBox, not on External view.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        // super is not called, so the root layout gets no listener. Clicks arrive only through the
        // checkbox or through the wrapper's forwarding.
        onClickListener = l

        checkBox.setOnClickListener(l)
        checkBox.isClickable = l != null
        checkBox.isFocusable = l != null
        checkBox.isEnabled = l != null

        makeViewClickable(l != null)
    }

    /**
     * Makes the row interactive without setting any listener. Wrapper clicks then just toggle the
     * checkbox.
     */
    fun enable() {
        checkBox.isClickable = true
        checkBox.isFocusable = true
        checkBox.isEnabled = true

        makeViewClickable(true)
    }

    /**
     * Installs or removes the whole-row click handler on the wrapper.
     */
    private fun makeViewClickable(clickable: Boolean) {
        if (clickable) {
            wrapper.setOnClickListener {
                // Setting isChecked in code still fires any OnCheckedChangeListener on the
                // checkbox.
                checkBox.isChecked = !checkBox.isChecked

                if (onClickListener != null) {
                    // callOnClick only runs the checkbox's click listener and does not toggle it,
                    // so the state flipped above is not flipped back.
                    checkBox.callOnClick()
                }
            }
        } else {
            wrapper.setOnClickListener(null)
        }
    }
}
