/*
 * Callback through which a medication selector hands the chosen medication back to its screen.
 */
package link.admin_side.medical.overview.view.add_med;

import link.admin_side.medical.medicine.data.MedicalMedication;

public interface MedicsClicker {
    void getMedication(MedicalMedication.Medication medication);
}
