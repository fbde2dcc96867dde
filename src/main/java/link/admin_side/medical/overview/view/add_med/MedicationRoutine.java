/*
 * Builds the routine and emergency panel of the medication form, using the parent or staff layout
 * according to isParent, and adds it hidden to the caller's container. For a long-term form with
 * an existing record in doses, both text fields are prefilled from doses.longview.medicShort.
 * getData returns the two values only for long-term forms and an empty map otherwise.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.HashMap;

import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.ui.view.InfocellView;
import link.general.utils.TextUtils;

public class MedicationRoutine {
    private View view;
    InfocellView infocell;
    private Doses doses;
    private boolean isLong;
    public EditText editRoutine, editEmergency;
    private boolean isParent;

    public MedicationRoutine(Activity context, LinearLayout subView, Doses doses, boolean isLong, boolean isParent) {
        super();
        if (isParent) {
            view = View.inflate(context, R.layout.medical_long_parent_routine, null);
        } else {
            view = View.inflate(context, R.layout.medical_long_routine, null);
        }
        this.doses = doses;
        this.isLong = isLong;
        this.isParent = isParent;
        initView();
        subView.addView(view);
        subView.setVisibility(View.GONE);
    }

    private void initView() {
        editRoutine = view.findViewById(R.id.childEditName1);
        editEmergency = view.findViewById(R.id.childEditName2);
        infocell = view.findViewById(R.id.txtViewBody);
        // Long-term forms get the parent or staff info text, whether or not a record exists.
        // Short-term forms keep whatever text the layout has. Prefilling reads doses.longview, so
        // it runs only when doses is present and the form is long-term.
        if (doses != null) {
            if (isLong && isParent) {
                infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.ps_medical_longTerm_add_spoiler_routine_infocell))));
            }
            if (isLong) {
                editRoutine.setText(doses.longview.medicShort.treatment_routine);
                editEmergency.setText(doses.longview.medicShort.treatment_emergency);
                if (!isParent) infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.longTerm_add_spoiler_routine_infocell))));
            }
        } else {
            if (isLong && isParent) {
                infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.ps_medical_longTerm_add_spoiler_routine_infocell))));
            } else if (isLong) {
                infocell.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(view.getResources().getString(R.string.longTerm_add_spoiler_routine_infocell))));
            }
        }
    }

    /**
     * Short-term forms yield an empty map, so the caller gets no treatment keys from this panel.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        if (isLong) {
            data.put("treatment_routine", editRoutine.getText().toString());
            data.put("treatment_emergency", editEmergency.getText().toString());
        }
        return data;
    }
}
