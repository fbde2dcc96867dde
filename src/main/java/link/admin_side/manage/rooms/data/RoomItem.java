/*
 * A serializable room record read through Gson. @SerializedName maps the JSON keys photo, age_from
 * and age_to onto image, from and to, and the other fields use their own names. toString gives the
 * title, so the item can be shown as-is in a list.
 */
package link.admin_side.manage.rooms.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomItem implements Serializable {
    private int id;
    private String title;
    @SerializedName("photo")
    private String image;
    /**
     * from and to are ints, so a missing age key leaves them at 0 rather than null.
     */
    @SerializedName("age_from")
    private int from;
    @SerializedName("age_to")
    private int to;
    private int ratio;
    private int capacity;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getRatio() {
        return ratio;
    }

    public int getCapacity() {
        return capacity;
    }

    @Override
    public String toString() {
        return title;
    }
}
