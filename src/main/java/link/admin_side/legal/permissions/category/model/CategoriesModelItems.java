/*
 * Shape of the categories answer. Every field, count included, is kept as a String. The item is
 * Serializable so that it can be passed as the "category" extra to AddEditCategoryActivity.
 */
package link.admin_side.legal.permissions.category.model;

import java.io.Serializable;
import java.util.List;

/**
 * The categories answer: {"categories": [{"id", "title", "count", "image"}]}.
 */
public class CategoriesModelItems {

    public List<CategoriesModelItem> categories;

    public static class CategoriesModelItem implements Serializable {

        private String id;
        private String title;
        private String count;
        private String image;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Number of permissions or policies in the category.
         */
        public String getCount() {
            return count;
        }

        public String getImage() {
            return image;
        }
    }
}
