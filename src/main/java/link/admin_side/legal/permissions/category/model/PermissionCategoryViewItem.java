/*
 * Represents one row of the category list, holding a single category model plus the mode flag,
 * type string and presenter shared by all rows. The layout is chosen by isPolicies, and the view
 * holder finds the card that matches that layout. The holder adds title and assigned rows to the
 * card and takes its two action buttons for edit and remove. Binding fills in the title, count and
 * avatar and wires the buttons. Edit opens AddEditCategoryActivity with the category as an extra,
 * while remove asks for confirmation before calling the presenter. Expandable support keeps a
 * lazily created sub-item list, and the row always sits at level 0.
 */
package link.admin_side.legal.permissions.category.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.admin_side.legal.permissions.category.AddEditCategoryActivity;
import link.admin_side.legal.permissions.category.view.PermissionCategoryPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.adapter.BaseExpandableViewHolder;
import link.general.ui.view.TitleValueCard;

public class PermissionCategoryViewItem extends AbstractItem<PermissionCategoryViewItem.CategoryViewHolder>
        implements IExpandable<PermissionCategoryViewItem.CategoryViewHolder, IFlexible>, IFilterable<String> {

    Context context;

    boolean isPolicies;
    String type;
    PermissionCategoryPresenter presenter;

    CategoriesModelItems.CategoriesModelItem modelItems;
    private boolean mExpanded;
    private List<IFlexible> mSubItems;

    public PermissionCategoryViewItem(
            Context context,
            CategoriesModelItems.CategoriesModelItem modelItems,
            boolean isPolicies,
            String type,
            PermissionCategoryPresenter presenter) {
        super("");

        this.context = context;
        this.isPolicies = isPolicies;
        this.modelItems = modelItems;
        this.type = type;
        this.presenter = presenter;
    }

    /**
     * The layout must match the card id that CategoryViewHolder looks up for the same isPolicies
     * value.
     */
    @Override
    public int getLayoutRes() {
        if (isPolicies)
            return  R.layout.policies_view_category_item;

        return R.layout.permission_view_category_item;
    }

    @Override
    public CategoryViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // The holder receives the same mode flag so its card lookup and row labels match the
        // layout chosen in getLayoutRes.
        return new CategoryViewHolder(view, adapter, modelItems, type, presenter, isPolicies);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final CategoryViewHolder holder, int position, List payloads) {
        LogApp.debug("BottlesOverviewPresenter", "bindViewHolder ");
        // An empty title or count leaves that text view's current text unchanged.
        if (!TextUtils.isEmpty(modelItems.getTitle()))
            holder.tvTitle.setText(modelItems.getTitle());
        if (!TextUtils.isEmpty(modelItems.getCount()))
            holder.tvAssigned.setText(modelItems.getCount());

        // With no image, the path is built from type; for example, type "policies" gives
        // "images/sted/policies/default.jpg".
        if (TextUtils.isEmpty(modelItems.getImage()))
            holder.card.loadAvatarLeft("images/sted/" + type + "/default.jpg");
        else
            holder.card.loadAvatarLeft(modelItems.getImage());


        // Listeners are reassigned on every bind, so a recycled holder always acts on the category
        // currently bound to it.
        holder.btnEdit.setOnClickListener(v -> {
            Intent intent = new Intent(context, AddEditCategoryActivity.class);
            if (modelItems != null)
                intent.putExtra("category", modelItems);
            context.startActivity(intent);
        });

        // The id is read when the button is clicked and passed to the confirmation dialog.
        holder.btnRemove.setOnClickListener(v -> showDialogRemove(modelItems.getId()));

    }

    /**
     * The dialog cannot be cancelled with back or an outside touch, so only Delete or Cancel
     * closes it. Only Delete asks the presenter to remove the category.
     */
    public void showDialogRemove(String id) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        AlertDialog alertDialog;
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.application_alert_action_delete), (dialogInterface, i) -> {
                            presenter.removeCategories(id);
                            dialogInterface.dismiss();
                        }
                ).setNegativeButton(context.getResources().getString(R.string.application_alert_action_cancel), (dialogInterface, i) -> dialogInterface.dismiss());

        alertDialog = alertDialogBuilder.create();
        alertDialog.setTitle(context.getResources().getString(R.string.application_alert_warning));
        alertDialog.setMessage(context.getResources().getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    @Override
    public boolean filter(String constraint) {
        // Matches when the trimmed, lower-cased title contains the constraint exactly as given;
        // for example, "perm" matches a title of "Permissions A". A null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    public List<IFlexible> getSubItems() {
        return mSubItems;
    }

    /**
     * The list is created on the first add, so getSubItems returns null until a sub-item has been
     * added.
     */
    public void addSubItem(IFlexible subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    @Override
    public String toString() {
        return "IncludedOverviewItem[" + super.toString() + "]";
    }

    @Override
    public String getBubbleText(int i) {
        return "ItemMainOverview";
    }

    @Override
    public int getExpansionLevel() {
        // Every row is top-level.
        return 0;
    }

    /**
     * Holds the card, its two text rows and its two action buttons, all set once when the holder
     * is created.
     */
    static final class CategoryViewHolder extends BaseExpandableViewHolder {

        final TitleValueCard card;
        final TextView tvTitle, tvAssigned;
        final View
                btnEdit,
                btnRemove;

        public CategoryViewHolder(View view, FlexibleAdapter adapter,
                                CategoriesModelItems.CategoriesModelItem modelItems,
                                String type,
                                PermissionCategoryPresenter presenter,
                                boolean isPolicies) {
            super(view, adapter);

            // The card id and row labels are chosen by mode and must match the layout returned by
            // getLayoutRes; the two rows are added in order, title first.
            if (isPolicies) {
                card = view.findViewById(R.id.policies_view_category_item_card);
                tvTitle = card.addTitleForStringValue(R.string.policyCategory_overview_item_category);
                tvAssigned = card.addTitleForStringValue(R.string.policyCategory_overview_assigned);
            } else {
                card = view.findViewById(R.id.permission_view_category_item_card);
                tvTitle = card.addTitleForStringValue(R.string.permissionCategory_overview_item_category);
                tvAssigned = card.addTitleForStringValue(R.string.permissionCategory_overview_item_assigned);
            }

            // The first and second buttons of the card's action bar serve as edit and remove.
            btnEdit = card.getActionButtons().getButton1View();
            btnRemove = card.getActionButtons().getButton2View();

        }
    }
}
