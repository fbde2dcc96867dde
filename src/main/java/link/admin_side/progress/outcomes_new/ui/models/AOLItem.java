/*
 * A FlexibleAdapter row for one outcome, tied to an AOLInteractItemModel whose isChecked flag is
 * the selection state, so the tick survives rebinding and is shared with whoever holds the model.
 * The listener decides each change: a tap proposes the opposite state, and the model keeps it only
 * if the listener returns true. The header links the row to its AOLSubTitleItem section. filter
 * serves both text search and tag filters. The setters for achieved date, next steps, observations
 * and forChild feed the info line built at bind time.
 */
package link.admin_side.progress.outcomes_new.ui.models;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.ISectionable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;
import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

/**
 * One selectable outcome. A tap asks the listener; a check it refuses leaves the row unticked. With a child it shows
 * the achieved date and whether the outcome has next steps or observations.
 */
public class AOLItem extends AbstractItem<AOLItem.ItemVH> implements ISectionable<AOLItem.ItemVH, AOLSubTitleItem>, IFilterable<String> {
    private final AOLInteractItemModel model;
    /**
     * Called with the model and the proposed checked state; it returns whether that state is
     * accepted.
     */
    private final Function2<AOLInteractItemModel, Boolean, Boolean> listener;
    /**
     * May be null, in which case no tag constraint ever matches.
     */
    private final List<String> tags;
    private AOLSubTitleItem header;
    private String achievedDate;
    private boolean hasNextSteps;
    private boolean hasObs;
    private boolean forChild;

    public AOLItem(String id, String title, AOLSubTitleItem header, AOLInteractItemModel model,
                   Function2<AOLInteractItemModel, Boolean, Boolean> listener, List<String> tags) {
        super(id);
        setTitle(title);
        this.header = header;
        this.model = model;
        this.listener = listener;
        this.tags = tags;
    }

    public void setAchievedDate(String achievedDate) {
        this.achievedDate = achievedDate;
    }

    public String getAchievedDate() {
        return achievedDate;
    }

    public void setHasNextSteps(boolean hasNextSteps) {
        this.hasNextSteps = hasNextSteps;
    }

    public void setHasObs(boolean hasObs) {
        this.hasObs = hasObs;
    }

    public void setForChild(boolean forChild) {
        this.forChild = forChild;
    }

    @Override
    public AOLSubTitleItem getHeader() {
        return header;
    }

    @Override
    public void setHeader(AOLSubTitleItem header) {
        this.header = header;
    }

    @Override
    public boolean filter(String constraint) {
        if (constraint.startsWith(AOLSelectActivity.FILTER_SIGN)) {
            // For a constraint that starts with FILTER_SIGN, the rest must equal one tag exactly.
            return tags != null && tags.contains(constraint.substring(AOLSelectActivity.FILTER_SIGN.length()));
        }
        // Otherwise a case-insensitive substring match on the title: the constraint "COUNT"
        // matches the title "Counting to ten".
        return getTitle().toLowerCase().contains(constraint.toLowerCase());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.progress_aol_item;
    }

    @Override
    public ItemVH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ItemVH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ItemVH holder, int position, List<Object> payloads) {
        Context context = holder.itemView.getContext();
        holder.title.setText(getTitle());
        // The tick is always taken from the model, because a recycled view may still show another
        // row's state.
        holder.check.setChecked(model.isChecked());
        List<String> info = new ArrayList<>();
        if (forChild) {
            // Shown only for a child: a null or empty date reads as not achieved, and any other
            // date is normalised and formatted.
            info.add(achievedDate == null || achievedDate.isEmpty() ? context.getString(R.string.progress_aol_not_achieved)
                    : context.getString(R.string.progress_aol_achieved, new DateFormat(DateUtils.getRightDate(achievedDate)).getCurrentDateFormat()));
        }
        if (hasNextSteps) info.add(context.getString(R.string.progress_aol_has_next_steps));
        if (hasObs) info.add(context.getString(R.string.progress_aol_has_observations));
        // For example, forChild with hasNextSteps but no observations gives two parts joined by
        // one " · "; with no parts the line is hidden.
        holder.info.setText(android.text.TextUtils.join(" · ", info));
        holder.info.setVisibility(info.isEmpty() ? View.GONE : View.VISIBLE);
        // Each bind replaces the click listener, so it always acts on this item's model.
        holder.getContentView().setOnClickListener(v -> {
            boolean check = !model.isChecked();
            boolean accepted = listener.invoke(model, check);
            // Ticking an unchecked row sticks only if the listener returns true. Unticking a
            // checked row gives false whatever the listener returns, so an untick cannot be
            // refused, though the listener is still told.
            model.setChecked(check && accepted);
            // The checkbox is reset from the model, so a refused tick shows as unticked.
            holder.check.setChecked(model.isChecked());
        });
    }

    /**
     * Looks up the check box, title and info views once per view, not on every bind.
     */
    public static class ItemVH extends FlexibleViewHolder {
        final CheckBox check;
        final TextView title;
        final TextView info;

        ItemVH(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            check = view.findViewById(R.id.progress_aol_item_check);
            title = view.findViewById(R.id.progress_aol_item_title);
            info = view.findViewById(R.id.progress_aol_item_info);
        }
    }
}
