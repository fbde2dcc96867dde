/*
 * Base for top-level list items that a FlexibleAdapter can open to show sub items; the adapter
 * reads and sets the expanded flag and shows getSubItems below the item.
 */
package link.general.ui.adapter;

import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;

/** Expandable item (level 0) that keeps its expanded flag and its sub items. */
@SuppressWarnings("rawtypes")
public abstract class BaseExpandableItem<VH extends BaseExpandableViewHolder> extends AbstractItem<VH>
        implements IExpandable<VH, IFlexible> {
    /**
     * Starts collapsed.
     */
    private boolean expanded;
    /**
     * Returned as is, so callers add sub items straight to this list.
     */
    private final List<IFlexible> subItems = new ArrayList<>();

    public BaseExpandableItem(String id) {
        super(id);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getExpansionLevel() {
        return 0;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return subItems;
    }
}
