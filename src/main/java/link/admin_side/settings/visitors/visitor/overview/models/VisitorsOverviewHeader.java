/*
 * A header row that shows the month of a Calendar shared with its owner, with buttons for the
 * previous and next month. move pins the shared calendar to day 1, works out the target month on a
 * copy, reports it through dateListener.dateSet and shows the target's title. The shared
 * calendar's month is left unchanged here, so each tap counts from whatever month that calendar
 * holds at the time.
 */
package link.admin_side.settings.visitors.visitor.overview.models;

import android.view.View;
import android.widget.TextView;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.settings.visitors.visitor.overview.VisitorsOverviewContract;
import link.babysdays.R;
import link.general.ui.view.BaseFlexibleHeader;

/** Shows the month of the shared calendar; previous/next month call dateSet(year, month) on the listener. */
public class VisitorsOverviewHeader extends BaseFlexibleHeader<VisitorsOverviewHeader.ViewHolder> {
    private final VisitorsOverviewContract dateListener;
    private final Calendar calendar;

    public VisitorsOverviewHeader(VisitorsOverviewContract view, VisitorsOverviewContract dateListener, Calendar calendar) {
        super("VisitorsOverviewHeader");
        this.dateListener = dateListener;
        this.calendar = calendar;
        // Not selectable, so taps on the header never mark it selected in the adapter.
        setSelectable(false);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.visitors_overview_header;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        // The title comes from the shared calendar at bind time; the listeners are set again on
        // every bind.
        holder.month.setText(title(calendar));
        holder.previous.setOnClickListener(v -> move(holder, -1));
        holder.next.setOnClickListener(v -> move(holder, 1));
    }

    private void move(ViewHolder holder, int months) {
        // Pinning to the 1st makes the target always the first day of a month. For example, the
        // 1st of January with -1 becomes the 1st of December of the year before.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Calendar target = (Calendar) calendar.clone();
        target.add(Calendar.MONTH, months);
        // The year is sent as plain digits and the month as a 1-based, zero-padded value, so
        // Calendar month 0 is sent as "01".
        dateListener.dateSet(String.valueOf(target.get(Calendar.YEAR)),
                String.format(Locale.UK, "%02d", target.get(Calendar.MONTH) + 1));
        // The label shows the target month, ahead of any change to the shared calendar.
        holder.month.setText(title(target));
    }

    private static String title(Calendar calendar) {
        // "MMMM yyyy" with Locale.UK gives the full English month name followed by the four-digit
        // year.
        return new SimpleDateFormat("MMMM yyyy", Locale.UK).format(calendar.getTime());
    }

    static class ViewHolder extends FlexibleViewHolder {
        final TextView month;
        final View previous, next;

        ViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
            super(view, adapter);
            month = view.findViewById(R.id.visitorsMonth);
            previous = view.findViewById(R.id.visitorsMonthPrevious);
            next = view.findViewById(R.id.visitorsMonthNext);
        }
    }
}
