package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.parent_side.medical.model.UsersItems;

public class MedicationPrviousDose {
    private View view;
    private Doses doses;
    private boolean isLong, isParent, popFirst, popSec;
    private Dialog dialog, dialogSec;
    private LinearLayout linearLayoutHide;
    public InfocellView textView1;
    public TextView textView2;
    public EditText editText9, editText11, editText12, editText13, editText14, editText15,
            editText014, editText015;
    public TextView txtDosageDescr, txtDosage;
    Activity context;

    public MedicationPrviousDose(Activity context, LinearLayout subView, Doses doses, boolean isLong, boolean isParent) {
        super();
        view = View.inflate(context, R.layout.medical_previous_dose, null);
        this.context = context;
        this.doses = doses;
        this.isLong = isLong;
        this.isParent = isParent;
        initView();
        subView.addView(view);
        subView.setVisibility(View.GONE);
    }

    private void initView() {
        textView1 = view.findViewById(R.id.textViewBodyDOSE);
        textView2 = view.findViewById(R.id.textNear);
        txtDosage = view.findViewById(R.id.dosage);
        txtDosageDescr = view.findViewById(R.id.childTextName11);
        if (isParent) {
            textView1.setText(context.getString(R.string.ps_medical_longTerm_add_spoiler_previousDoseGiven_infocell_android, "the child"));
            txtDosage.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageGiven));
            txtDosageDescr.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageDescription));
            textView2.setVisibility(View.GONE);
        } else {
            textView1.setText(context.getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, "the child"));
            textView2.setVisibility(View.GONE);
        }

        linearLayoutHide = view.findViewById(R.id.hideLayout);

        final View view = View.inflate(context, R.layout.popup_radiobuttons, null);
        editText9 = this.view.findViewById(R.id.childEd1);
        editText9.setText(context.getString(R.string.application_item_no));
        editText9.setOnClickListener(v -> showPopupFirst(view));

        editText11 = this.view.findViewById(R.id.childEditName11);

        editText12 = this.view.findViewById(R.id.childEditName12);
        editText12.setOnClickListener(v -> {
            if (!MedicalShortMedActivity.isParent && MedicalShortMedActivity.usersList != null) {
                ((ActivityNavigateMoxy) context)
                        .showPopup(new ArrayList<>(MedicalShortMedActivity.usersList.userlist),
                                context.getString(R.string.longTerm_add_selector_givenBy));
                ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                    editText12.setText(MedicalShortMedActivity.usersList.userlist.get(position).toString());
                    editText12.setTag(MedicalShortMedActivity.usersList.userlist.get(position).uid);
                    ((ActivityNavigateMoxy) context).builder.dismiss();
                });
            } else if (!MedicalShortMedActivity.isParent && MedicalShortMedActivity.usersList == null) {
                showAlertDialog(context.getString(R.string.medical_selct_child_new_short));
            } else {
                if (MedicalShortMedActivity.copyMed != null) {
                    ((ActivityNavigateMoxy) context)
                            .showPopup(new ArrayList<>(MedicalShortMedActivity.copyMed.result),
                                    context.getString(R.string.shortTerm_add_edittext_givenByPlaceholder));
                    UsersItems copyMed = MedicalShortMedActivity.copyMed;
                    ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view12, position, id) -> {
                        editText12.setText(copyMed.result.get(position).toString());
                        editText12.setTag(copyMed.result.get(position).uid);
                        ((ActivityNavigateMoxy) context).builder.dismiss();
                    });
                }
            }
        });

        editText13 = this.view.findViewById(R.id.childEditName13);
        editText13.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editText13.setTag(DateUtils.getCurrDate());
        editText13.setOnClickListener(v -> DateUtils.showDateDialogFormat(context, editText13));

        editText14 = this.view.findViewById(R.id.childEditName14);
        editText14.setTag(DateUtils.getCurrTime());
        String hour = DateUtils.getCurrTime().substring(0, 2);
        String minute = DateUtils.getCurrTime().substring(3);
        editText14.setText(DateFormat.getTimeFormat(hour, minute));
        editText14.setOnClickListener(v -> DateUtils.showNewTimeDialog(context, editText14));

        editText15 = this.view.findViewById(R.id.childEditName15);
    }

    public void showAlertDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, i) -> dialog.dismiss());
        final AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_error));
        alert.setMessage(error);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        try {
            data.put("dosage_given", editText9.getText().toString());
            if (editText9.getText().toString().equalsIgnoreCase(context.getString(R.string.word_yes))) {
                data.put("dosage_given_description", editText11.getText().toString());
                data.put("date", editText13.getTag().toString());
                data.put("time", editText14.getTag().toString());
                data.put("additional_notes", editText15.getText().toString());
                data.put("given_by", editText12.getTag().toString());
            }
            LogApp.debug("medic", "HASHMAP " + data);
        } catch (Exception e) {
            LogApp.debug("medic", "e " + e.getMessage());
        }
        return data;
    }

    public void showPopupFirst(View view1) {
        if (!popFirst) {
            dialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;
            RadioGroup radio_grup = view1.findViewById(R.id.group);
            radio_grup.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton r = view1.findViewById(group.getCheckedRadioButtonId());
                r.setChecked(true);
                if (group.getCheckedRadioButtonId() == R.id.one) {
                    editText9.setText(context.getString(R.string.application_item_yes));
                    linearLayoutHide.setVisibility(View.VISIBLE);
                    if (isParent) {
                        setParentStrings(linearLayoutHide);
                    }
                } else {
                    editText9.setText(context.getString(R.string.application_item_no));
                    linearLayoutHide.setVisibility(View.GONE);
                }
                dialog.dismiss();
            });
            dialog.setContentView(view1);
            dialog.show();
            popFirst = true;
        } else {
            dialog.show();
        }
    }

    private void setParentStrings(View view) {
        TextView names = view.findViewById(R.id.childTextName11);
        TextView names2 = view.findViewById(R.id.childTextName12);
        TextView names3 = view.findViewById(R.id.childTextName13);
        TextView names4 = view.findViewById(R.id.childTextName14);
        TextView names5 = view.findViewById(R.id.childTextName15);
        names.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageDescription));
        names2.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_givenBy));
        names3.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_date));
        names4.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_time));
        names5.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_additionalNotes));
    }
}
