/*
 * Builds the previous-dose panel of the medication form. It inflates a layout, wires its fields
 * and adds the panel to the caller's container, then hides that container. The dosage-given field
 * opens a yes/no radio dialog: yes reveals the hidden block of detail fields, and no hides it
 * again. The given-by field offers people from static lists in MedicalShortMedActivity, picking
 * the list by that activity's isParent flag, and stores the chosen uid as the field's tag. getData
 * later reads back the texts and tags, so for given-by, date and time the tags are what is sent,
 * not the shown text.
 */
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
    /**
     * popFirst records whether the yes/no dialog has already been built, so that later taps reuse
     * it.
     */
    private boolean isLong, isParent, popFirst, popSec;
    private Dialog dialog, dialogSec;
    private LinearLayout linearLayoutHide;
    public InfocellView infocellDose;
    public TextView textNear;
    public EditText editDosageGiven, editDosageDescription, editGivenBy, editDate, editTime, editNotes,
            editText014, editText015;
    public TextView txtDosageDescr, txtDosage;
    Activity context;

    /**
     * initView runs before subView.addView, so the panel is complete when attached. The container
     * is left GONE, so the caller must make it visible.
     */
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
        infocellDose = view.findViewById(R.id.textViewBodyDOSE);
        textNear = view.findViewById(R.id.textNear);
        txtDosage = view.findViewById(R.id.dosage);
        txtDosageDescr = view.findViewById(R.id.childTextName11);
        // Parent mode swaps the info text and both dosage labels for parent-side strings. Both
        // branches hide textNear, and both pass "the child" as the name in the info text.
        if (isParent) {
            infocellDose.setText(context.getString(R.string.ps_medical_longTerm_add_spoiler_previousDoseGiven_infocell_android, "the child"));
            txtDosage.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageGiven));
            txtDosageDescr.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageDescription));
            textNear.setVisibility(View.GONE);
        } else {
            infocellDose.setText(context.getString(R.string.shortTerm_add_spoiler_previousDose_infocell_android, "the child"));
            textNear.setVisibility(View.GONE);
        }

        linearLayoutHide = view.findViewById(R.id.hideLayout);

        // The radio popup is inflated once, and every tap passes the same instance. This is why
        // showPopupFirst builds its dialog only on the first call.
        final View popupView = View.inflate(context, R.layout.popup_radiobuttons, null);
        editDosageGiven = view.findViewById(R.id.childEd1);
        // The field starts at the localized "no", which matches the hidden detail block. getData
        // therefore sends only dosage_given until the user picks yes.
        editDosageGiven.setText(context.getString(R.string.application_item_no));
        editDosageGiven.setOnClickListener(v -> showPopupFirst(popupView));

        editDosageDescription = view.findViewById(R.id.childEditName11);

        editGivenBy = view.findViewById(R.id.childEditName12);
        editGivenBy.setOnClickListener(v -> {
            // Staff side with a loaded user list: the activity's shared list popup is shown. The
            // click handler reads the same position from userlist, so the popup and userlist must
            // keep the same order.
            if (!MedicalShortMedActivity.isParent && MedicalShortMedActivity.usersList != null) {
                ((ActivityNavigateMoxy) context)
                        .showPopup(new ArrayList<>(MedicalShortMedActivity.usersList.userlist),
                                context.getString(R.string.longTerm_add_selector_givenBy));
                ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view1, position, id) -> {
                    editGivenBy.setText(MedicalShortMedActivity.usersList.userlist.get(position).toString());
                    editGivenBy.setTag(MedicalShortMedActivity.usersList.userlist.get(position).uid);
                    ((ActivityNavigateMoxy) context).builder.dismiss();
                });
            } else if (!MedicalShortMedActivity.isParent && MedicalShortMedActivity.usersList == null) {
                // Staff side with no user list yet: an error alert is shown instead of a picker.
                showAlertDialog(context.getString(R.string.medical_selct_child_new_short));
            } else {
                // Parent side: the picker is filled from copyMed.result. If copyMed is null, the
                // tap does nothing.
                if (MedicalShortMedActivity.copyMed != null) {
                    ((ActivityNavigateMoxy) context)
                            .showPopup(new ArrayList<>(MedicalShortMedActivity.copyMed.result),
                                    context.getString(R.string.shortTerm_add_edittext_givenByPlaceholder));
                    // copyMed is copied into a local, so the item handler reads the same object
                    // that filled the popup even if the static field is later replaced.
                    UsersItems copyMed = MedicalShortMedActivity.copyMed;
                    ((ActivityNavigateMoxy) context).listView.setOnItemClickListener((parent, view12, position, id) -> {
                        editGivenBy.setText(copyMed.result.get(position).toString());
                        editGivenBy.setTag(copyMed.result.get(position).uid);
                        ((ActivityNavigateMoxy) context).builder.dismiss();
                    });
                }
            }
        });

        editDate = view.findViewById(R.id.childEditName13);
        // The field shows a formatted date, while its tag holds the raw value from
        // DateUtils.getCurrDate. getData sends the tag, not the shown text.
        editDate.setText(new DateFormat(DateUtils.getCurrDate()).getCurrentDateFormat());
        editDate.setTag(DateUtils.getCurrDate());
        editDate.setOnClickListener(v -> DateUtils.showDateDialogFormat(context, editDate));

        editTime = view.findViewById(R.id.childEditName14);
        editTime.setTag(DateUtils.getCurrTime());
        // The current time is cut at fixed positions: the first two characters give the hour and
        // everything from index 3 gives the minute. For example, "09:05" gives "09" and "05".
        String hour = DateUtils.getCurrTime().substring(0, 2);
        String minute = DateUtils.getCurrTime().substring(3);
        editTime.setText(DateFormat.getTimeFormat(hour, minute));
        editTime.setOnClickListener(v -> DateUtils.showNewTimeDialog(context, editTime));

        editNotes = view.findViewById(R.id.childEditName15);
    }

    /**
     * Shows an error alert that cannot be cancelled or closed by touching outside, so only the OK
     * button dismisses it.
     */
    public void showAlertDialog(String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false).setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, i) -> dialog.dismiss());
        final AlertDialog alert = builder.create();
        alert.setTitle(context.getString(R.string.application_alert_error));
        alert.setMessage(error);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * dosage_given is always put. The detail keys are added only when that text equals
     * R.string.word_yes, ignoring case. Any exception is logged and the map built so far is
     * returned. For example, if yes is chosen but nobody is picked, the null given-by tag makes
     * given_by's toString throw. Because given_by is put last, the earlier keys are still
     * returned.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        try {
            data.put("dosage_given", editDosageGiven.getText().toString());
            if (editDosageGiven.getText().toString().equalsIgnoreCase(context.getString(R.string.word_yes))) {
                data.put("dosage_given_description", editDosageDescription.getText().toString());
                data.put("date", editDate.getTag().toString());
                data.put("time", editTime.getTag().toString());
                data.put("additional_notes", editNotes.getText().toString());
                data.put("given_by", editGivenBy.getTag().toString());
            }
            LogApp.debug("medic", "HASHMAP " + data);
        } catch (Exception e) {
            LogApp.debug("medic", "e " + e.getMessage());
        }
        return data;
    }

    /**
     * The first call builds the dialog, attaches the listener and content, and sets popFirst.
     * Later calls only re-show the same dialog, which keeps the last radio choice.
     */
    public void showPopupFirst(View popupView) {
        if (!popFirst) {
            dialog = new Dialog(context, R.style.AppCompatAlertDialogStyle);
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().getAttributes().windowAnimations = R.style.AppCompatAlertDialogStyle;
            RadioGroup radioGroup = popupView.findViewById(R.id.group);
            // The listener fires only when the checked button changes. Tapping the option that is
            // already checked leaves the dialog open until the user touches outside it.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton radioButton = popupView.findViewById(group.getCheckedRadioButtonId());
                radioButton.setChecked(true);
                // R.id.one stands for yes, and any other checked id is treated as no.
                if (group.getCheckedRadioButtonId() == R.id.one) {
                    editDosageGiven.setText(context.getString(R.string.application_item_yes));
                    linearLayoutHide.setVisibility(View.VISIBLE);
                    // In parent mode the detail titles are relabelled each time yes is picked.
                    if (isParent) {
                        setParentStrings(linearLayoutHide);
                    }
                } else {
                    editDosageGiven.setText(context.getString(R.string.application_item_no));
                    linearLayoutHide.setVisibility(View.GONE);
                }
                dialog.dismiss();
            });
            dialog.setContentView(popupView);
            dialog.show();
            popFirst = true;
        } else {
            dialog.show();
        }
    }

    /**
     * Looks up the title views inside the view it is given, which here is the hidden detail block,
     * and sets parent-side wording on each.
     */
    private void setParentStrings(View view) {
        TextView dosageDescriptionTitle = view.findViewById(R.id.childTextName11);
        TextView givenByTitle = view.findViewById(R.id.childTextName12);
        TextView dateTitle = view.findViewById(R.id.childTextName13);
        TextView timeTitle = view.findViewById(R.id.childTextName14);
        TextView notesTitle = view.findViewById(R.id.childTextName15);
        dosageDescriptionTitle.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_dosageDescription));
        givenByTitle.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_givenBy));
        dateTitle.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_date));
        timeTitle.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_time));
        notesTitle.setText(view.getResources().getString(R.string.ps_medical_longTerm_add_edittext_additionalNotes));
    }
}
