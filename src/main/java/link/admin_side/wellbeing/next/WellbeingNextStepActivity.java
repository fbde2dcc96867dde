/*
 * Sets up the wellbeing next-step screen and hands its outcome views to
 * WellbeingNextStepClickListener. onAddEyoClick does the work: the first tap reveals the input,
 * and later taps turn the typed text into a new row in the list.
 */
package link.admin_side.wellbeing.next;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

/** Wellbeing next-step form: typed outcomes are added as rows to its list. */
public class WellbeingNextStepActivity extends ActivityNavigateMoxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops if the base onCreate has already finished the activity, so no layout or listener
        // is set up for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.observation_wellbeing_next_step);
        setTextToActionBar(getString(R.string.observations_wb_toolbar));
        Button add = findViewById(R.id.obsAddOutcome);
        add.setOnClickListener(new WellbeingNextStepClickListener(this, findViewById(R.id.obsOutcomes), findViewById(R.id.obsOutcomeInputLayout),
                findViewById(R.id.obsNoOutcomes), add, findViewById(R.id.obsOutcomeInput), findViewById(R.id.obsAddOutcomeWrapper)));
    }

    /** The first tap shows the outcome input (secondLayout); each later tap adds the typed outcome to firstLayout. */
    void onAddEyoClick(LinearLayout firstLayout, LinearLayout secondLayout, View anchorView, Button button, EditText editText,
                       RelativeLayout relativeLayout, View clicked) {
        // The visibility of the input layout is the only state: while it is hidden, a tap just
        // shows it, relabels the button and focuses the field, and adds nothing.
        if (secondLayout.getVisibility() != View.VISIBLE) {
            secondLayout.setVisibility(View.VISIBLE);
            button.setText(R.string.observations_entry_add);
            editText.requestFocus();
            return;
        }
        String outcome = editText.getText().toString().trim();
        // Trimmed text is checked, so an input of only spaces counts as empty; the field shows an
        // error and no row is added.
        if (outcome.isEmpty()) {
            editText.setError(getString(R.string.observations_entry_empty));
            return;
        }
        TextView row = new TextView(this);
        row.setText(outcome);
        firstLayout.addView(row);
        // Once the first row is added, anchorView is hidden, and nothing in the shown code makes
        // it visible again.
        anchorView.setVisibility(View.GONE);
        // Clears the field but leaves the input showing, so the next tap adds the next outcome
        // straight away.
        editText.setText("");
    }
}
