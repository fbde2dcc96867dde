/*
 * Horizontal header view that inflates its layout, wires the arrow button to flip a local expanded
 * flag and starts collapsed. The flag and the arrow image change only together, through
 * setExpanded, and the setters return this so calls can be chained. The view itself shows and
 * hides nothing else; callers reach the button through getExpandCollapseButton.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.babysdays.R;

/**
 * Section header: an optional icon, a title (id {@code text}) and a button that expands or
 * collapses the section; the button shows the state and toggles it when tapped.
 */
public class LeftIconSpoiler extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private ImageView button;
    /**
     * Current state, kept in step with the arrow image by setExpanded.
     */
    private boolean expanded;

    public LeftIconSpoiler(Context context) {
        super(context);
        setup();
    }

    public LeftIconSpoiler(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public LeftIconSpoiler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.widget_left_icon_spoiler, this);
        icon = findViewById(R.id.widget_lis_icon);
        title = findViewById(R.id.text);
        button = findViewById(R.id.widget_lis_button);
        // The toggle reads the field at click time, so it also follows states that code set
        // through setExpanded.
        button.setOnClickListener(v -> setExpanded(!expanded));
        // Sets the down arrow so the image matches the initial false flag.
        setExpanded(false);
    }

    public LeftIconSpoiler setText(String text) {
        title.setText(text);
        return this;
    }

    public LeftIconSpoiler setText(int stringRes) {
        title.setText(stringRes);
        return this;
    }

    public LeftIconSpoiler setIconDrawable(int drawableRes) {
        icon.setImageResource(drawableRes);
        // Resource 0 hides the icon with GONE, so it takes no space in the row.
        icon.setVisibility(drawableRes == 0 ? GONE : VISIBLE);
        return this;
    }

    public LeftIconSpoiler setExpanded(boolean expanded) {
        this.expanded = expanded;
        button.setImageResource(expanded ? R.drawable.up : R.drawable.down);
        return this;
    }

    public View getExpandCollapseButton() {
        return button;
    }
}
