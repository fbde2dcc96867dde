/*
 * Binds a card's click to ProgressManageActivity.generateCoelElementClick. It carries the layout,
 * card, id, name, data map, item list and position captured when the card was made.
 */
package link.admin_side.progress.progress.manage;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

import link.general.ui.view.ViewCard;

public final class ProgressManageElementClickListener implements View.OnClickListener {

  private final ProgressManageActivity activity;
  private final LinearLayout layout;
  private final ViewCard card;
  private final String id;
  private final String name;
  /**
   * The raw-typed map and list keep the same objects passed to the constructor, so any change made
   * to them before the click is what the handler receives.
   */
  private final LinkedTreeMap data;
  private final ArrayList items;
  private final int position;

  public ProgressManageElementClickListener(final ProgressManageActivity activity,
                                            final LinearLayout layout,
                                            final ViewCard card,
                                            final String id,
                                            final String name,
                                            final LinkedTreeMap data,
                                            final ArrayList items,
                                            final int position) {
    this.activity = activity;
    this.layout = layout;
    this.card = card;
    this.id = id;
    this.name = name;
    this.data = data;
    this.items = items;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    // The clicked view v goes last, after the captured values, so the activity can tell which view
    // fired.
    this.activity.generateCoelElementClick(this.layout, this.card, this.id, this.name, this.data, this.items, this.position, v);
  }

}
