/*
 * Shows one month's visitors as a list, with a month picker header and a footer button that opens
 * the add screen. onCreate works out the current month as a zero-padded string and the year as a
 * string, builds the list and asks the presenter for that month's visitors. The presenter answers
 * through showVisitorsResult or showVisitorsError. currMonth and currYear are shared state reused
 * by every reload: after a date pick, after a successful delete and whenever a "visitor_changed"
 * local broadcast arrives. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package link.admin_side.settings.visitors.visitor.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.settings.visitors.visitor.data.ComparatorVisitors;
import link.admin_side.settings.visitors.visitor.data.Visitors;
import link.admin_side.settings.visitors.visitor.manage.VisitorsAddEditActivity;
import link.admin_side.settings.visitors.visitor.overview.models.VisitorsOverviewHeader;
import link.admin_side.settings.visitors.visitor.overview.models.VisitorsOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

public class VisitorsOverviewActivity extends BaseOverviewActivity implements VisitorsOverviewContract {
    /**
     * Calendar.MONTH is zero-based, so every read adds one and every write subtracts one; the
     * header is handed this same instance.
     */
    private final Calendar calendar = Calendar.getInstance(Locale.UK);
    /**
     * Two-digit month string such as "03" for March, always sent to the presenter together with
     * currYear.
     */
    private String currMonth;
    private String currYear;

    private LocalBroadcastManager broadcastManager;
    /**
     * Last parsed response; each list item receives it alongside its own visitor.
     */
    private Visitors visitors;

    @InjectPresenter
    VisitorsOverviewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base onCreate already finished the activity, the rest is skipped, so no request
        // is sent and no receiver is registered.
        if (isFinishing()) {
            return;
        }
        setTextToActionBar(getString(R.string.settings_visitors_overview_toolbar));

        // Pads single-digit months: in May MONTH is 4, and 4 + 1 = 5 < 10 gives "05"; in December
        // it gives "12".
        if (calendar.get(Calendar.MONTH) + 1 < 10) {
            currMonth = "0" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            currMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        }
        currYear = String.valueOf(calendar.get(Calendar.YEAR));

        // The header, footer and adapter are set up before the request because its result is
        // pushed into the adapter.
        initUI();
        presenter.getVisitors(NetworkUtils.getAsyncHttp(this), currMonth, currYear);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is a field initializer, so it already exists here even though it is
        // declared at the bottom of the class.
        broadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("visitor_changed"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that later broadcasts no longer trigger a reload.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void initUI() {
        setListHeader(new VisitorsOverviewHeader(this, this, calendar));
        setListFooter(new BaseOverviewFooter(getString(R.string.settings_visitors_overview_button), this));
        initAdapter();
    }

    @Override
    public void showVisitorsError(String response_body) {
        super.showError(response_body);
    }

    @Override
    public void showVisitorsResult(String response_body) {
        // The JSON body replaces the previous Visitors; if its list is null, the adapter is not
        // updated and keeps showing what it had.
        visitors = gson.fromJson(response_body, Visitors.class);

        if (visitors.visitors != null) {
            // Sorts in place before the items are built, so item indices follow the sorted order.
            Collections.sort(visitors.visitors, new ComparatorVisitors());
            updateAdapter(createFlexibleList(visitors.visitors));
        }
    }

    @Override
    public void showDeleteError(String response_body) {
        CroutonUtils.showMsgFailure(this, response_body);
    }

    @Override
    public void showDeleteResult(String response_body) {
        // A successful delete reloads the same month instead of removing the row locally.
        presenter.getVisitors(NetworkUtils.getAsyncHttp(this), currMonth, currYear);
    }

    @Override
    public void dateSet(String year, String month) {
        LogApp.debug("visitors", " dateSet ");

        // Expects a numeric month string such as "07" and a numeric year; Integer.parseInt throws
        // on anything else.
        currMonth = month;
        currYear = year;

        // Keeps the shared Calendar in step with the request, so month "07" sets MONTH to 6.
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(currYear));

        presenter.getVisitors(NetworkUtils.getAsyncHttp(this), currMonth, currYear);
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(this, VisitorsAddEditActivity.class);
        // No extras are added, so the add/edit screen starts without a visitor.
        startActivityForResult(intent, 102);
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<Visitors.Visitor> list) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();

        int count = list.size();
        for (int i = 0; i < count; i++) {
            // The item id comes from the list position, so the first sorted visitor becomes
            // "ParentalAccessOverviewItem0". Each item also gets the presenter and the full
            // Visitors object.
            VisitorsOverviewItem item = new VisitorsOverviewItem(presenter, "ParentalAccessOverviewItem" + i, list.get(i), visitors);
            item.setTitle(list.get(i).getFirst_name() + " " + list.get(i).getLast_name());
            items.add(item);
        }

        return items;
    }

    // Reloads the list when a visitor was changed elsewhere
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogApp.debug("visitors", " broadcastReceiver ");
            // Uses the month and year currently selected, so a change reloads the month on screen.
            presenter.getVisitors(NetworkUtils.getAsyncHttp(VisitorsOverviewActivity.this), currMonth, currYear);
        }
    };
}
