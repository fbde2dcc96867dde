/*
 * Toggles a layout between visible and gone; invisible counts as hidden and becomes visible.
 */
package link.general.utils;

import android.view.View;
import android.widget.LinearLayout;

public class FilterUtils {
    public void showHideItems(LinearLayout layout) {
        layout.setVisibility(layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
