/*
 * Reuses ChildrenSelectActivity as it is and changes only the title resource returned from
 * getTitleRes.
 */
package link.general.selectors.children;

import link.babysdays.R;

/** The children picker in deselect mode: the children ticked are the ones left out. */
public class ChildrenDeselectActivity extends ChildrenSelectActivity {
    @Override
    protected int getTitleRes() {
        return R.string.progress_children_deselect_title;
    }
}
