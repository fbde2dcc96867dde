/*
 * Holds a list of users, each with a uid and a name; toString returns the name, so a User
 * displayed through toString shows just its name.
 */
package link.parent_side.medical.model;

import java.util.List;

public class UsersItems {
    public List<User> result;

    public static class User {
        public String uid;
        public String name;

        @Override
        public String toString() {
            return name;
        }
    }
}
