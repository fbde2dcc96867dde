/*
 * Group-list header that reuses the category header's layout, button routing and progress lock,
 * passing only group string ids. Because its class differs, it never equals a category header.
 */
package link.admin_side.legal.permissions.group.models;

import android.content.Context;

import link.admin_side.legal.permissions.category.model.PermissionsCategoryViewHead;
import link.babysdays.R;

/**
 * Header of the group list, like the category list's header with the group wording.
 */
public class PermissionsGroupViewHead extends PermissionsCategoryViewHead {

    public PermissionsGroupViewHead(Context context, boolean isPolicies) {
        super(context, isPolicies ? R.string.policyGroup_overview_head : R.string.permissionGroup_view_head,
                isPolicies ? R.string.policyGroup_overview_button : R.string.permissionGroup_view_button);
    }
}
