/*
 * Horizontal card view that inflates its own layout into itself and keeps references to the
 * avatar, name and description views. The setters then write straight into those views. Every
 * constructor runs the same setup, so the child views exist as soon as the object is built and
 * setters can be called right after construction.
 */
package link.general.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import link.babysdays.R;
import link.general.utils.PicassoTrustAll;

/**
 * Card with a person's name and a description on the left and their picture on the right
 * (a placeholder until a picture is given).
 */
public class ChildCardRightAvatar extends LinearLayout {

    private ImageView avatarView;
    private TextView nameView;
    private TextView descriptionView;

    public ChildCardRightAvatar(Context context) {
        super(context);
        setup();
    }

    public ChildCardRightAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ChildCardRightAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.widget_card_bg);
        // Inflates with this card as the root, so the layout's views become its children; the
        // findViewById calls below depend on this having run.
        inflate(getContext(), R.layout.widget_child_card_right_avatar, this);
        avatarView = findViewById(R.id.widget_ccra_avatar);
        nameView = findViewById(R.id.widget_ccra_name);
        descriptionView = findViewById(R.id.widget_ccra_description);
    }

    public void setAvatar(String url) {
        // A null or empty url returns early, which leaves the current image (the placeholder) in
        // place.
        PicassoTrustAll.loadImage(url, avatarView);
    }

    public void setChildName(String firstName, String lastName) {
        // First and last name are joined by one space, e.g. "Amy" and "Lee" give "Amy Lee"; a null
        // part appears as the text null.
        nameView.setText(firstName + " " + lastName);
    }

    public void setDescription(CharSequence description) {
        descriptionView.setText(description);
    }
}
