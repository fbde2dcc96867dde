package link.admin_side.medical.overview.view.record_dose;

import java.io.Serializable;

public class Doses implements Serializable {
    public Record longview, shortview;

    public static class Record implements Serializable {
        public MedicShort medicShort;
    }

    public static class MedicShort implements Serializable {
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
