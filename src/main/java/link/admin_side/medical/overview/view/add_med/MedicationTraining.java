/*
 * Builds the training panel of the long-term medication form and adds it hidden to the caller's
 * container. The administrator is chosen from an Admins list through the activity's popup, with
 * the uid kept as the field's tag; the training-date tag defaults to today. For an existing record
 * the fields are prefilled from doses.longview.medicShort. getData reads tags and texts back, and
 * adds parent-only keys when MedicalShortMedActivity.isParent is set.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

public class MedicationTraining {
    private View view;
    private Doses doses;
    private Admins admins;
    private boolean isLong;
    private EditText editAdministrator, editTrainingFor, editTrainingBy, editTrainingDate, editTrainingNotes;
    private RightCheckboxSpoiler checkBox;
    private Activity context;
    private TextView descr;

    MedicationTraining(Activity context, LinearLayout subView, Doses doses, Admins admins, boolean isLong) {
        super();
        view = View.inflate(context, R.layout.medical_long_training, null);
        this.doses = doses;
        this.admins = admins;
        this.isLong = isLong;
        this.context = context;
        initView();
        subView.addView(view);
        subView.setVisibility(View.GONE);
    }

    private void initView() {
        // Long-term parent: the staff block parentVer is hidden, and the notes field starts
        // disabled until the checkbox is ticked. Long-term staff hides nteParent instead.
        // Short-term forms hide neither block.
        if (isLong && MedicalShortMedActivity.isParent) {
            view.findViewById(R.id.parentVer).setVisibility(View.GONE);
            checkBox = view.findViewById(R.id.medical_long_training_training_required_checkbox);
            editTrainingNotes = view.findViewById(R.id.childNte);
            descr = view.findViewById(R.id.descr);
            checkBox.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_checkbox));
            descr.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_description));
            editTrainingNotes.setEnabled(false);
            checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (buttonView, isChecked) -> editTrainingNotes.setEnabled(isChecked));
        } else if (isLong) {
            view.findViewById(R.id.nteParent).setVisibility(View.GONE);
        }
        editAdministrator = view.findViewById(R.id.childEditName07);
        // The item handler indexes into getAdminList, so the popup must list admins in that same
        // order.
        editAdministrator.setOnClickListener(v -> {
            ((ActivityNavigateMoxy) context).showPopup(new ArrayList<>(admins.getAdminList()), context.getString(R.string.longTerm_add_selector_administrators));
            ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                editAdministrator.setText(admins.getAdminList().get(position).getFirst_name().concat(" " + admins.getAdminList().get(position).getLast_name()));
                editAdministrator.setTag(admins.getAdminList().get(position).getUid());
                ((ActivityNavigateMoxy) context).builder.dismiss();
            });
        });

        editTrainingFor = view.findViewById(R.id.childEditName020);
        editTrainingBy = view.findViewById(R.id.childEditName021);
        editTrainingDate = view.findViewById(R.id.childEditName022);
        // The date tag defaults to today, so getData always has a med_training_date even if no
        // date is picked.
        editTrainingDate.setTag(DateUtils.getCurrDate());

        editTrainingDate.setOnClickListener(v -> DateUtils.showDateDialogFormat(context, editTrainingDate));

        if (doses != null && isLong) {
            for (int i = 0; i < admins.getAdminList().size(); i++) {
                // Shows the name of the admin whose uid matches the stored one. If none matches,
                // the text stays unchanged, but the stored uid is still set as the tag and so is
                // still sent.
                if (admins.getAdminList().get(i).getUid().equals(doses.longview.medicShort.training_administrator)) {
                    editAdministrator.setText(admins.getAdminList().get(i).getFirst_name() + " " + admins.getAdminList().get(i).getLast_name());
                }
            }
            editAdministrator.setTag(doses.longview.medicShort.training_administrator);
            editTrainingFor.setText(doses.longview.medicShort.training_for);
            editTrainingBy.setText(doses.longview.medicShort.training_by);
            // "00.00.0000" is treated as no saved date, so the field keeps today's default tag.
            if (!doses.longview.medicShort.training_date.equals("00.00.0000")) {
                editTrainingDate.setText(new DateFormat(DateUtils.getRightDate(doses.longview.medicShort.training_date)).getCurrentDateFormat());
                editTrainingDate.setTag(doses.longview.medicShort.training_date);
            }
        }
    }

    /**
     * Short-term forms return an empty map. training_administrator is added only once a tag
     * exists. The parent keys rely on checkBox and editTrainingNotes, which initView looks up only
     * under the same static isParent flag. training_required is "1" when ticked and "0" otherwise.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        if (isLong) {
            if (editAdministrator.getTag() != null) {
                data.put("training_administrator", editAdministrator.getTag().toString());
            }
            data.put("training_for", editTrainingFor.getText().toString());
            data.put("training_by", editTrainingBy.getText().toString());
            data.put("med_training_date", editTrainingDate.getTag().toString());
            if (MedicalShortMedActivity.isParent) {
                data.put("training_required", checkBox.isChecked() ? "1" : "0");
                data.put("training_notes", editTrainingNotes.getText().toString());
            }
        }
        return data;
    }

}
