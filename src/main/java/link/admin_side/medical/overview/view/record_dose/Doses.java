/*
 * Holds the long-term and short-term dose records. Each Record wraps a MedicShort with the child's
 * name plus treatment and training text, all kept as strings; only the name fields have getters.
 */
package link.admin_side.medical.overview.view.record_dose;

public class Doses {
    public Record longview, shortview;

    public static class Record {
        public MedicShort medicShort;
    }

    public static class MedicShort {
        public String first_name, last_name;
        public String treatment_routine, treatment_emergency;
        public String training_administrator, training_for, training_by, training_date;

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }
    }
}
