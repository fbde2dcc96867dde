/*
 * Stand-in for StickyScrollViewItems' StickyScrollView (a JitPack/jcenter library no registry here serves):
 * a plain ScrollView, without the sticky-header behaviour.
 */
package com.emilsjolander.components.StickyScrollViewItems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class StickyScrollView extends ScrollView {
    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
