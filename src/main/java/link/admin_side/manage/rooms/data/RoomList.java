/*
 * Wraps the JSON "rooms" array as a list of RoomItem; the list stays null when that key is absent.
 */
package link.admin_side.manage.rooms.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RoomList implements Serializable {
    @SerializedName("rooms")
    private List<RoomItem> roomList;

    public List<RoomItem> getRoomList() {
        return roomList;
    }
}
