/*
 * Forwards a click on one entry of the group edit screen to AddEditItemActivity.onItemClick. It
 * passes along the group items, the entry's position and sub-position and its spoiler, all fixed
 * when the listener was built, so each view gets its own listener.
 */
package link.admin_side.legal.permissions.group;

import android.view.View;

import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.general.ui.view.RightCheckboxSpoiler;

public final class AddEditItemClickListener implements View.OnClickListener {
    public final AddEditItemActivity activity;
    public final PermissionFullGroupItems items;
    public final int position;
    public final int subPosition;
    public final RightCheckboxSpoiler spoiler;

    public AddEditItemClickListener(AddEditItemActivity addEditItemActivity, PermissionFullGroupItems fullGroupItems, int position, int subPosition, RightCheckboxSpoiler rightCheckboxSpoiler) {
        this.activity = addEditItemActivity;
        this.items = fullGroupItems;
        this.position = position;
        this.subPosition = subPosition;
        this.spoiler = rightCheckboxSpoiler;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed as well, so the activity can tell which view inside the entry
        // fired.
        activity.onItemClick(this.items, this.position, this.subPosition, this.spoiler, view);
    }
}
