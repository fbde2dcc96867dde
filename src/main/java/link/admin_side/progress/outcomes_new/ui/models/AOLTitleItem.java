/*
 * A list row for the outcomes adapter that shows a title, an icon and an optional background
 * colour. The constructor passes the id to the base item and stores the title twice: once through
 * setTitle as searchable text that other code may extend, and once in name as the label the row
 * shows. bindViewHolder fills the holder's text and icon views from the stored fields each time
 * the adapter binds the row.
 */
package link.admin_side.progress.outcomes_new.ui.models;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.utils.ImageUtils;

/**
 * Title row of a stage or type in the outcomes list. Shows the name it was built with; getTitle/setTitle keep the
 * searchable text, to which AOLSelectActivity appends item titles.
 */
public class AOLTitleItem extends AbstractItem<AOLTitleItem.TitleVH> {
    private final String name;
    private final String icon;
    private final String color;

    public AOLTitleItem(String id, String title, String icon, String color) {
        super(id);
        setTitle(title);
        // Kept apart from the title, so text later appended through setTitle is searchable but
        // never shows on the row.
        this.name = title;
        this.icon = icon;
        this.color = color;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.progress_aol_title_item;
    }

    @Override
    public TitleVH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        // The false is the stickyHeader flag, so this row scrolls with the list rather than
        // sticking to the top.
        return new TitleVH(view, adapter, false);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, TitleVH holder, int position, List<Object> payloads) {
        holder.text.setText(name);
        ImageUtils.setIcon(holder.icon, icon);
        // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a colour name and throws
        // IllegalArgumentException on anything else. A null colour skips the call and leaves the
        // background untouched.
        if (color != null) holder.getContentView().setBackgroundColor(Color.parseColor(color));
    }

    public static class TitleVH extends FlexibleViewHolder {
        final TextView text;
        final ImageView icon;

        TitleVH(View view, FlexibleAdapter<IFlexible> adapter, boolean stickyHeader) {
            super(view, adapter, stickyHeader);
            text = view.findViewById(R.id.progress_aol_title_text);
            icon = view.findViewById(R.id.progress_aol_title_icon);
        }
    }
}
