/*
 * Shape of the groups answer; each GroupItem's id becomes the identity of its
 * PermissionGroupViewItem row.
 */
package link.admin_side.legal.permissions.group.models;

import java.util.List;

/**
 * The groups answer: {"groupItemList": [{"id", "title"}]}.
 */
public class PermissionGroupItems {

    public List<GroupItem> groupItemList;

    public static class GroupItem {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
