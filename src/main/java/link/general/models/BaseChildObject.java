/*
 * Gson shape for a child record, with JSON keys mapped by @SerializedName and everything else by
 * field name. It is Serializable, so a child, including its nested room, can be passed whole
 * between screens.
 */
package link.general.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseChildObject implements Serializable {
    private long id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("birth_date")
    private String birth;
    @SerializedName("photo")
    private String image;
    @SerializedName("room_title")
    private String roomTitle;
    /**
     * Filled from the nested "relationships" object; null when the JSON has none.
     */
    private BaseRelationshipsRoom relationships;

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Joined with one space; a missing name part prints as "null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    public String getImage() {
        return image;
    }

    public String getBirth() {
        return birth;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    /**
     * The only setter, so roomTitle can be changed after parsing without touching the JSON fields.
     */
    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public BaseRelationshipsRoom getRelationships() {
        return relationships;
    }
}
