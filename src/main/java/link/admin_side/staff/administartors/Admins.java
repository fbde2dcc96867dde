/*
 * Gson target for a list of administrators: the JSON key "administrators" fills adminList, and
 * each entry fills an Administrator by matching field names. Both types are Serializable, so they
 * can be put into Intents and Bundles.
 */
package link.admin_side.staff.administartors;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Admins implements Serializable {
    @SerializedName("administrators")
    private List<Administrator> adminList;

    /**
     * Null when the response had no "administrators" key, because Gson leaves an absent field at
     * its default.
     */
    public List<Administrator> getAdminList() {
        return adminList;
    }

    public static class Administrator implements Serializable {
        private String uid;
        private String username;
        private String first_name;
        private String last_name;
        private String email;
        private String image;
        /** 1 master, 2 super, 3 rooms, 5 bookkeeping */
        private int acl;
        private int room;
        private String position;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getEmail() {
            return email;
        }

        public String getImage() {
            return image;
        }

        public int getAcl() {
            return acl;
        }

        public int getRoom() {
            return room;
        }

        public String getPosition() {
            return position;
        }

        /**
         * Gives "first last", so a list or spinner that shows items through toString displays the
         * full name; a missing part prints as "null".
         */
        @Override
        public String toString() {
            return first_name + " " + last_name;
        }
    }
}
