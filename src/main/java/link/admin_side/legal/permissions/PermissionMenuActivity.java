/*
 * Entry menu of the permissions screens. It reads the policies flag from its Intent into a static
 * field, which the later screens and PermissionModel.url read. It then wires three buttons, each
 * labelled for the current mode and starting its screen with a plain Intent that carries no
 * extras. The static must therefore be set here before any of those screens opens.
 */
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
     * Read by every screen of this part.
     */
    public static boolean isPolicies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        setContentView(R.layout.permissions_menu);
        // A missing extra means permissions mode.
        isPolicies = getIntent().getBooleanExtra(EXTRA_POLICIES, false);
        textViewTitleBabys.setText(getString(isPolicies ? R.string.policies_menu_toolbar : R.string.permissions_menu_toolbar));
        open(R.id.permissions_menu_categories, isPolicies ? R.string.policyCategory_overview_toolbar : R.string.permissionCategory_overview_toolbar, ViewCategoryActivity.class);
        open(R.id.permissions_menu_groups, isPolicies ? R.string.policyGroup_overview_toolbar : R.string.permissionGroup_view_toolbar, ViewPermissionGroupActivity.class);
        open(R.id.permissions_menu_add, isPolicies ? R.string.policies_add_toolbar : R.string.permissions_add_toolbar, PermissionAddEditActivity.class);
    }

    private void open(int buttonId, int text, Class<?> screen) {
        Button button = findViewById(buttonId);
        button.setText(text);
        // Each button starts its screen with no extras, so the target screen learns the mode only
        // from isPolicies.
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
