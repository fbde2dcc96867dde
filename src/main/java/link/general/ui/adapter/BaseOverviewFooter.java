/*
 * List item drawn from base_overview_footer whose button shows the given text and forwards clicks
 * to a FooterButtonActionable, such as the base overview screens.
 */
package link.general.ui.adapter;

import android.view.View;
import android.widget.Button;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

import link.admin_side.galleries.models.AbstractItem;
import link.babysdays.R;
import link.general.ui.interfaces.FooterButtonActionable;

/** List footer with one button that calls the listener's onFooterButtonClick. */
@SuppressWarnings("rawtypes")
public class BaseOverviewFooter extends AbstractItem<BaseOverviewFooter.ViewHolder> {
    private final String buttonText;
    private final FooterButtonActionable listener;

    public BaseOverviewFooter(String buttonText, FooterButtonActionable listener) {
        // Every footer uses this same id string.
        super("BaseOverviewFooter");
        this.buttonText = buttonText;
        this.listener = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.base_overview_footer;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, ViewHolder holder, int position, List<Object> payloads) {
        // Text and click handler are set on every bind because the holder may be recycled from
        // another footer.
        holder.button.setText(buttonText);
        holder.button.setOnClickListener(v -> listener.onFooterButtonClick());
    }

    public static class ViewHolder extends BaseFlexibleViewHolder {
        public final Button button;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The button is looked up once per holder and kept.
            button = view.findViewById(R.id.base_footer_button);
        }
    }
}
