/*
 * Builds the header row of the outcomes list and turns each filter into a button that sets the
 * adapter's filter text. On every bind the button container is emptied and refilled, first with an
 * "All" button and then one button per filter in list order. A tap stores that button's constraint
 * in the adapter and runs filterItems, so the matching itself is done by the items' own filter
 * logic.
 */
package link.admin_side.progress.outcomes_new.ui.models;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;
import link.general.progress_aol.models.AOLModel;

/** Top of the outcomes list: a hint and one button per filter (plus "All") that narrows the list to items with its tag. */
public class AolHeader extends AbstractItem<AolHeader.HeaderVH> {
    private final List<AOLModel.FilterModel> filters;

    public AolHeader(Context context, List<AOLModel.FilterModel> filters) {
        // A fixed id, so the base item gives every header the same identity and a list holds one
        // header.
        super("AolHeader");
        this.filters = filters;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.progress_aol_header;
    }

    @Override
    public HeaderVH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new HeaderVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, HeaderVH holder, int position, List<Object> payloads) {
        // Clearing first stops buttons from piling up when a recycled holder is bound again.
        holder.filters.removeAllViews();
        // An empty constraint clears the adapter's filter, so this button brings back every item.
        addFilter(adapter, holder, holder.itemView.getContext().getString(R.string.progress_aol_filter_all), "");
        for (AOLModel.FilterModel filter : filters) {
            // The constraint is AOLSelectActivity.FILTER_SIGN followed by the filter's tag, so a
            // tag "x" gives FILTER_SIGN + "x".
            addFilter(adapter, holder, filter.title, AOLSelectActivity.FILTER_SIGN + filter.tag);
        }
    }

    private void addFilter(FlexibleAdapter<IFlexible> adapter, HeaderVH holder, String title, String constraint) {
        Button button = new Button(holder.itemView.getContext());
        button.setText(title);
        // Each lambda captures its own constraint, so every button keeps the text it was built
        // with.
        button.setOnClickListener(v -> {
            adapter.setFilter(constraint);
            adapter.filterItems();
        });
        holder.filters.addView(button);
    }

    public static class HeaderVH extends FlexibleViewHolder {
        final LinearLayout filters;

        HeaderVH(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            filters = view.findViewById(R.id.progress_aol_header_filters);
        }
    }
}
