/*
 * Binds six views of a WellbeingNextStepActivity screen at construction and forwards each click,
 * with those views and the clicked view, to the activity's onAddEyoClick, which holds the actual
 * behaviour.
 */
package link.admin_side.wellbeing.next;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class WellbeingNextStepClickListener implements View.OnClickListener {
    public final WellbeingNextStepActivity activity;
    public final LinearLayout firstLayout;
    public final View anchorView;
    public final LinearLayout secondLayout;
    public final Button button;
    public final EditText editText;
    public final RelativeLayout relativeLayout;

    /**
     * Parameters take secondLayout before anchorView, matching the argument order used in onClick.
     */
    public WellbeingNextStepClickListener(WellbeingNextStepActivity activity, LinearLayout firstLayout, LinearLayout secondLayout,
                                   View anchorView, Button button, EditText editText, RelativeLayout relativeLayout) {
        this.activity = activity;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.anchorView = anchorView;
        this.button = button;
        this.editText = editText;
        this.relativeLayout = relativeLayout;
    }

    @Override
    public final void onClick(View view) {
        // Stored views are fixed at construction, so every click reuses the same objects; the
        // clicked view goes last.
        activity.onAddEyoClick(firstLayout, secondLayout,
                anchorView, button, editText, relativeLayout, view);
    }
}
