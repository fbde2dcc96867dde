/*
 * Sends a press on the add control of the next-step form to
 * ProgressNextStepCreate.addNextStepClick. It hands over the title and description inputs, their
 * layouts and the save button captured at construction.
 */
package link.admin_side.progress.progress.manage.next_steps;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class NextStepAddClickListener implements View.OnClickListener {

  private final ProgressNextStepCreate create;
  private final EditText titleInput;
  private final LinearLayout titleLayout;
  private final EditText descriptionInput;
  private final LinearLayout descriptionLayout;
  private final Button saveButton;

  /**
   * The views are kept by reference, so the handler reads the inputs' text as it is when the click
   * happens, not as it was when this listener was built.
   */
  public NextStepAddClickListener(final ProgressNextStepCreate create,
                                  final EditText titleInput,
                                  final LinearLayout titleLayout,
                                  final EditText descriptionInput,
                                  final LinearLayout descriptionLayout,
                                  final Button saveButton) {
    this.create = create;
    this.titleInput = titleInput;
    this.titleLayout = titleLayout;
    this.descriptionInput = descriptionInput;
    this.descriptionLayout = descriptionLayout;
    this.saveButton = saveButton;
  }

  @Override
  public void onClick(View v) {
    // The clicked view is passed after the captured views.
    this.create.addNextStepClick(this.titleInput, this.titleLayout, this.descriptionInput, this.descriptionLayout, this.saveButton, v);
  }

}
