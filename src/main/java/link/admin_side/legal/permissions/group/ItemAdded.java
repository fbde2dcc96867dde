/*
 * Callback that PermissionModel calls after savePermission succeeds.
 */
package link.admin_side.legal.permissions.group;

/**
 * Told when a permission or policy has been saved on the server.
 */
public interface ItemAdded {

    void onAdded();
}
