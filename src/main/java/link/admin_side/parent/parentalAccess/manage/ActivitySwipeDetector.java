/*
 * Compares the finger's x position at touch-down with its x at release, using a threshold scaled
 * by screen density. onTouch consumes every event by returning true, so the view gets no clicks of
 * its own, and taps arrive only through onUp.
 */
package link.admin_side.parent.parentalAccess.manage;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a horizontal swipe (at least 100dp) from a plain tap on release.
 */
public class ActivitySwipeDetector implements View.OnTouchListener {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public interface Swipeable {
        void onSwipe(int direction);

        void onUp();
    }

    private final Swipeable swipeable;
    private final float minDistance;
    private float downX;

    public ActivitySwipeDetector(Activity activity, Swipeable swipeable) {
        this.swipeable = swipeable;
        // At density 2.0 the threshold is 100 * 2.0 = 200 pixels.
        minDistance = 100 * activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) >= minDistance) {
                // Positive dx means the finger moved right; a move of exactly minDistance already
                // counts as a swipe.
                swipeable.onSwipe(dx > 0 ? RIGHT : LEFT);
            } else {
                swipeable.onUp();
            }
        }
        return true;
    }
}
