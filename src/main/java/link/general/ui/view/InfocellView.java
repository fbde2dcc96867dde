/*
 * Text view styled as an info block. Every constructor ends in the three-argument one, which sets
 * the background and an even padding on all sides.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import link.babysdays.R;

/**
 * Information text block shown above forms and lists; setText takes a string resource, a String
 * or a Spanned (Html.fromHtml).
 */
public class InfocellView extends AppCompatTextView {

    public InfocellView(Context context) {
        this(context, null);
    }

    public InfocellView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public InfocellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.widget_infocell_bg);
        // Padding is 12dp converted to pixels and truncated, e.g. density 2.75 gives 33px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }
}
