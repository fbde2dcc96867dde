/*
 * Mutable model that AddEditItemActivity loads once and edits in place. chosen is not part of the
 * answer and starts false, then tracks each row's box.
 */
package link.admin_side.legal.permissions.group.models;

import java.util.List;

/**
 * Every permission (or policy) grouped by category, as the group editor offers them:
 * {"categories": [{"title", "items": [{"id", "title"}]}]}. chosen marks the ticked entries.
 */
public class PermissionFullGroupItems {

    public List<Category> categories;

    public static class Category {
        public String title;
        public List<Item> items;
    }

    public static class Item {
        public String id;
        public String title;
        public boolean chosen;
    }
}
