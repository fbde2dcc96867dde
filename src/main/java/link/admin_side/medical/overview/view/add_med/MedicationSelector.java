/*
 * Builds the medication-picker panel: an info text naming the child, and a grid of medication
 * images four to a row. The constructor casts the activity to MedicsClicker, so the host must
 * implement it; tapping an image passes that medication to getMedication. The grid is filled by a
 * Runnable posted to the view after initView. It filters medicationList by visibility code for the
 * term type and calls initPhoto for each match. initPhoto keeps column and countImage between
 * calls to know where the next image goes.
 */
package link.admin_side.medical.overview.view.add_med;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.babysdays.R;
import link.general.ui.view.InfocellView;
import link.general.utils.PicassoTrustAll;

public class MedicationSelector {
    private Activity context;
    private boolean isLong, isParent;
    private View view, viewGlobal;
    private LinearLayout linearLayout;
    private ImageView imageViewFirst, imageViewSecond, imageViewThird, imageViewFourth;
    private InfocellView textViewBody;
    private MedicalViewItem.Medication med;
    private MedicalMedication medication;
    private Doses doses;
    private MedicsClicker medicsClicker;
    /**
     * Prefix for image paths. The constructor clears it before any image loads, so
     * medication.image is passed to the loader as it stands.
     */
    private String MEDICATION_URL = "images/sted/medicament/";
    /**
     * column is the next slot (0 to 3) in the current row. countImage counts the images placed and
     * starts a new row at each multiple of four.
     */
    private int column = 0, countImage = 0;

