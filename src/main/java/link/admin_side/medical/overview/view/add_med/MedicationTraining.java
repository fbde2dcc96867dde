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
    private EditText editText010, editText011, editText012, editText013, editTextNTE;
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
        if (isLong && MedicalShortMedActivity.isParent) {
            view.findViewById(R.id.parentVer).setVisibility(View.GONE);
            checkBox = view.findViewById(R.id.medical_long_training_training_required_checkbox);
            editTextNTE = view.findViewById(R.id.childNte);
            descr = view.findViewById(R.id.descr);
            checkBox.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_checkbox));
            descr.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_description));
            editTextNTE.setEnabled(false);
            checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) (buttonView, isChecked) -> editTextNTE.setEnabled(isChecked));
        } else if (isLong) {
            view.findViewById(R.id.nteParent).setVisibility(View.GONE);
        }
        editText010 = view.findViewById(R.id.childEditName07);
        editText010.setOnClickListener(v -> {
            ((ActivityNavigateMoxy) context).showPopup(new ArrayList<>(admins.getAdminList()), context.getString(R.string.longTerm_add_selector_administrators));
            ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                editText010.setText(admins.getAdminList().get(position).getFirst_name().concat(" " + admins.getAdminList().get(position).getLast_name()));
                editText010.setTag(admins.getAdminList().get(position).getUid());
                ((ActivityNavigateMoxy) context).builder.dismiss();
            });
        });

        editText011 = view.findViewById(R.id.childEditName020);
        editText012 = view.findViewById(R.id.childEditName021);
        editText013 = view.findViewById(R.id.childEditName022);
        editText013.setTag(DateUtils.getCurrDate());

        editText013.setOnClickListener(v -> DateUtils.showDateDialogFormat(context, editText013));

        if (doses != null && isLong) {
            for (int i = 0; i < admins.getAdminList().size(); i++) {
                if (admins.getAdminList().get(i).getUid().equals(doses.longview.medicShort.training_administrator)) {
                    editText010.setText(admins.getAdminList().get(i).getFirst_name() + " " + admins.getAdminList().get(i).getLast_name());
                }
            }
            editText010.setTag(doses.longview.medicShort.training_administrator);
            editText011.setText(doses.longview.medicShort.training_for);
            editText012.setText(doses.longview.medicShort.training_by);
            if (!doses.longview.medicShort.training_date.equals("00.00.0000")) {
                editText013.setText(new DateFormat(DateUtils.getRightDate(doses.longview.medicShort.training_date)).getCurrentDateFormat());
                editText013.setTag(doses.longview.medicShort.training_date);
            }
        }
    }

    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        if (isLong) {
            if (editText010.getTag() != null) {
                data.put("training_administrator", editText010.getTag().toString());
            }
            data.put("training_for", editText011.getText().toString());
            data.put("training_by", editText012.getText().toString());
            data.put("med_training_date", editText013.getTag().toString());
            if (MedicalShortMedActivity.isParent) {
                data.put("training_required", checkBox.isChecked() ? "1" : "0");
                data.put("training_notes", editTextNTE.getText().toString());
            }
        }
        return data;
    }

}
