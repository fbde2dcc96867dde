/*
 * A plain ViewPager subclass with just the two standard constructors; the one taking an
 * AttributeSet is the one layout inflation calls.
 */
package link.admin_side.settings.visitors.visitor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The ViewPager of the visitor pages (the layout names it by this class). */
public class CustomPagerAdapter extends ViewPager {
    public CustomPagerAdapter(Context context) {
        super(context);
    }

    public CustomPagerAdapter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
