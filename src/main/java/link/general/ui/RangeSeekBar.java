/*
 * Draws a horizontal line with two round thumbs and lets the user drag them to choose a sub-range
 * of a fixed numeric range. Values are kept as doubles between min and max. toX maps a value to a
 * pixel along the line and toValue maps a touch back, both leaving one thumb radius free at each
 * end. onTouchEvent picks the thumb nearest the first touch, moves it and reports through the
 * listener, while onDraw paints from the current selection.
 */
package link.general.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar with two thumbs selecting a range between an absolute minimum and maximum. Setting values
 * in code does not call the listener; dragging a thumb does.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<T> bar, T minValue, T maxValue);
    }

    private static final int COLOR_LINE = 0xFFBDBDBD, COLOR_RANGE = 0xFF42A5F5, COLOR_THUMB = 0xFF1E88E5;

    /**
     * Kept so toT and toValue can tell Integer bars, whose values are rounded, from all others.
     */
    private final T absoluteMin;
    private final double min, max;
    private double selectedMin, selectedMax;
    /**
     * Thumb radius is 12 dp in pixels; it is also the inset at both ends of the line.
     */
    private final float radius, density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set on ACTION_DOWN and kept for the moves that follow, so one gesture moves one thumb.
     */
    private boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        absoluteMin = absoluteMinValue;
        min = absoluteMinValue.doubleValue();
        max = absoluteMaxValue.doubleValue();
        selectedMin = min;
        selectedMax = max;
        density = getResources().getDisplayMetrics().density;
        radius = 12 * density;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return toT(selectedMin);
    }

    public T getSelectedMaxValue() {
        return toT(selectedMax);
    }

    /** Kept within the absolute range and not above the selected maximum. */
    public void setSelectedMinValue(T value) {
        // Order of calls matters when moving a whole range: going from 20–30 to 0–10, setting the
        // max first gives 20 because it may not drop below the min, so set the min first, and set
        // the max first when moving up.
        selectedMin = Math.max(min, Math.min(value.doubleValue(), selectedMax));
        invalidate();
    }

    /** Kept within the absolute range and not below the selected minimum. */
    public void setSelectedMaxValue(T value) {
        selectedMax = Math.min(max, Math.max(value.doubleValue(), selectedMin));
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private T toT(double value) {
        // Integer bars get the rounded int; any other T gets the value boxed as a Double.
        return (T) (absoluteMin instanceof Integer ? (Number) (int) Math.round(value) : (Number) value);
    }

    private float toX(double value) {
        // Example: min 0, max 100, width 224 px, radius 12 px: value 50 gives 12 + 0.5 × 200 =
        // 112. An empty range puts both thumbs at the left inset instead of dividing by zero.
        return (float) (radius + (max == min ? 0 : (value - min) / (max - min)) * (getWidth() - 2 * radius));
    }

    private double toValue(float x) {
        // The fraction is clamped to 0–1 so touches past either end give min or max, and the
        // divisor is at least 1 so a very narrow view never divides by zero or a negative width.
        // Example: x 112 in the view above gives 0.5, so 50.
        double fraction = Math.max(0, Math.min(1, (x - radius) / Math.max(1, getWidth() - 2 * radius)));
        double value = min + fraction * (max - min);
        return absoluteMin instanceof Integer ? Math.round(value) : value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unbounded width falls back to 200 dp; the height asks for three radii, 36 dp, but
        // yields to the parent's spec.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(4 * density);
        paint.setColor(COLOR_LINE);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(COLOR_RANGE);
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(toX(selectedMin), y, radius, paint);
        canvas.drawCircle(toX(selectedMax), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the thumbs overlap the distances are equal, so touching left of them takes
                // the min thumb and touching right takes the max, letting the user pull them
                // apart.
                float toMin = Math.abs(x - toX(selectedMin)), toMax = Math.abs(x - toX(selectedMax));
                draggingMin = toMin < toMax || (toMin == toMax && x < toX(selectedMin));
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb moves to the touched point
            case MotionEvent.ACTION_MOVE:
                double value = toValue(x);
                // Each thumb stops at the other rather than crossing it.
                if (draggingMin)
                    selectedMin = Math.min(value, selectedMax);
                else
                    selectedMax = Math.max(value, selectedMin);
                invalidate();
                // The listener hears every down and move, not only the end of the drag.
                if (listener != null)
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
                return true;
            default:
                // Up, cancel and other events are still consumed so the gesture stays with this
                // view.
                return true;
        }
    }
}
