/*
 * Form that creates or edits one permission or policy. Layouts and strings follow
 * PermissionMenuActivity.isPolicies, and edit mode applies when a CategoryItem is passed as the
 * "category" extra. onCreate sets texts and builds a PermissionModel, and initMain binds the
 * fields, wires the save button, registers a receiver and requests categories. When the categories
 * arrive, onComplete turns them into rows of a collapsible list. Picking a row stores the category
 * id in the dropdown's tag, which both validation and getRequestParams read. After a successful
 * save, onAdded broadcasts and closes the screen.
 */
package link.admin_side.legal.permissions.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.category.AddEditCategoryActivity;
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.admin_side.legal.permissions.category.view.PermissionCategoryView;
import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.InfocellView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.LeftIconSpoilerDropDown;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class PermissionAddEditActivity extends ActivityNavigateMoxy implements PermissionGroupView, ItemAdded, PermissionCategoryView {

	/**
	 * Categories fetched by this presenter come back through onComplete, which builds the picker
	 * rows.
	 */
	@InjectPresenter
	PermissionCategoryPresenter permissionCategoryPresenter;
	private LinearLayout listCategories;
	private LeftIconSpoilerDropDown categoryDropdown;
	private EditText editTitle, editDate, editDesc;
	private CategoriesModelItems categoriesModelItems;
	/**
	 * This is non-null only in edit mode. It picks the edit texts, fills the fields and adds "id"
	 * to the request.
	 */
	private CategoryItems.CategoryItem categoryItem;
	private PermissionModel permissionModel;
	public String type;

	/**
	 * The rows are cleared before fetching, because initView appends rows and would otherwise list
	 * every category twice.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			listCategories.removeAllViews();
			permissionCategoryPresenter.getCategories();
		}
	};
	private FilterUtils filterUtils = new FilterUtils();

	@ProvidePresenter
	public PermissionCategoryPresenter providePresenter() {
		return new PermissionCategoryPresenter(NetworkUtils.getAsyncHttp(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here skips layout, model creation and receiver registration for an activity
		// that is already finishing.
		if (isFinishing()) {
			return;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(PermissionMenuActivity.isPolicies ? R.layout.policy_manage_item : R.layout.permission_manage_item);
		InfocellView infoCellText = findViewById(R.id.textViewBody);
		// For a new permission, the spoiler's text is not set and keeps the layout's default.
		LeftIconSpoiler leftIconSpoiler = findViewById(PermissionMenuActivity.isPolicies ? R.id.policy_manage_item_lis : R.id.permission_manage_item_lis);
		if (PermissionMenuActivity.isPolicies) {
			this.type = getString(R.string.policy);
		} else {
			this.type = getString(R.string.permission);
		}

		try {

			// The extra is absent when adding, so this is null and the add texts are used.
			categoryItem = (CategoryItems.CategoryItem) getIntent().getSerializableExtra("category");
			if (categoryItem == null) {
				if (PermissionMenuActivity.isPolicies) {

					textViewTitleBabys.setText(getString(R.string.policies_add_toolbar));
					infoCellText.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_add_infocell))));
					leftIconSpoiler.setText(getString(R.string.policies_add_spoiler));

				} else {
					infoCellText.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_add_infocell))));
					textViewTitleBabys.setText(getString(R.string.permissions_add_toolbar));
				}
			} else {
				if (PermissionMenuActivity.isPolicies) {
					textViewTitleBabys.setText(getString(R.string.policies_edit_toolbar));
					infoCellText.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.policies_edit_infocell_android, categoryItem.getTitle()))));
					leftIconSpoiler.setText(getString(R.string.policies_edit_spoiler));
				} else {
					textViewTitleBabys.setText(getString(R.string.permissions_edit_toolbar));
					infoCellText.setText(Html.fromHtml(TextUtils.replaceParagraphCharacter(getString(R.string.permissions_edit_infocell_android, categoryItem.getTitle()))));
					leftIconSpoiler.setText(getString(R.string.permissions_edit_spoiler));
				}
			}
			permissionModel = new PermissionModel(this, this);
			initMain();

		} catch (Exception ex) {
			Crouton.makeText(this, "" + ex.getMessage(), Style.ALERT).show();
		}

	}

	private void initMain() {
		listCategories = findViewById(R.id.listItems);
		editTitle = findViewById(R.id.permTitle);
		editDate = findViewById(R.id.permDate);
		editDesc = findViewById(R.id.permDesc);
		// getRequestParams sends this field's tag, not its text, as "starting" whenever the text
		// is non-empty, so text and tag go together. The edit prefill sets both.
		editDate.setOnClickListener(view -> DateUtils.showDateDialogFormat(PermissionAddEditActivity.this, editDate));
		categoryDropdown = findViewById(R.id.perm_policy_manage_dropdown);
		categoryDropdown.setOnClickListener(view -> filterUtils.showHideItems(listCategories));
		if (PermissionMenuActivity.isPolicies)
			categoryDropdown.setText(R.string.policies_add_dropdown);
		else
			categoryDropdown.setText(R.string.permissions_add_dropdown);
		Button button = findViewById(R.id.button);
		button.setTypeface(TotalApp.typefaceMedium);
		if (categoryItem != null) {
			if (PermissionMenuActivity.isPolicies) {
				button.setText(getString(R.string.policies_edit_button));
			} else {
				button.setText(getString(R.string.permissions_edit_button));
			}
		} else {
			if (PermissionMenuActivity.isPolicies) {
				button.setText(getString(R.string.policies_add_button));
			} else {
				button.setText(getString(R.string.permissions_add_button));
			}
		}
		// Every missing required field adds its own message, and the date is optional. For
		// example, with only a title filled, one dialog lists the description and category
		// messages.
		button.setOnClickListener(view -> {
			List<String> strings = new ArrayList<>();
			if (android.text.TextUtils.isEmpty(editTitle.getText().toString())) {
				strings.add(getString(R.string.permissions_add_alert_emptyFields_title));
			}
			if (android.text.TextUtils.isEmpty(editDesc.getText().toString())) {
				strings.add(getString(R.string.permissions_add_alert_emptyFields_description));
			}
			// A null tag means no category row has been picked and no category was prefilled.
			if (categoryDropdown.getTag() == null) {
				strings.add(getString(R.string.permissions_add_alert_emptyFields_category));
			}
			if (strings.size() != 0) {
				showDialogNotAll(TextUtils.getDataToAlert(strings));
			} else {
				if (categoryItem != null) {
					permissionModel.editPermission(getRequestParams(), PermissionAddEditActivity.this);
				} else {
					permissionModel.addPermission(getRequestParams(), PermissionAddEditActivity.this);
				}
			}
		});
		// The receiver is registered after the views are bound so it can clear listCategories, and
		// onDestroy unregisters it.
		LocalBroadcastManager.getInstance(PermissionAddEditActivity.this).registerReceiver(receiver, new IntentFilter("babys_permission_added_category"));
		permissionCategoryPresenter.getCategories();

		if (categoryItem != null) {
			editTitle.setText(categoryItem.getTitle());
			// An invalid review date leaves the date field and its tag empty, so no "starting" is
			// sent.
			if (DateUtils.isValidDate(categoryItem.getReview())) {
				editDate.setText(new DateFormat(DateUtils.getRightDate(categoryItem.getReview())).getCurrentDateFormat());
				editDate.setTag(DateUtils.getRightDate(categoryItem.getReview()));
			}
			// Real and escaped line breaks become <br/> so Html.fromHtml keeps them. Carriage
			// returns are dropped, and escaped apostrophes become a character reference.
			editDesc.setText(Html.fromHtml(categoryItem.getContent().replace(
					"\n", "<br/>")
					.replace("\\n", "<br/>")
					.replace("\r", "")
					.replace("\\r", "")
					.replace("\\'", "&#39")));
			// The tag and text are set just as picking a row in initView would set them, so
			// validation passes without a new pick.
			categoryDropdown.setTag(categoryItem.getCategory());
			categoryDropdown.setText(categoryItem.getCategory_title());

		}
	}

	/**
	 * An edit with a date yields title, content, starting, category and id. An add without a date
	 * yields only title, content and category.
	 */
	RequestParams getRequestParams() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("title", editTitle.getText().toString());
		requestParams.put("content", editDesc.getText().toString());
		if (!android.text.TextUtils.isEmpty(editDate.getText().toString()))
			requestParams.put("starting", editDate.getTag().toString());
		// The tag object is sent as-is. Validation has already rejected a null tag.
		requestParams.put("category", categoryDropdown.getTag());
		if (categoryItem != null) {
			requestParams.put("id", categoryItem.getId());
		}
		return requestParams;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(PermissionAddEditActivity.this).unregisterReceiver(receiver);
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

	/**
	 * Collapses the category list after a pick, or opens it when it is hidden.
	 */
	public void showHideItems(LinearLayout linearLayout) {
		if (linearLayout.getVisibility() == View.VISIBLE) {
			linearLayout.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onComplete(String response) {
		disProgressDialog();
		// A null response leaves the category list as it was.
		if (response != null) {
			Gson gson = new GsonBuilder().create();
			categoriesModelItems = gson.fromJson(response, CategoriesModelItems.class);
			initView(categoriesModelItems);
		}
	}

	/**
	 * The first row is an "add category" shortcut with its checkbox hidden and a plus image sized
	 * to the checkbox dimension. The rows after it show one category each.
	 */
	private void initView(CategoriesModelItems items) {
		int size = items.categories.size();
		View view = View.inflate(this, R.layout.spoiler_outcome, null);
		view.findViewById(R.id.check).setVisibility(View.GONE);
		ImageView image = view.findViewById(R.id.image);
		image.setImageResource(R.drawable.check_plus);
		image.getLayoutParams().height = (int) getResources().getDimension(R.dimen.checkbox);
		image.getLayoutParams().width = (int) getResources().getDimension(R.dimen.checkbox);
		TextView textView = view.findViewById(R.id.text);
		if (PermissionMenuActivity.isPolicies)
			textView.setText(getString(R.string.policies_add_helper_addCategory));
		else
			textView.setText(getString(R.string.permissions_add_helper_addNewCategory));
		view.setOnClickListener(v -> startActivity(new Intent(PermissionAddEditActivity.this, AddEditCategoryActivity.class)));
		listCategories.addView(view);
		for (int i = 0; i < size; i++) {
			// The index is copied into an effectively final local so each row's lambda keeps its
			// own position.
			final int finalI = i;
			view = View.inflate(this, R.layout.spoiler_text, null);
			((TextView) view.findViewById(R.id.text)).setText(items.categories.get(i).getTitle());
			view.setOnClickListener(v -> {
				// The title shows in the dropdown and the id goes into the tag that the request
				// sends.
				categoryDropdown.setText(items.categories.get(finalI).getTitle());
				categoryDropdown.setTag(items.categories.get(finalI).getId());
				showHideItems(listCategories);
			});
			listCategories.addView(view);
		}

	}

	@Override
	public void onStartRequest() {
		showProgressDialog();
	}

	@Override
	public void onError(String response) {
		String msg = "";
		disProgressDialog();
		try {

			// If parsing fails, msg stays empty, and the failure crouton is shown anyway.
			JSONObject object = new JSONObject(response);
			msg = object.getJSONObject("result").getString("msg");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		CroutonUtils.showMsgFailure(PermissionAddEditActivity.this, msg);

	}

	@Override
	public void onRemove(String response) {

	}

	@Override
	public void onRemoveError(String response) {

	}

	@Override
	public void onAdded() {
		// The item-added action is broadcast first, and the screen then goes back only if it is
		// not already finishing.
		LocalBroadcastManager.getInstance(PermissionAddEditActivity.this).sendBroadcast(new Intent("babys_permission_added_item"));
		if (!isFinishing())
			PermissionAddEditActivity.this.onBackPressed();
	}
}
