/*
 * Holds one row's values so that a dialog button press can be sent back to the activity that built
 * the row. The constructor captures every value when the listener is created. onClick then passes
 * them unchanged to ProgressManageActivity.showDialogClick, along with the dialog and the pressed
 * button, so the activity needs no per-row lookup.
 */
package link.admin_side.progress.progress.manage;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

public final class ProgressManageDialogClickListener implements DialogInterface.OnClickListener {

  private final ProgressManageActivity activity;
  private final LinearLayout layout;
  private final View view;
  private final String name;
  private final String id;
  private final String type;
  private final String title;
  private final String description;
  private final String status;
  private final String date;
  private final int position;

  /**
   * The strings and position are stored as given, so a later edit to the row is not seen here;
   * build a new listener whenever the row's values change.
   */
  public ProgressManageDialogClickListener(final ProgressManageActivity activity,
                                           final String name,
                                           final LinearLayout layout,
                                           final View view,
                                           final String id,
                                           final String type,
                                           final String title,
                                           final String description,
                                           final String status,
                                           final String date,
                                           final int position) {
    this.activity = activity;
    this.layout = layout;
    this.view = view;
    this.name = name;
    this.id = id;
    this.type = type;
    this.title = title;
    this.description = description;
    this.status = status;
    this.date = date;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The argument order must match showDialogClick's parameters; which is the button code or list
    // index that the Android dialog reports for the press.
    this.activity.showDialogClick(this.name, this.layout, this.view, this.id, this.type, this.title, this.description, this.status, this.date, this.position, dialog, which);
  }

}
