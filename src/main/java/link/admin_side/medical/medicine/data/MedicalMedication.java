/*
 * Holds the medications list returned by the server; each Medication carries an id, name, image
 * and a visibility code stored as a string.
 */
package link.admin_side.medical.medicine.data;

import java.util.List;

public class MedicalMedication {
    public List<Medication> medicationList;

    public static class Medication {
        public String id;
        public String name;
        public String image;
        /** "1" short and long term, "2" short term only, "3" long term only. */
        public String visibility;
    }
}
