/*
 * Group editor. It loads every entry, grouped by category, from the items task and builds one
 * header TextView and one RightCheckboxSpoiler row per entry in a plain LinearLayout. Ticks are
 * kept in the loaded model's chosen flags through AddEditItemClickListener and onItemClick. save
 * joins the chosen ids in category order, checks title and choice together, and posts saveGroup
 * through PermissionModel.send.
 */
package link.admin_side.legal.permissions.group;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.legal.permissions.PermissionMenuActivity;
import link.admin_side.legal.permissions.group.models.PermissionFullGroupItems;
import link.admin_side.legal.permissions.group.view.ViewPermissionGroupActivity;
import link.admin_side.legal.permissions.permission.PermissionModel;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;

/**
 * Makes a new group: a title and the ticked permissions (or policies), listed by category. A saved
 * group is announced with ViewPermissionGroupActivity.PERMISSION_ADDED and the screen closes.
 */
public class AddEditItemActivity extends ActivityNavigateMoxy {

    private EditText editTitle;
    private LinearLayout list;
    /**
     * Null until the load answers. If save runs before that, no id is chosen and the alert asks
     * for items.
     */
    private PermissionFullGroupItems items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        setContentView(R.layout.permissions_group_add);
        textViewTitleBabys.setText(getString(PermissionMenuActivity.isPolicies ? R.string.policyGroup_add_toolbar : R.string.permissionGroup_add_toolbar));
        editTitle = findViewById(R.id.permissions_title);
        list = findViewById(R.id.permissions_group_list);
        findViewById(R.id.permissions_save).setOnClickListener(v -> save());
        // The dialog covers the load. It closes on both outcomes, because a failed request also
        // reaches onReply.
        showProgressDialog();
        NetworkUtils.getAsyncHttp(this).get(PermissionModel.url("items"), new PermissionModel.Reply() {
            @Override
            protected void onReply(boolean ok, String raw) {
                disProgressDialog();
                // On success the raw answer is parsed into the model and the rows are built;
                // otherwise result.msg, if any, is shown and the list stays empty.
                if (ok)
                    initView(new Gson().fromJson(raw, PermissionFullGroupItems.class));
                else
                    alert(AddEditItemActivity.this, raw);
            }
        });
    }

    private void initView(PermissionFullGroupItems fullGroupItems) {
        items = fullGroupItems;
        // Indices rather than objects are handed to each row's listener, which later finds the
        // entry in the same model by position.
        for (int position = 0; position < items.categories.size(); position++) {
            PermissionFullGroupItems.Category category = items.categories.get(position);
            TextView head = new TextView(this);
            head.setText(category.title);
            list.addView(head);
            for (int subPosition = 0; subPosition < category.items.size(); subPosition++) {
                RightCheckboxSpoiler spoiler = new RightCheckboxSpoiler(this);
                spoiler.setText(category.items.get(subPosition).title);
                // The listener carries the category index, the item index and the row itself, so
                // onItemClick can find both the entry and the box state.
                spoiler.setOnClickListener(new AddEditItemClickListener(this, items, position, subPosition, spoiler));
                list.addView(spoiler);
            }
        }
    }

    /**
     * Called by AddEditItemClickListener after the row's box has been toggled.
     */
    void onItemClick(PermissionFullGroupItems items, int position, int subPosition, RightCheckboxSpoiler spoiler, View view) {
        // The flag copies the box after the toggle, so a second tap clears it. For example,
        // position 1 and subPosition 0 mark the first entry of the second category.
        items.categories.get(position).items.get(subPosition).chosen = spoiler.isChecked();
    }

    private void save() {
        StringBuilder chosen = new StringBuilder();
        // Walks categories and items in loaded order, adding a comma only before every id after
        // the first. For example, ticked ids 3 and then 8 give "3,8".
        if (items != null)
            for (PermissionFullGroupItems.Category category : items.categories)
                for (PermissionFullGroupItems.Item item : category.items)
                    if (item.chosen)
                        chosen.append(chosen.length() == 0 ? "" : ",").append(item.id);
        // Both checks run before returning, so an empty title with nothing ticked lists both
        // messages in one alert.
        List<String> missing = new ArrayList<>();
        if (editTitle.getText().toString().trim().isEmpty())
            missing.add(getString(R.string.permissions_add_alert_emptyFields_title));
        if (chosen.length() == 0)
            missing.add(getString(R.string.permissions_group_alert_items));
        if (!missing.isEmpty()) {
            showDialogNotAll(TextUtils.getDataToAlert(missing));
            return;
        }
        // The title is trimmed again here; the params carry the title and the comma-joined ids.
        RequestParams params = new RequestParams("title", editTitle.getText().toString().trim());
        params.put("items", chosen.toString());
        PermissionModel.send(this, "saveGroup", params, ViewPermissionGroupActivity.PERMISSION_ADDED);
    }
}
