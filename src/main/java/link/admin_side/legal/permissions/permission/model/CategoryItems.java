/*
 * A serializable holder for one permission or policy record, exposed only through getters and with
 * no setters or constructor that assign its fields. The outer class holds no state of its own and
 * only namespaces CategoryItem.
 */
package link.admin_side.legal.permissions.permission.model;

import java.io.Serializable;

/**
 * Holds CategoryItem, one permission or policy as the server keeps it.
 */
public class CategoryItems {

    /**
     * {"id", "title", "content", "review" (server date), "category" (category id), "category_title"}.
     */
    public static class CategoryItem implements Serializable {

        private String id;
        private String title;
        private String content;
        private String review;
        private String category;
        /**
         * The field names spell out the keys listed above exactly, underscore included.
         */
        private String category_title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getReview() {
            return review;
        }

        public String getCategory() {
            return category;
        }

        public String getCategory_title() {
            return category_title;
        }
    }
}
