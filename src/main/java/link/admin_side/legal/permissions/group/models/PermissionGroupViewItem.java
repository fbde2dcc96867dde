/*
 * List row for one group, keyed by the group's id through AbstractItem, so rows for the same group
 * compare equal. Binding sets the title and a delete listener that opens a confirm dialog on the
 * stored Context. Only the positive button calls PermissionGroupPresenter.removeGroup, and the
 * outcome reaches the screen through the presenter's view callbacks.
 */
package link.admin_side.legal.permissions.group.models;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.group.view.PermissionGroupPresenter;
import link.babysdays.R;

/**
 * One group row: its title and a delete button that asks first, then deletes through the presenter.
 */
public class PermissionGroupViewItem extends AbstractItem<PermissionGroupViewItem.GroupViewHolder> {

    private final Context context;
    private final PermissionGroupItems.GroupItem groupItem;
    private final PermissionGroupPresenter presenter;

    public PermissionGroupViewItem(Context context, PermissionGroupItems.GroupItem groupItem, boolean isPolicies, PermissionGroupPresenter presenter) {
        // A null or empty group id makes this row equal only to itself.
        super(groupItem.getId());
        this.context = context;
        this.groupItem = groupItem;
        this.presenter = presenter;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.permissions_group_item;
    }

    @Override
    public GroupViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new GroupViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, GroupViewHolder holder, int position, List<Object> payloads) {
        holder.title.setText(groupItem.getTitle());
        // The listener is replaced on every bind, so a recycled holder always deletes the group it
        // currently shows. Cancel sends nothing.
        holder.delete.setOnClickListener(v -> new AlertDialog.Builder(context)
                .setTitle(R.string.application_alert_warning)
                .setMessage(R.string.application_alert_deleting)
                .setPositiveButton(R.string.application_alert_action_delete, (dialog, which) -> presenter.removeGroup(groupItem.getId()))
                .setNegativeButton(R.string.application_alert_action_cancel, null)
                .show());
    }

    public static class GroupViewHolder extends FlexibleViewHolder {

        final TextView title;
        /**
         * Typed as a plain View, so any view in the layout with this id can serve as the delete
         * control.
         */
        final View delete;

        GroupViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            title = view.findViewById(R.id.permissions_group_item_title);
            delete = view.findViewById(R.id.permissions_group_item_delete);
        }
    }
}
