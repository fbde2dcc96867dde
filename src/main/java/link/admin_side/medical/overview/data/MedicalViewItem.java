/*
 * Medication carries only a child's first and last name; the add-medication screen fills it by
 * hand and passes it to the selector.
 */
package link.admin_side.medical.overview.data;

public class MedicalViewItem {

    public static class Medication {
        public String first_name, last_name;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }
}
