/*
 * Base view holder for the app's plain FlexibleAdapter rows, passing the view and adapter straight
 * to FlexibleViewHolder.
 */
package link.general.ui.adapter;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.viewholders.FlexibleViewHolder;

@SuppressWarnings("rawtypes")
public class BaseFlexibleViewHolder extends FlexibleViewHolder {
    public BaseFlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view, adapter);
    }
}
