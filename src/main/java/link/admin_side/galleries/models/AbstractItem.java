/*
 * Gives flexible-adapter rows an identity based on their id, plus an optional mutable title.
 * Subclasses pass their id to the constructor.
 */
package link.admin_side.galleries.models;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

/** Flexible item with an id and a title; items with the same non-empty id (and class) are equal. */
public abstract class AbstractItem<VH extends RecyclerView.ViewHolder> extends AbstractFlexibleItem<VH> {
    private final String id;
    private String title;

    public AbstractItem(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Items of different subclasses never match, even with equal ids. An item whose id is null
        // or empty is equal only to itself, through the first check.
        if (o == null || o.getClass() != getClass() || id == null || id.isEmpty()) return false;
        return id.equals(((AbstractItem<?>) o).id);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash exactly when equals falls back to identity, which keeps
        // the two consistent; for example, two rows with id "7" both hash to "7".hashCode().
        return id == null || id.isEmpty() ? System.identityHashCode(this) : id.hashCode();
    }
}
