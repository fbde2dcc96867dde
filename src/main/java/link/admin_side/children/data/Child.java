/*
 * Serializable child record with id, names and photo path, read through getters only; getImage
 * returns the photo field.
 */
package link.admin_side.children.data;

import java.io.Serializable;

public class Child implements Serializable {
    private long id;
    private String first_name;
    private String last_name;
    private String photo;

    public long getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getImage() {
        return photo;
    }
}
