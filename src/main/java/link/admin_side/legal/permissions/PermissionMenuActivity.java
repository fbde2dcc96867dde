package link.admin_side.legal.permissions;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import link.admin_side.legal.permissions.category.ViewCategoryActivity;
import link.admin_side.legal.permissions.group.view.ViewPermissionGroupActivity;
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;

/**
 * Start of the permissions part: opened with the boolean extra EXTRA_POLICIES it serves policies,
 * otherwise permissions, and offers the categories list, the groups list and the add form.
 */
public class PermissionMenuActivity extends ActivityNavigateMoxy {

    public static final String EXTRA_POLICIES = "isPolicies";

    /**
     * Read by every screen of this part; set again whenever the menu is shown.
     */
    public static boolean isPolicies;

    private boolean policies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        setContentView(R.layout.permissions_menu);
        policies = getIntent().getBooleanExtra(EXTRA_POLICIES, false);
        isPolicies = policies;
        textViewTitleBabys.setText(getString(policies ? R.string.policies_menu_toolbar : R.string.permissions_menu_toolbar));
        open(R.id.permissions_menu_categories, policies ? R.string.policyCategory_overview_toolbar : R.string.permissionCategory_overview_toolbar, ViewCategoryActivity.class);
        open(R.id.permissions_menu_groups, policies ? R.string.policyGroup_overview_toolbar : R.string.permissionGroup_view_toolbar, ViewPermissionGroupActivity.class);
        open(R.id.permissions_menu_add, policies ? R.string.policies_add_toolbar : R.string.permissions_add_toolbar, PermissionAddEditActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPolicies = policies;
    }

    private void open(int buttonId, int text, Class<?> screen) {
        Button button = findViewById(buttonId);
        button.setText(text);
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
