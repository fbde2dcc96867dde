/*
 * Shows the list of permission or policy categories, chosen by the static
 * PermissionMenuActivity.isPolicies flag, and reloads it whenever something changes. Each load
 * goes through the injected presenter, and a successful response comes back as JSON in onComplete.
 * That JSON is parsed with Gson, sorted by title and turned into one row item per category. The
 * rows are then placed in a freshly built adapter with a header and, for longer lists, a footer
 * button. The list is requested again on a PERMISSION_ADDED local broadcast, on a network-alert
 * retry and after a removal. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package link.admin_side.legal.permissions.category;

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

import com.google.gson.GsonBuilder;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.category.model.PermissionCategoryViewItem;
import link.admin_side.legal.permissions.category.model.PermissionsCategoryViewHead;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.admin_side.legal.permissions.category.view.PermissionCategoryView;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.adapter.BaseOverviewFooter;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.InfocellView;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewCategoryActivity extends ActivityNavigateMoxy implements PermissionCategoryView, FooterButtonActionable {

    /**
     * Action of the local broadcast this screen listens for; any sender broadcasting it makes the
     * list reload.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added_category";

    private InfocellView infoCellStateEmpty;
    private RecyclerView rvList;
    private BaseFlexibleAdapter flexibleAdapter;
    private CategoriesModelItems modelItems;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set in onCreate to "policies" or "permissions" and handed to every row item, which builds
     * its default avatar path from it.
     */
    public String type;

    @InjectPresenter
    PermissionCategoryPresenter presenter;

    /**
     * Replaced with a new header each time showData runs.
     */
    PermissionsCategoryViewHead permissionsCategoryViewHead;

    private LinearLayout linearLayout;

    @ProvidePresenter
    public PermissionCategoryPresenter providePresenter() {
        return new PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(this));
    }

    /**
     * The intent's contents are ignored; every matching broadcast simply triggers a full reload.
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
        // When the activity is already finishing, setup is skipped, so broadcastManager stays null
        // and onDestroy does not unregister.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_general_overview);

        try {
            // Must run before the mode branch, which writes to infoCellStateEmpty.
            init();

            if (PermissionMenuActivity.isPolicies) {
                infoCellStateEmpty.setText(R.string.policyCategory_overview_no_records);
                textViewTitleBabys.setText(getString(R.string.policyCategory_overview_toolbar));
                type = "policies";
            } else {
                infoCellStateEmpty.setText(R.string.permissionCategory_overview_no_records);
                textViewTitleBabys.setText(getString(R.string.permissionCategory_overview_toolbar));
                type = "permissions";
            }

            // The first load is requested before the receiver is registered.
            makeRequest();

            broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.registerReceiver(receiver,
                    new IntentFilter(PERMISSION_ADDED));

        } catch (Exception e) {
            // Any setup failure is shown as an alert crouton; the string concatenation turns a
            // null message into the text "null" instead of throwing.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();
        }

    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Only a network-connection alert retries the load; other alert types just get the base
        // behaviour.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequest();
        }
    }

    /**
     * Every reload path goes through this single presenter call.
     */
    private void makeRequest() {
        presenter.getCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is not registered when onCreate returned early or failed
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    public void init() {
        rvList = findViewById(com.sysiq.babysdays.R.id.rvList);
        infoCellStateEmpty = findViewById(R.id.info_cell_state_empty);
    }

    private void showData(List<AbstractFlexibleItem<?>> flexibleItems) {
        // A new adapter is built on each load, so the header and footer added below are never
        // doubled on reload.
        flexibleAdapter = new BaseFlexibleAdapter<>(flexibleItems);

        flexibleAdapter.addListener(this);
        // Counted before the header and footer are added, so the empty-state view appears exactly
        // when there are no category rows.
        infoCellStateEmpty.setVisibility(flexibleAdapter.getMainItemCount() == 0 ? View.VISIBLE : View.GONE);

        // The footer button appears only with three or more categories; for example, 2 rows give
        // no footer and 3 rows give one. Clicks on it reach onFooterButtonClick because this
        // activity is passed as the action target.
        if (flexibleAdapter.getMainItemCount() >= 3) {
            BaseOverviewFooter footer = PermissionMenuActivity.isPolicies ?
                    new BaseOverviewFooter(getString(R.string.policyCategory_overview_button), this) :
                    new BaseOverviewFooter(getString(R.string.permissionCategory_overview_button), this);
            flexibleAdapter.addScrollableFooter(footer);
        }

        permissionsCategoryViewHead = new PermissionsCategoryViewHead(this,
                PermissionMenuActivity.isPolicies);
        permissionsCategoryViewHead.setRequestInProgress(false);
        flexibleAdapter.addScrollableHeader(permissionsCategoryViewHead);

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList);

        rvList.setAdapter(flexibleAdapter);
    }

    /**
     * Builds one row per category in list order, sharing the current mode, type and presenter. If
     * an exception is thrown partway through, the rows built so far are still returned.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(CategoriesModelItems items) {
        List<AbstractFlexibleItem<?>> result = new ArrayList<>();

        try {
            for (int i = 0; i < items.categories.size(); i++) {
                PermissionCategoryViewItem main =
                        new PermissionCategoryViewItem(this,
                                items.categories.get(i),
                                PermissionMenuActivity.isPolicies,
                                type,
                                presenter);
                result.add(main);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogApp.debug("map",
                "" + result.size());
        return result;
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void onComplete(String response) {
        // A null response is ignored and the list on screen stays as it was.
        if (response != null) {

            modelItems = new GsonBuilder().create().fromJson(response, CategoriesModelItems.class);

            // Sorts the parsed list in place, case-insensitively, so "beta" comes before "Gamma".
            Collections.sort(modelItems.categories,
                    (item, other) -> item.getTitle().compareToIgnoreCase(other.getTitle()));

            showData(createFlexibleList(modelItems));
        }
    }

    @Override
    public void onError(String error) {
        String msg = "";

        // Expects an error body shaped like {"result":{"msg":...}}. If parsing fails, msg stays
        // empty and no alert is shown.
        try {
            JSONObject jsonObject = new JSONObject(error);
            JSONObject resultObject = jsonObject.getJSONObject("result");
            msg = resultObject.getString("msg");
        } catch (Exception e){
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(msg)) {
            // This exact server text is replaced by a localized delete message; any other msg is
            // shown as it is.
            if (msg.equals("delete category - false"))
                msg = getString(R.string.delete_alert_msg);
            showAlertDialog(msg);
        }

    }

    @Override
    public void onRemove(String remove) {
        // A successful removal reloads the whole list from the server rather than removing the row
        // locally.
        makeRequest();
    }

    @Override
    public void onRemoveError(String error) {
        // Uses the same {"result":{"msg":...}} shape as onError but shows the message unchanged. A
        // JSON failure is only logged.
        try {
            JSONObject jsonObjects = new JSONObject(error);
            JSONObject resultsObject = jsonObjects.getJSONObject("result");
            showAlertDialog(resultsObject.getString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFooterButtonClick() {
        // Opens the editor without a "category" extra, unlike the row's edit button, which passes
        // the category it shows.
        startActivity(new Intent(ViewCategoryActivity.this, AddEditCategoryActivity.class));
    }
}