    // Adds the medications visible for the current term type to the grid.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (medication != null) {
                for (int i = 0; i < medication.medicationList.size(); i++) {
                    if (isLong && medication.medicationList.get(i).visibility.equals("1")
                            ||
                            isLong && medication.medicationList.get(i).visibility.equals("3")) {
                        initPhoto(medication.medicationList.get(i));
                    } else if (!isLong && medication.medicationList.get(i).visibility.equals("1")
                            ||
                            !isLong && medication.medicationList.get(i).visibility.equals("2")) {
                        initPhoto(medication.medicationList.get(i));
                    }
                }
            }
            view.removeCallbacks(runnable);
        }
    };

    public MedicationSelector(Activity context, LinearLayout subView, MedicalMedication medication,
                              MedicalViewItem.Medication med, Doses doses, boolean isLong, boolean isParent) {
        super();
        view = View.inflate(context, R.layout.medical_fragment_item, null);
        // The cast throws ClassCastException if the activity does not implement MedicsClicker.
        medicsClicker = (MedicsClicker) context;
        this.medication = medication;
        this.doses = doses;
        this.med = med;
        this.context = context;
        this.isLong = isLong;
        this.countImage = 0;
        this.isParent = isParent;
        MEDICATION_URL = "";
        initView();
        subView.addView(view);
        subView.setVisibility(View.GONE);
    }

    private void initView() {
        linearLayout = view.findViewById(R.id.forFragment);
        textViewBody = view.findViewById(R.id.textViewBody);
        // Each later setText overrides the earlier ones. isParent wins with med's name, so med
        // must be non-null then. Otherwise a record in doses wins, taking longview or shortview by
        // the static MedicalShortMedActivity.isLong rather than the constructor's isLong.
        // Otherwise child, then med. If none of these applies, the text falls back to childMan or
        // "the child ".
        textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, "the child "));
        if (MedicalShortMedActivity.child != null) {
            textViewBody.setText(context.getString(R.string.
                    shortTerm_add_spoiler_select_infocell_android, MedicalShortMedActivity.child.
                    getFirst_name() + " " + MedicalShortMedActivity.child.getLast_name()));
        } else if (MedicalShortMedActivity.childMan != null) {
            textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, MedicalShortMedActivity.childMan.getFirst_name() + " " + MedicalShortMedActivity.childMan.getLast_name()));
        }
        if (doses != null) {
            if (MedicalShortMedActivity.isLong) {
                textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, doses.longview.medicShort.getFirst_name() + " " + doses.longview.medicShort.getLast_name()));
            } else {
                textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, doses.shortview.medicShort.getFirst_name() + " " + doses.shortview.medicShort.getLast_name()));
            }
        } else {
            if (MedicalShortMedActivity.child != null) {
                textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, MedicalShortMedActivity.child.getFirst_name() + " " + MedicalShortMedActivity.child.getLast_name()));
            } else if (med != null) {
                textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android,
                        med.getFirst_name() + " " + med.getLast_name()));
            }
        }
        if (isParent) {
            textViewBody.setText(context.getString(R.string.ps_medical_longTerm_add_spoiler_selectMedication_infocell_android, med.getFirst_name() + " " + med.getLast_name()));
        }
        // Replaces the info view's layout params with full width and equal s20p top and bottom
        // margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) context.getResources().getDimension(R.dimen.s20p);
        params.bottomMargin = (int) context.getResources().getDimension(R.dimen.s20p);
        textViewBody.setLayoutParams(params);
        // Posting defers the grid build to a later pass of the UI thread instead of running it
        // inside the constructor.
        view.post(runnable);
    }

    /**
     * Overwrites the info text with the staff-side string using the given name, ignoring the
     * parent-side variant.
     */
    public void setName(String name) {
        textViewBody.setText(context.getString(R.string.shortTerm_add_spoiler_select_infocell_android, name));
    }

    /**
     * A new four-slot row is inflated whenever countImage is a multiple of four, including zero,
     * and then the slot is chosen by column. Column wraps to 0 after the fourth slot. For example,
     * the fifth match arrives with countImage 4 and column 0, so it opens a new row and fills its
     * first slot. Both counters stay in step only as long as initPhoto alone changes them.
     */
    public void initPhoto(MedicalMedication.Medication medication) {
        TextView textView = null;
        if (countImage == 0 || countImage % 4 == 0) {
            viewGlobal = View.inflate(context, R.layout.medical_short_grid, null);
            linearLayout.addView(viewGlobal);
            imageViewFirst = viewGlobal.findViewById(R.id.firstImg);
            imageViewSecond = viewGlobal.findViewById(R.id.secImg);
            imageViewThird = viewGlobal.findViewById(R.id.thirdImg);
            imageViewFourth = viewGlobal.findViewById(R.id.fourthImg);
        }
        if (column == 0) {
            column++;
            imageViewFirst.setBackgroundColor(Color.WHITE);
            imageViewFirst.setOnClickListener(v -> medicsClicker.getMedication(medication));
            PicassoTrustAll.loadImage(MEDICATION_URL + medication.image, imageViewFirst);
            textView = viewGlobal.findViewById(R.id.textImg1);
        } else if (column == 1) {
            column++;
            imageViewSecond.setBackgroundColor(Color.WHITE);
            imageViewSecond.setOnClickListener(v -> medicsClicker.getMedication(medication));
            PicassoTrustAll.loadImage(MEDICATION_URL + medication.image, imageViewSecond);
            textView = viewGlobal.findViewById(R.id.textImg2);
        } else if (column == 2) {
            column++;
            imageViewThird.setBackgroundColor(Color.WHITE);
            imageViewThird.setOnClickListener(v -> medicsClicker.getMedication(medication));
            PicassoTrustAll.loadImage(MEDICATION_URL + medication.image, imageViewThird);
            textView = viewGlobal.findViewById(R.id.textImg3);
        } else if (column == 3) {
            imageViewFourth.setBackgroundColor(Color.WHITE);
            imageViewFourth.setOnClickListener(v -> medicsClicker.getMedication(medication));
            PicassoTrustAll.loadImage(MEDICATION_URL + medication.image, imageViewFourth);
            textView = viewGlobal.findViewById(R.id.textImg4);
            column = 0;
        }
        countImage++;
        textView.setText(medication.name);
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
    }
}
