/*
 * Clickable horizontal row view that inflates its layout and keeps its icon, label and
 * selected-text views. Callers fill in the label and put either a resource icon or a loaded avatar
 * into the same image view. They also set the selected text, which decides whether that text is
 * visible at all. getSelectedTextView hands out that view itself.
 */
package link.general.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.babysdays.R;
import link.general.utils.PicassoTrustAll;

/**
 * Tappable "select ..." row: an icon or avatar, a label saying what to select and the text of
 * what is selected.
 */
public class SelectorView extends LinearLayout {

    private ImageView icon;
    private TextView selectLabel;
    private TextView selectedText;

    public SelectorView(Context context) {
        super(context);
        setup();
    }

    public SelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Makes the whole row take touches as one clickable view.
        setClickable(true);
        inflate(getContext(), R.layout.widget_selector_view, this);
        icon = findViewById(R.id.widget_selector_icon);
        selectLabel = findViewById(R.id.widget_selector_label);
        selectedText = findViewById(R.id.widget_selector_selected);
    }

    /**
     * Shares the image view with loadAvatar, so whichever of the two runs last decides what is
     * shown.
     */
    public void setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
    }

    /** Shows the picture at url (relative to the base URL) in place of the icon. */
    public void loadAvatar(String url) {
        PicassoTrustAll.loadImage(url, icon);
    }

    public void setSelectLabelText(String text) {
        selectLabel.setText(text);
    }

    public void setSelectLabelText(int stringRes) {
        selectLabel.setText(stringRes);
    }

    public void setSelectedText(String text) {
        selectedText.setText(text);
        // Null or empty text hides the view with GONE, so an unselected row shows only its label;
        // e.g. "" hides it and "Amy" shows it.
        selectedText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public TextView getSelectedTextView() {
        return selectedText;
    }
}
