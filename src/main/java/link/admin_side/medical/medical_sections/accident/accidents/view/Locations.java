/*
 * Gson target for the locations reply: a list of id and name pairs, serializable so one can go in
 * an Intent extra.
 */
package link.admin_side.medical.medical_sections.accident.accidents.view;

import java.io.Serializable;
import java.util.List;

public class Locations {
    public List<LocationItem> locations;

    public static class LocationItem implements Serializable {
        public String id;
        public String name;
    }
}
