/*
 * Fragment form of the visitors month list: a month picker header, a footer button that opens the
 * add/edit screen, and one item per visitor. getHeader and getFooter supply the header and footer.
 * initView fixes currMonth and currYear from today. initData and every later reload send those
 * values to the presenter, which answers through the show callbacks. Reloads happen after a date
 * pick, after a successful delete and on each "visitor_changed" local broadcast.
 */
package link.admin_side.settings.visitors.visitor.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.settings.visitors.visitor.data.ComparatorVisitors;
import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.admin_side.settings.visitors.visitor.manage.VisitorsAddEditActivity;
import link.admin_side.settings.visitors.visitor.overview.models.VisitorsOverviewHeader;
import link.admin_side.settings.visitors.visitor.overview.models.VisitorsOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class VisitorsOverviewFragment extends BaseOverviewFragment implements VisitorsOverviewContract {
    /**
     * Shared with the header and changed by dateSet; MONTH is zero-based, hence the +1 and -1
     * around it.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.UK);
    private String currMonth;
    private String currYear;

    private Visitors visitors;

    @InjectPresenter
    VisitorsOverviewPresenter presenter;

    @Override
    public void initBroadcastReceiver() {
        // Assigns the inherited broadcastReceiver field and registers it with the inherited
        // localBroadcastManager, which must already be set when this runs.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApp.debug("visitors", " broadcastReceiver ");
                // Reloads whatever month and year are currently selected, not necessarily today's.
                presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("visitor_changed"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        // Passes this same Calendar, so the set calls in dateSet change the object the header
        // holds.
        return new VisitorsOverviewHeader(this, this, calendar);
    }

    @Override
    public AbstractItem<?> getFooter() {
        return new BaseOverviewFooter(getString(R.string.settings_visitors_overview_button), this);
    }

    @Override
    public void initView(View view) {
        // Zero-pads the month: in September MONTH is 8, which gives "09", while October gives
        // "10".
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            currMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            currMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        }
        currYear = String.valueOf(calendar.get(Calendar.YEAR));
    }

    @Override
    public void initData() {
        // Relies on initView having set currMonth and currYear; before that, both are null.
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override
    public void showVisitorsError(String response_body) {
        super.showError(response_body);
    }

    @Override
    public void showVisitorsResult(String response_body) {
        visitors = gson.fromJson(response_body, Visitors.class);

        // When the parsed list is null, the adapter keeps its previous items.
        if (visitors.visitors != null) {
            // Sorting happens before the items are built, so position-based item ids follow the
            // sorted order.
            Collections.sort(visitors.visitors, new ComparatorVisitors());
            updateAdapter(createFlexibleList(visitors.visitors));
        }
    }

    @Override
    public void showDeleteError(String response_body) {
        // Delete failures go through the same showError as load failures.
        super.showError(response_body);
    }

    @Override
    public void showDeleteResult(String response_body) {
        // A successful delete reloads the same month instead of removing the row locally.
        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override
    public void dateSet(String year, String month) {
        LogApp.debug("visitors", " dateSet ");

        currMonth = month;
        currYear = year;

        // Month "07" becomes MONTH 6; a non-numeric string makes parseInt throw
        // NumberFormatException.
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(currYear));

        presenter.getVisitors(NetworkUtils.getAsyncHttp(applicationContext), currMonth, currYear);
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), VisitorsAddEditActivity.class);
        startActivityForResult(intent, 102);
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<Visitors.Visitor> list) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();

        int count = list.size();
        for (int i = 0; i < count; i++) {
            // The item id comes from the list position, so index 2 gives
            // "ParentalAccessOverviewItem2". Each item also gets the presenter and the whole
            // Visitors object.
            VisitorsOverviewItem item = new VisitorsOverviewItem(presenter, "ParentalAccessOverviewItem" + i, list.get(i), visitors);
            item.setTitle(list.get(i).getFirst_name() + " " + list.get(i).getLast_name());
            items.add(item);
        }

        return items;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.settings_visitors_overview_toolbar;
    }
}
