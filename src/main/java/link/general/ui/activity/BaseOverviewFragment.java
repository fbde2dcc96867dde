/*
 * Base list fragment whose set-up runs in onViewStateRestored, which comes after the subclass's
 * onViewCreated and again each time the view is recreated. Every run sets the title, builds a new
 * adapter when the layout has rvList, and calls initView and initData. The broadcast receiver is
 * created only on the first run and unregistered in onDestroy, so it lives as long as the
 * fragment, not its view.
 */
package link.general.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.JsonUtils;

import moxy.MvpAppCompatFragment;

/**
 * List fragment: inflates getLayoutRes(); once the subclass's onViewCreated has run (so it has read its
 * arguments) it sets the toolbar title, builds the adapter when the layout has rvList (header from getHeader(),
 * footer from getFooter()), then calls initView, initBroadcastReceiver and initData.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BaseOverviewFragment extends MvpAppCompatFragment implements FooterButtonActionable {
    // Application context, kept so broadcast use does not hold on to the activity.
    public Context applicationContext;
    public Gson gson = new Gson();
    // Set by the subclass in initBroadcastReceiver; the base never registers it, but onDestroy
    // unregisters it when set.
    public BroadcastReceiver broadcastReceiver;
    public LocalBroadcastManager localBroadcastManager;
    public BaseFlexibleAdapter<IFlexible> flexibleAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        applicationContext = context.getApplicationContext();
        // Taken from the application context so it is the same instance the rest of the app uses.
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        View root = requireView();
        FragmentActivity activity = getActivity();
        // A title res of 0 leaves the action bar title as it is; hosts other than
        // ActivityNavigateMoxy are skipped.
        if (getToolbarTitleRes() != 0 && activity instanceof ActivityNavigateMoxy) {
            ((ActivityNavigateMoxy) activity).setTextToActionBar(getString(getToolbarTitleRes()));
        }
        // Layouts without rvList get no adapter and flexibleAdapter stays null, so updateAdapter
        // must not be called for them.
        RecyclerView recyclerView = root.findViewById(R.id.rvList);
        if (recyclerView != null) {
            // A new adapter on each run, because a recreated RecyclerView starts without one.
            flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList<>(), this);
            IFlexible header = getHeader();
            IFlexible footer = getFooter();
            if (header != null) flexibleAdapter.addScrollableHeader(header);
            if (footer != null) flexibleAdapter.addScrollableFooter(footer);
            FlexibleAdapterUtils.setDefaultAppearance(requireContext(), flexibleAdapter, recyclerView);
            recyclerView.setAdapter(flexibleAdapter);
        }
        initView(root);
        // Created only once per fragment, since the view may be recreated several times while one
        // receiver stays until onDestroy.
        if (broadcastReceiver == null) initBroadcastReceiver();
        initData();
    }

    @Override
    public void onDestroy() {
        if (broadcastReceiver != null) localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public int getToolbarTitleRes() {
        return 0;
    }

    public int getLayoutRes() {
        return R.layout.base_overview_list;
    }

    public void initView(View rootView) {
    }

    public void initData() {
    }

    public void initBroadcastReceiver() {
    }

    // Defaults return null, meaning no header or footer.
    public BaseFlexibleHeader getHeader() {
        return null;
    }

    public AbstractItem<?> getFooter() {
        return null;
    }

    public void updateAdapter(List<? extends AbstractFlexibleItem<?>> items) {
        flexibleAdapter.updateDataSet(new ArrayList<IFlexible>(items));
    }

    public void showError(String message) {
        CroutonUtils.showMsgFailure(getActivity(), JsonUtils.getErrorMessage(message));
    }

    public void showAlertDialog(String message) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(requireContext()).setMessage(message)
                .setPositiveButton(R.string.application_alert_action_ok, null).show();
    }

    @Override
    public void onFooterButtonClick() {
    }
}
