/*
 * Spoiler header whose arrow button is made non-clickable after the parent's setup, so taps no
 * longer reach the button's toggle listener.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Header of a drop-down list: title and a down arrow; the whole row takes the taps (its click
 * listener opens the list).
 */
public class LeftIconSpoilerDropDown extends LeftIconSpoiler {

    public LeftIconSpoilerDropDown(Context context) {
        super(context);
        setup();
    }

    public LeftIconSpoilerDropDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public LeftIconSpoilerDropDown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * This private setup does not override the parent's private one, so both run: the parent's
     * inside the super constructor, then this one.
     */
    private void setup() {
        getExpandCollapseButton().setClickable(false);
    }
}
