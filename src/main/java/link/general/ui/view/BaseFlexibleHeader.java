/*
 * Abstract base that adds nothing to AbstractItem except a constructor forwarding the item id,
 * with the view holder type left to subclasses.
 */
package link.general.ui.view;

import androidx.recyclerview.widget.RecyclerView;

import link.admin_side.galleries.models.AbstractItem;

/** Base of the list headers (added as the adapter's scrollable header). */
public abstract class BaseFlexibleHeader<VH extends RecyclerView.ViewHolder> extends AbstractItem<VH> {
    public BaseFlexibleHeader(String id) {
        super(id);
    }
}
