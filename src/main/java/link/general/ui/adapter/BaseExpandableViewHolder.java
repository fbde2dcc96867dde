/*
 * Gives the app's expandable rows a view holder type over the library's ExpandableViewHolder,
 * passing the view, adapter and optional sticky-header flag straight through.
 */
package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.ExpandableViewHolder;

@SuppressWarnings("rawtypes")
public class BaseExpandableViewHolder extends ExpandableViewHolder {
    public BaseExpandableViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }

    public BaseExpandableViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
        super(view, adapter, stickyHeader);
    }
}
