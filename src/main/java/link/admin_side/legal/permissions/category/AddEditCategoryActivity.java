/*
 * Form with one title field. The category extra chooses add or edit, and
 * PermissionMenuActivity.isPolicies chooses the wording. save checks the trimmed title and then
 * hands the post to PermissionModel.send, which runs the progress dialog, the broadcast and the
 * closing.
 */
package link.admin_side.legal.permissions.category;

import android.os.Bundle;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;

import java.util.Collections;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.permission.PermissionModel;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.TextUtils;

/**
 * Adds a category, or renames the one passed as the "category" extra. A saved category is
 * announced with ViewCategoryActivity.PERMISSION_ADDED and the screen closes.
 */
public class AddEditCategoryActivity extends ActivityNavigateMoxy {

    private CategoriesModelItems.CategoriesModelItem category;
    private EditText editTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        setContentView(R.layout.permissions_category_add_edit);
        // Null when the screen is opened without the extra, which is the add case; a non-null
        // extra must be a CategoriesModelItem or the cast throws.
        category = (CategoriesModelItems.CategoriesModelItem) getIntent().getSerializableExtra("category");
        boolean policies = PermissionMenuActivity.isPolicies;
        // For example, editing in policies mode gives policyCategory_edit_toolbar, and adding in
        // permissions mode gives permissionCategory_add_toolbar.
        int title = category == null
                ? (policies ? R.string.policyCategory_add_toolbar : R.string.permissionCategory_add_toolbar)
                : (policies ? R.string.policyCategory_edit_toolbar : R.string.permissionCategory_edit_toolbar);
        textViewTitleBabys.setText(getString(title));
        editTitle = findViewById(R.id.permissions_title);
        if (category != null)
            editTitle.setText(category.getTitle());
        findViewById(R.id.permissions_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Trimmed, so a title made only of spaces counts as empty and is never sent.
        String title = editTitle.getText().toString().trim();
        if (title.isEmpty()) {
            showDialogNotAll(TextUtils.getDataToAlert(Collections.singletonList(getString(R.string.permissions_add_alert_emptyFields_title))));
            return;
        }
        RequestParams params = new RequestParams("title", title);
        // The id is added only when editing; otherwise the same saveCategory task is posted with
        // the title alone.
        if (category != null)
            params.put("id", category.getId());
        // On failure the form stays open and shows result.msg if the answer has one.
        PermissionModel.send(this, "saveCategory", params, ViewCategoryActivity.PERMISSION_ADDED);
    }
}
