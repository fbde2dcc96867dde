/*
 * Shows the permission groups, or the policy groups when the static
 * PermissionMenuActivity.isPolicies flag is set, in a RecyclerView. onCreate sets the mode's
 * texts, asks PermissionGroupPresenter for the groups and registers a local receiver that fetches
 * them again when PERMISSION_ADDED is broadcast. The presenter reports back through the
 * PermissionGroupView callbacks. onStartRequest shows a progress dialog, onComplete parses the
 * JSON and rebuilds the adapter, and onError shows the server's message. A removal or a retry
 * after a network alert also fetches again, and the empty-state cell is rechecked after each
 * result.
 */
package link.admin_side.legal.permissions.group.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.AddEditItemActivity;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.group.models.PermissionGroupViewItem;
import link.admin_side.legal.permissions.group.models.PermissionsGroupViewHead;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.InfocellView;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class ViewPermissionGroupActivity extends ActivityNavigateMoxy implements PermissionGroupView, FooterButtonActionable {
	@InjectPresenter
	PermissionGroupPresenter presenter;
	private PermissionGroupItems groupItems;
	PermissionsGroupViewHead permissionsGroupViewHead;
	private InfocellView infoCellStateEmpty;
	private RecyclerView rvList;
	private LocalBroadcastManager broadcastManager;
	private LinearLayout linearLayout;
	/**
	 * The receiver listens for this action, so any local broadcast with it reloads the group list.
	 */
	public static final String PERMISSION_ADDED = "babys_permission_added";
	private BaseFlexibleAdapter flexibleAdapter;


	/**
	 * The intent's extras are ignored, and every broadcast triggers a full fetch.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			makeRequest();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here skips the layout, the request and the receiver registration for an
		// activity that is already finishing.
		if (isFinishing()) {
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_general_overview);

		// If setup throws before registration, broadcastManager stays null, which onDestroy checks
		// for.
		try {
			init();
			if (PermissionMenuActivity.isPolicies) {
				textViewTitleBabys.setText(getString(R.string.policyGroup_overview_toolbar));
				infoCellStateEmpty.setText(R.string.policyGroup_overview_no_groups);

			}
			else{
				textViewTitleBabys.setText(getString(R.string.permissionGroup_view_toolbar));
				infoCellStateEmpty.setText(R.string.permissionGroup_view_no_records);
			}
			makeRequest();
			broadcastManager = LocalBroadcastManager.getInstance(this);
			broadcastManager.registerReceiver(receiver, new IntentFilter(PERMISSION_ADDED));
		} catch (Exception ex) {
			Crouton.makeText(this, "" + ex.getMessage(), Style.ALERT).show();
		}
	}

	@ProvidePresenter
	public PermissionGroupPresenter providePresenter() {
		// Moxy calls this method to build the presenter, giving it the app's async HTTP client.
		return new PermissionGroupPresenter(NetworkUtils.getAsyncHttp(this));
	}


	private void makeRequest() {
		presenter.getGroups();
	}


	public void init() {
		infoCellStateEmpty = findViewById(R.id.info_cell_state_empty);
		rvList = findViewById(com.sysiq.babysdays.R.id.rvList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// broadcastManager is null when onCreate returned early or threw, so the receiver is
		// unregistered only if it was registered.
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
	}

	/**
	 * Before the first successful response the adapter is null, so the count is 0 and the empty
	 * cell shows.
	 */
	private void validateEmptyState() {
		int count = 0;
		if (flexibleAdapter != null) count = flexibleAdapter.getMainItemCount();
		infoCellStateEmpty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
	}


	@Override
	protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
		super.onAlertDialogBtnPositiveClick(alertType);
		// Only the network-connection alert retries the request. Other alert types just run the
		// base handling.
		if (alertType == AlertType.NETWORK_CONNECTION) {
			makeRequest();
		}
	}


	private void showData(List<AbstractFlexibleItem<?>> groupItems) {
		// A new adapter replaces the old one on every response, and the activity listens for the
		// footer button.
		flexibleAdapter = new BaseFlexibleAdapter(groupItems);
		flexibleAdapter.addListener(this);
		// The add footer is added only for lists with at least three main items. With 2 groups
		// there is no footer; with 3 there is one.
		if (flexibleAdapter.getMainItemCount() >= 3) {
			BaseOverviewFooter baseOverviewFooter;
			if (PermissionMenuActivity.isPolicies) {
				baseOverviewFooter = new BaseOverviewFooter(getString(R.string.policyGroup_overview_button), this);
			} else {
				baseOverviewFooter = new BaseOverviewFooter(getString(R.string.permissionGroup_view_button), this);
			}
			flexibleAdapter.addScrollableFooter(baseOverviewFooter);
		}
		// A fresh header is built each time and marked as not loading.
		permissionsGroupViewHead = new PermissionsGroupViewHead(this, PermissionMenuActivity.isPolicies);
		permissionsGroupViewHead.setRequestInProgress(false);
		flexibleAdapter.addScrollableHeader(permissionsGroupViewHead);
		FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);
		rvList.setAdapter(flexibleAdapter);
		validateEmptyState();

	}


	/**
	 * Builds one row per group and passes the presenter into each row. If an exception is thrown,
	 * for example on a null list, it is logged and the rows built so far are returned.
	 */
	private List<AbstractFlexibleItem<?>> createFlexibleList(PermissionGroupItems groupItems) {
		List<AbstractFlexibleItem<?>> permissionGroupViewItems = new ArrayList<>();
		try {
			for (int i = 0; i < groupItems.groupItemList.size(); i++) {
				LogApp.debug("groupItem", groupItems.groupItemList.get(i).getId() + " " + groupItems.groupItemList.get(i).getTitle());
				permissionGroupViewItems.add(new PermissionGroupViewItem(this, groupItems.groupItemList.get(i), PermissionMenuActivity.isPolicies, presenter));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		LogApp.debug("map", "" + permissionGroupViewItems.size());
		return permissionGroupViewItems;
	}

	@Override
	public void onComplete(String response) {
		disProgressDialog();
		// A null response keeps whatever adapter is already shown and only rechecks the empty
		// state.
		if (response != null) {
			Gson gson = new GsonBuilder().create();
			groupItems = gson.fromJson(response, PermissionGroupItems.class);
			showData(createFlexibleList(groupItems));
		} else {
			validateEmptyState();
		}
	}

	@Override
	public void onStartRequest() {
		showProgressDialog();
	}

	@Override
	public void onError(String response) {
		// msg stays empty when the response is not JSON or has no result.msg, and then no crouton
		// is shown.
		String msg = "";
		disProgressDialog();
		try {
			JSONObject jsonObject = new JSONObject(response);
			msg = jsonObject.getJSONObject("result").getString("msg");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!TextUtils.isEmpty(msg)) {
			CroutonUtils.showMsgFailure(this, msg);
		}
		validateEmptyState();
	}

	@Override
	public void onRemove(String response) {
		// The presenter calls this after a deletion. The response body is ignored and the list is
		// fetched again.
		makeRequest();
	}


	@Override
	public void onFooterButtonClick() {
		// The add/edit screen opens without extras.
		startActivity(new Intent(this, AddEditItemActivity.class));
	}
}
