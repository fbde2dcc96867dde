/*
 * Vertical card view that inflates its layout, keeps its image, row container and button bar, and
 * remembers the image's initial drawable as a placeholder. Rows are built in code, one per call to
 * addTitleForStringValue, and stack in the order they are added. Callers keep the returned value
 * view and make its row appear by setting its text. Image changes go through setLeftImageDrawable,
 * which also moves the placeholder, so loadAvatarLeft shows the right fallback before each load.
 * The button bar appears only once getActionButtons is called.
 */
package link.general.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import link.babysdays.R;
import link.general.utils.PicassoTrustAll;

/**
 * Card with an image on the left, "title: value" rows beside it and an optional bar of two action
 * buttons. A row stays hidden until its value is set.
 */
public class TitleValueCard extends LinearLayout {

    private ImageView leftImage;
    private LinearLayout rows;
    private View buttonsBar;
    private ActionButtons actionButtons;
    /**
     * Drawable put back into the image before each server load; it starts as the layout's own
     * drawable and follows setLeftImageDrawable.
     */
    private Drawable placeholder;

    /**
     * Holder that exposes the two bar buttons only as plain views; the card builds exactly one in
     * setup.
     */
    public static class ActionButtons {
        private final Button button1, button2;

        ActionButtons(Button button1, Button button2) {
            this.button1 = button1;
            this.button2 = button2;
        }

        public View getButton1View() {
            return button1;
        }

        public View getButton2View() {
            return button2;
        }
    }

    public TitleValueCard(Context context) {
        super(context);
        setup(null, 0, 0);
    }

    public TitleValueCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs, 0, 0);
    }

    public TitleValueCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs, defStyleAttr, 0);
    }

    public TitleValueCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(attrs, defStyleAttr, defStyleRes);
    }

    private void setup(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.widget_card_bg);
        inflate(getContext(), R.layout.widget_title_value_card, this);
        leftImage = findViewById(R.id.widget_tvc_image);
        rows = findViewById(R.id.widget_tvc_rows);
        buttonsBar = findViewById(R.id.widget_tvc_buttons);
        actionButtons = new ActionButtons(findViewById(R.id.widget_tvc_button1), findViewById(R.id.widget_tvc_button2));
        // Captured after inflation and before the attributes are read, so a tvc_leftImage value
        // replaces it through setLeftImageDrawable.
        placeholder = leftImage.getDrawable();
        handleAttributeSet(attrs, defStyleAttr, defStyleRes);
    }

    /** Sets the left image given by the tvc_leftImage attribute; subclasses call it again from their constructors. */
    protected void handleAttributeSet(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Uses the caller's default style attribute and resource, so a style can also supply
        // tvc_leftImage; the array is recycled before the image is applied.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TitleValueCard, defStyleAttr, defStyleRes);
        int image = a.getResourceId(R.styleable.TitleValueCard_tvc_leftImage, 0);
        a.recycle();
        // A resource id of 0 means the attribute is absent, and the layout's drawable stays.
        if (image != 0)
            setLeftImageDrawable(image);
    }

    public ImageView getLeftImageView() {
        return leftImage;
    }

    /** The drawable also becomes the placeholder shown while no picture is loaded. */
    public void setLeftImageDrawable(Drawable drawable) {
        placeholder = drawable;
        leftImage.setImageDrawable(drawable);
    }

    public void setLeftImageDrawable(int drawableRes) {
        setLeftImageDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    /** Loads a server picture (relative to the base URL); none keeps the placeholder. */
    public void loadAvatarLeft(String url) {
        // Reset first so a previous picture does not stay shown while the new one loads; with a
        // null or empty url the placeholder simply remains.
        leftImage.setImageDrawable(placeholder);
        PicassoTrustAll.loadImage(url, leftImage);
    }

    /**
     * Adds a hidden "title: value" row and returns its value TextView; the row (the value's
     * parent) shows once the value's text is set.
     */
    public TextView addTitleForStringValue(int titleStringRes) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // Hidden until the watcher below sees a text change.
        row.setVisibility(GONE);
        TextView title = new TextView(getContext());
        // The title gets a colon, e.g. a resource reading "Name" shows "Name:".
        title.setText(getResources().getString(titleStringRes) + ":");
        // 4dp gap before the value, e.g. 8px at density 2.
        title.setPadding(0, 0, (int) (4 * getResources().getDisplayMetrics().density), 0);
        TextView value = new TextView(getContext());
        value.setEllipsize(TextUtils.TruncateAt.END);
        // Any setText fires afterTextChanged, even with empty text, and nothing here hides the row
        // again, so a row stays visible once its value is set.
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                row.setVisibility(VISIBLE);
            }
        });
        row.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the value fill whatever space the title leaves.
        row.addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return value;
    }

    /** Shows the action bar (edit, remove) and returns its buttons. */
    public ActionButtons getActionButtons() {
        // Showing is one-way: no method here hides the bar again.
        buttonsBar.setVisibility(VISIBLE);
        return actionButtons;
    }
}
