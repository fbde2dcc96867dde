/*
 * Forwards a click to ProgressNextStepCreate.addStepClick with the container, input layout, view,
 * button, input field and wrapper bound when the listener was created, so the handling logic stays
 * inside ProgressNextStepCreate.
 */
package link.admin_side.progress.progress.manage.next_steps;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public final class NextStepCreateClickListener implements View.OnClickListener {

  private final ProgressNextStepCreate create;
  private final LinearLayout container;
  private final LinearLayout inputLayout;
  private final View view;
  private final Button button;
  private final EditText input;
  private final RelativeLayout wrapper;

  /**
   * No argument is checked here, so whatever is passed, including null, reaches addStepClick
   * unchanged.
   */
  public NextStepCreateClickListener(final ProgressNextStepCreate create,
                                     LinearLayout container,
                                     LinearLayout inputLayout,
                                     View view,
                                     Button button,
                                     EditText input,
                                     RelativeLayout wrapper) {
    this.create = create;
    this.container = container;
    this.inputLayout = inputLayout;
    this.view = view;
    this.button = button;
    this.input = input;
    this.wrapper = wrapper;
  }

  @Override
  public void onClick(View v) {
    // v, the view that was actually clicked, comes after the captured arguments.
    this.create.addStepClick(this.container, this.inputLayout, this.view, this.button, this.input, this.wrapper, v);
  }

}
