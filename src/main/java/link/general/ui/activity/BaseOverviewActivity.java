/*
 * Base list screen built on a FlexibleAdapter. onCreate sets the default list layout and reads the
 * push that opened the screen. The subclass then sets any header and footer and calls initAdapter
 * or initAdapterNoMargins, after which updateAdapter replaces the rows. A subclass with another
 * layout calls setContentView and setRecyclerView before building the adapter.
 */
package link.general.ui.activity;

import android.os.Bundle;
import android.util.TypedValue;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.ui.adapter.BaseFlexibleAdapter;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.utils.CroutonUtils;
import link.general.utils.FlexibleAdapterUtils;
import link.general.utils.JsonUtils;

/**
 * List screen: a RecyclerView (rvList of base_overview_list unless the subclass sets its own layout and calls
 * setRecyclerView) with a FlexibleAdapter, an optional scrollable header and footer.
 * Opened from a push notification, the launching intent carries the push as JSON in EXTRA_PUSH.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class BaseOverviewActivity extends ActivityNavigateMoxy implements FooterButtonActionable {
    public static final String EXTRA_PUSH = "pushModel";

    public Gson gson = new Gson();
    // Null unless the screen was opened with EXTRA_PUSH.
    public PushModel pushModel;
    // Null until initAdapter or initAdapterNoMargins runs; updateAdapter needs it.
    public BaseFlexibleAdapter<IFlexible> flexibleAdapter;
    private RecyclerView recyclerView;
    private IFlexible listHeader;
    private IFlexible listFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always set here; a later setContentView in the subclass replaces it, which is why
        // setRecyclerView exists.
        setContentView(R.layout.base_overview_list);
        recyclerView = findViewById(R.id.rvList);
        String push = getIntent().getStringExtra(EXTRA_PUSH);
        // Gson fills the private fields by name from the JSON; unknown keys are ignored.
        if (push != null) pushModel = gson.fromJson(push, PushModel.class);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setTextToActionBarResize(String title) {
        // Two smaller lines for long titles; the change stays on the shared title view for the
        // rest of the screen's life.
        textViewTitleBabys.setSingleLine(false);
        textViewTitleBabys.setMaxLines(2);
        textViewTitleBabys.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextToActionBar(title);
    }

    // Header and footer are read only when the adapter is built, so set them before initAdapter;
    // later calls do not change a built list.
    public void setListHeader(IFlexible header) {
        listHeader = header;
    }

    public void setListFooter(IFlexible footer) {
        listFooter = footer;
    }

    public void initAdapter() {
        createAdapter();
        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, recyclerView);
        recyclerView.setAdapter(flexibleAdapter);
    }

    public void initAdapterNoMargins() {
        createAdapter();
        // Unlike initAdapter, only a plain vertical layout manager is set, without the default
        // appearance.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(flexibleAdapter);
    }

    private void createAdapter() {
        // Each build starts with an empty list; rows arrive through updateAdapter.
        flexibleAdapter = new BaseFlexibleAdapter<>(new ArrayList<>(), this);
        if (listHeader != null) flexibleAdapter.addScrollableHeader(listHeader);
        if (listFooter != null) flexibleAdapter.addScrollableFooter(listFooter);
    }

    /** Replaces the list's items (header and footer stay). */
    public void updateAdapter(List<? extends AbstractFlexibleItem<?>> items) {
        // The items are copied into a new list typed for the adapter.
        flexibleAdapter.updateDataSet(new ArrayList<IFlexible>(items));
    }

    public void showError(String message) {
        CroutonUtils.showMsgFailure(this, JsonUtils.getErrorMessage(message));
    }

    public void showProgress() {
        showProgressDialog();
    }

    public void hideProgress() {
        disProgressDialog();
    }

    // Empty here; subclasses that show a BaseOverviewFooter override it.
    @Override
    public void onFooterButtonClick() {
    }

    /** Data of the push notification that opened the screen, e.g. {"messageId":"7","option":{"childId":"3"}}. */
    public static class PushModel {
        private String messageId;
        private Option option;

        public String getMessageId() {
            return messageId;
        }

        public Option getOption() {
            return option;
        }

        public static class Option {
            private String childId;

            public String getChildId() {
                return childId;
            }
        }
    }
}
