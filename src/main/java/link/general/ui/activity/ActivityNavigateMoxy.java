/*
 * Shared base for the app's screens. onCreate replaces the action bar title with its own TextView,
 * which setTextToActionBar and subclasses then change, and warns when the device is offline. It
 * keeps one progress dialog, created on first use, and builds alert and list dialogs; alerts can
 * only be closed by their button. onDestroy closes the progress dialog and the last popup so they
 * do not outlive the window.
 */
package link.general.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.TotalApp;
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.MvpAppCompatActivity;

/**
 * Base of the app's screens: title view in the action bar, progress dialog, alert dialogs and the list popup.
 * The positive button of the base's alerts calls onAlertDialogBtnPositiveClick with the alert's type.
 */
public class ActivityNavigateMoxy extends MvpAppCompatActivity {
    /**
     * Custom title view; subclasses may restyle it, as BaseOverviewActivity does for two-line
     * titles.
     */
    public TextView textViewTitleBabys;
    /** The list of the last showPopup, and its dialog. */
    public ListView listView;
    public AlertDialog builder;
    public OtherUtils otherUtils;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        otherUtils = new OtherUtils();
        // Expects the theme to supply an action bar; the title view is built with its themed
        // context so it takes the bar's theme.
        ActionBar actionBar = getSupportActionBar();
        textViewTitleBabys = new TextView(actionBar.getThemedContext());
        textViewTitleBabys.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textViewTitleBabys.setSingleLine(true);
        textViewTitleBabys.setEllipsize(android.text.TextUtils.TruncateAt.END);
        textViewTitleBabys.setTypeface(TotalApp.typefaceMedium);
        // The built-in title is hidden so only the custom view shows.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(textViewTitleBabys);
        // The offline alert offers Retry; what Retry does is up to the subclass's
        // onAlertDialogBtnPositiveClick.
        if (!NetworkUtils.isOnline(this)) {
            showAlertDialog(getString(R.string.base_no_connection), AlertType.NETWORK_CONNECTION);
        }
    }

    public void setTextToActionBar(String title) {
        textViewTitleBabys.setText(title);
    }

    @SuppressWarnings("deprecation")
    public void showProgressDialog() {
        // Created once and reused; it cannot be cancelled by the user, so the caller has to call
        // disProgressDialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.base_loading));
            progressDialog.setCancelable(false);
        }
        // An already visible dialog is not shown again, so repeated calls leave one dialog.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void disProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void showAlertDialog(String message) {
        showAlertDialog(message, AlertType.MESSAGE);
    }

    private void showAlertDialog(String message, AlertType type) {
        // A closing activity cannot show a dialog, so the request is dropped.
        if (isFinishing()) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(type == AlertType.NETWORK_CONNECTION ? R.string.base_retry : R.string.application_alert_action_ok,
                        (d, which) -> onAlertDialogBtnPositiveClick(type));
        // Only the network alert has a title.
        if (type == AlertType.NETWORK_CONNECTION) dialog.setTitle(R.string.application_alert_error);
        dialog.show();
    }

    public void showDialogNotAll(String missingFieldsText) {
        // The missing fields text is inserted into the formatted notAllFieldsCompleted message.
        showAlertDialog(getString(R.string.application_alert_notAllFieldsCompleted, missingFieldsText));
    }

    public void showDialogRemove(String message) {
        showAlertDialog(message);
    }

    /**
     * Empty by default; subclasses override it to react to the alert's button.
     */
    protected void onAlertDialogBtnPositiveClick(AlertType alertType) {
    }

    /** A list dialog of the items' toString(); the caller sets listView's item click listener and dismisses builder. */
    public void showPopup(ArrayList<?> items, String title) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) texts.add(String.valueOf(item));
        // Each call creates a new list and dialog and replaces the fields, so only the last popup
        // can be reached or dismissed through them.
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts));
        builder = new AlertDialog.Builder(this).setTitle(title).setView(listView).create();
        builder.show();
    }

    @Override
    protected void onDestroy() {
        disProgressDialog();
        if (builder != null && builder.isShowing()) builder.dismiss();
        super.onDestroy();
    }
}
