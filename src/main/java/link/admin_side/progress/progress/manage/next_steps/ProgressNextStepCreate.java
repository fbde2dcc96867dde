/*
 * A form that collects a title, a description and an ordered list of step texts, then posts them
 * as one next step for a child. The add-step button is a two-stage control handled by
 * addStepClick: the first tap reveals the input, and later taps append steps. The save button runs
 * addNextStepClick, which validates both fields and disables itself while the post runs. It then
 * either finishes with RESULT_OK or re-enables the button through saveFailed and shows an error.
 * Steps live only in this activity's memory until they are posted.
 */
package link.admin_side.progress.progress.manage.next_steps;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Next-step form for one child (extra CHILD_ID): title, description and a list of steps; saving
 * stores the next step and closes the screen.
 */
public class ProgressNextStepCreate extends ActivityNavigateMoxy {

    public static final String CHILD_ID = "child_id";

    /**
     * Step texts in the order they were added; shown numbered from 1 and sent as a JSON array.
     */
    private final ArrayList<String> steps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.observation_next_step_create);
        setTextToActionBar(getString(R.string.observations_ns_toolbar));
        Button addStep = findViewById(R.id.obsAddStep);
        addStep.setOnClickListener(new NextStepCreateClickListener(this, findViewById(R.id.obsSteps), findViewById(R.id.obsStepInputLayout),
                findViewById(R.id.obsNoSteps), addStep, findViewById(R.id.obsStepInput), findViewById(R.id.obsAddStepWrapper)));
        Button save = findViewById(R.id.obsSaveNs);
        save.setOnClickListener(new NextStepAddClickListener(this, findViewById(R.id.obsNsTitle), findViewById(R.id.obsNsTitleLayout),
                findViewById(R.id.obsNsDescription), findViewById(R.id.obsNsDescriptionLayout), save));
    }

    /** The first tap shows the step input; each later tap adds the typed step to the list (view is the "no steps" label). */
    void addStepClick(LinearLayout container, LinearLayout inputLayout, View view, Button button, EditText input, RelativeLayout wrapper, View clicked) {
        // Visibility is the only state: anything not VISIBLE, whether GONE or INVISIBLE, counts as
        // the first tap.
        if (inputLayout.getVisibility() != View.VISIBLE) {
            inputLayout.setVisibility(View.VISIBLE);
            button.setText(R.string.observations_entry_add);
            input.requestFocus();
            return;
        }
        // Trimmed, so an entry of only spaces counts as empty and adds nothing.
        String step = input.getText().toString().trim();
        if (step.isEmpty()) {
            input.setError(getString(R.string.observations_entry_empty));
            return;
        }
        steps.add(step);
        TextView row = new TextView(this);
        // The number is the list size after adding, so the first step reads 1 and the second reads
        // 2.
        row.setText(getString(R.string.observations_ns_step_row, steps.size(), step));
        container.addView(row);
        // The "no steps" label is hidden once a step exists; nothing here shows it again.
        view.setVisibility(View.GONE);
        // The input is cleared but stays open, ready for the next step.
        input.setText("");
    }

    void addNextStepClick(EditText titleInput, LinearLayout titleLayout, EditText descriptionInput, LinearLayout descriptionLayout, Button saveButton, View clicked) {
        String title = titleInput.getText().toString().trim();
        String description = descriptionInput.getText().toString().trim();
        // Both fields are checked before returning, so both errors can show at once.
        if (title.isEmpty())
            titleInput.setError(getString(R.string.observations_entry_empty));
        if (description.isEmpty())
            descriptionInput.setError(getString(R.string.observations_entry_empty));
        if (title.isEmpty() || description.isEmpty())
            return;
        RequestParams params = new RequestParams();
        params.put("child_id", getIntent().getStringExtra(CHILD_ID));
        params.put("title", title);
        params.put("description", description);
        // For example, steps "Wash hands" and "Dry" are sent as ["Wash hands","Dry"]; with no
        // steps, "[]" is sent.
        params.put("steps", new JSONArray(steps).toString());
        // Disabled until the request ends, so a second tap cannot post twice; only saveFailed
        // enables it again.
        saveButton.setEnabled(false);
        NetworkUtils.getAsyncHttp(this).post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=coel&task=save_next_step"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonResponse, data);
                if (data) {
                    // RESULT_OK tells the calling screen that a next step was stored.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    saveFailed(saveButton);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean data) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, data);
                saveFailed(saveButton);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Used for both a refusal and a transport failure. The form keeps its input, so the user can
     * save again.
     */
    private void saveFailed(Button saveButton) {
        saveButton.setEnabled(true);
        showAlertDialog(getString(R.string.observations_save_error));
    }
}
