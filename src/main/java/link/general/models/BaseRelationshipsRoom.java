/*
 * Gson shape for a nested "room" object that carries only a title; both levels are Serializable so
 * they travel with the child that holds them.
 */
package link.general.models;

import java.io.Serializable;

public class BaseRelationshipsRoom implements Serializable {
    private Room room;

    public Room getRoom() {
        return room;
    }

    public static class Room implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
