/*
 * A Serializable holder for a list of visitors, each with an id, first and last name, visit date
 * and photo path. The list is not created here, so visitors is null until it is set.
 */
package link.admin_side.settings.visitors.visitor.data;

import java.io.Serializable;
import java.util.List;

public class Visitors implements Serializable {
    public List<Visitor> visitors;

    public static class Visitor implements Serializable {
        public String id;
        public String first_name;
        public String last_name;
        public String date;
        public String photo_path;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }
}
