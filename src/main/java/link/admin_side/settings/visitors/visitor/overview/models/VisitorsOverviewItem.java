/*
 * Turns one visitor record into a FlexibleAdapter row. The adapter asks getLayoutRes for the
 * layout, and createViewHolder finds the row's three views once. bindViewHolder then fills them
 * and wires the taps every time the row is bound. The row keeps the presenter, its own visitor and
 * the whole visitors list for its lifetime, because a tap hands both the visitor and the full list
 * to the detail screen.
 */
package link.admin_side.settings.visitors.visitor.overview.models;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.admin_side.settings.visitors.visitor.overview.VisitorsOverviewPresenter;
import link.admin_side.settings.visitors.visitor.view.VisitorsViewActivity;
import link.babysdays.R;
import link.general.utils.NetworkUtils;

/** One visitor row: a tap opens the visitor pages, delete asks first and then goes through the presenter. */
public class VisitorsOverviewItem extends AbstractItem<VisitorsOverviewItem.ViewHolder> {
    private final VisitorsOverviewPresenter presenter;
    private final Visitors.Visitor visitor;
    /**
     * Sent as extra "viss" next to the tapped visitor ("visitor"), so VisitorsViewActivity
     * receives the whole set and not just one entry.
     */
    private final Visitors allVisitors;

    public VisitorsOverviewItem(VisitorsOverviewPresenter presenter, String id, Visitors.Visitor visitor, Visitors allVisitors) {
        super(id);
        this.presenter = presenter;
        this.visitor = visitor;
        this.allVisitors = allVisitors;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.visitors_overview_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        Context context = holder.itemView.getContext();
        holder.name.setText(getTitle());
        holder.date.setText(visitor.date);
        // Both listeners are set again on every bind, replacing whatever a recycled holder carried
        // before, so a tap always acts on the visitor bound now.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, VisitorsViewActivity.class)
                .putExtra("visitor", visitor).putExtra("viss", allVisitors)));
        // Nothing is deleted until the positive button is pressed; the negative button has no
        // listener and only closes the dialog. The presenter gets an HTTP client built from the
        // row's context plus the visitor id, and any list update after the delete is up to the
        // presenter.
        holder.delete.setOnClickListener(v -> new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.visitors_delete_question, getTitle()))
                .setPositiveButton(R.string.visitors_delete, (dialog, which) ->
                        presenter.deleteVisitor(NetworkUtils.getAsyncHttp(context), visitor.id))
                .setNegativeButton(R.string.visitors_cancel, null)
                .show());
    }

    /**
     * Looks up the name, date and delete views once per inflated row, so each bind only sets text
     * and listeners.
     */
    static class ViewHolder extends FlexibleViewHolder {
        final TextView name, date;
        final View delete;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            name = view.findViewById(R.id.visitorName);
            date = view.findViewById(R.id.visitorDate);
            delete = view.findViewById(R.id.visitorDelete);
        }
    }
}
