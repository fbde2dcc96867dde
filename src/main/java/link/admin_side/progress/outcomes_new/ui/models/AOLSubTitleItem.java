/*
 * Reuses AOLTitleItem's id, title, icon and color and its TitleVH holder, but with its own layout.
 * Implementing IHeader lets FlexibleAdapter treat it as the section header for the AOLItems whose
 * getHeader returns it.
 */
package link.admin_side.progress.outcomes_new.ui.models;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import link.babysdays.R;

/** Group title: the sticky header of its AOLItems. */
public class AOLSubTitleItem extends AOLTitleItem implements IHeader<AOLTitleItem.TitleVH> {

    public AOLSubTitleItem(String id, String title, String icon, String color) {
        super(id, title, icon, color);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.progress_aol_subtitle_item;
    }

    @Override
    public TitleVH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new TitleVH(view, adapter, true);
    }
}
