/*
 * Vertical card view that inflates its layout and exposes its title and value text views through
 * plain setters and one getter. getValue reads back whatever the value view currently shows, so it
 * returns the last setValue text as a String.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.babysdays.R;

/**
 * Tappable card showing a title and, below it, a value (e.g. a COEL element and its picked
 * option).
 */
public class ViewCard extends LinearLayout {

    private TextView titleView;
    private TextView valueView;

    public ViewCard(Context context) {
        super(context);
        setup();
    }

    public ViewCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void setup() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.widget_card_bg);
        inflate(getContext(), R.layout.widget_view_card, this);
        titleView = findViewById(R.id.widget_view_card_title);
        valueView = findViewById(R.id.widget_view_card_value);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    public String getValue() {
        // toString turns the shown text into a String, so empty text gives "".
        return valueView.getText().toString();
    }
}
