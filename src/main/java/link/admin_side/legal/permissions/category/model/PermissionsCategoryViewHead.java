/*
 * Header row of the categories list. Built on AbstractItem with the fixed id "head", it equals any
 * other header of the same class. It stores string resource ids for its text and button, and it
 * routes the button to the hosting screen through FooterButtonActionable. setRequestInProgress
 * changes the button's enabled state only on the next bind.
 */
package link.admin_side.legal.permissions.category.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.interfaces.FooterButtonActionable;

/**
 * Header of the category list: an explaining text and the add button of the list's screen (its
 * FooterButtonActionable), always shown; the footer repeats it from three entries on.
 */
public class PermissionsCategoryViewHead extends AbstractItem<PermissionsCategoryViewHead.HeadViewHolder> {

    /**
     * String resource ids, not text, so the text is resolved by setText when the header is bound.
     */
    private final int text, button;
    /**
     * The constructor's Context cast to FooterButtonActionable, so constructing the header throws
     * ClassCastException if the screen does not implement it.
     */
    private final FooterButtonActionable screen;
    /**
     * Read only in bindViewHolder, so a change shows only after the adapter rebinds this item.
     */
    private boolean requestInProgress;

    public PermissionsCategoryViewHead(Context context, boolean isPolicies) {
        this(context, isPolicies ? R.string.policyCategory_overview_head : R.string.permissionCategory_overview_head,
                isPolicies ? R.string.policyCategory_overview_button : R.string.permissionCategory_overview_button);
    }

    /**
     * Protected so that PermissionsGroupViewHead can reuse the layout and button routing with its
     * own strings.
     */
    protected PermissionsCategoryViewHead(Context screen, int text, int button) {
        // Every header shares the id "head". Two headers of this class are equal, and two group
        // headers are equal, but a group header never equals a category header, because equals
        // compares classes.
        super("head");
        this.text = text;
        this.button = button;
        this.screen = (FooterButtonActionable) screen;
    }

    public void setRequestInProgress(boolean requestInProgress) {
        this.requestInProgress = requestInProgress;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.permissions_view_head;
    }

    @Override
    public HeadViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new HeadViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, HeadViewHolder holder, int position, List<Object> payloads) {
        holder.text.setText(text);
        holder.add.setText(button);
        holder.add.setOnClickListener(v -> screen.onFooterButtonClick());
        // For example, after setRequestInProgress(true) and a rebind, taps on add do nothing until
        // the flag is set false and the item is bound again.
        holder.add.setEnabled(!requestInProgress);
    }

    public static class HeadViewHolder extends FlexibleViewHolder {

        final TextView text, add;

        HeadViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            text = view.findViewById(R.id.permissions_head_text);
            add = view.findViewById(R.id.permissions_head_add);
        }
    }
}
