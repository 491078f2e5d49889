/*
 * Draws a two-thumb range bar and turns touches into thumb moves. The thumbs' values are kept in
 * value units. toX and toValue convert between those values and pixels on a track inset by the
 * padding and one thumb radius at each end, and both drawing and dragging use that same mapping.
 * The touched field is set on ACTION_DOWN and then steers the MOVE, UP and CANCEL events of the
 * same gesture. A listener must be set before the first touch, because each touch step calls it
 * directly.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs, leftSB and rightSB, over the range min..max. A touch takes the nearer
 * thumb and drags it (never past the other one), reporting each move with isFromUser true.
 * setProgress and setRange from code report nothing.
 */
public class RangeSeekBar extends View {

    /**
     * Public, so callers can read each thumb's progress directly. leftSB starts at the float
     * default 0, which equals the default min.
     */
    public SeekBar leftSB = new SeekBar();
    public SeekBar rightSB = new SeekBar();

    /**
     * Defaults to 0..100. setRange replaces both values and re-clamps the thumbs into the new
     * range.
     */
    private float min = 0, max = 100;
    private OnRangeChangedListener listener;
    /**
     * Null until the first ACTION_DOWN. After that it stays the thumb of the latest gesture.
     */
    private SeekBar touched;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp converted to pixels: with a density of 2 this gives 24 px. Measuring, drawing and
        // the track mapping all use it.
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
        // Puts the right thumb at max, so a new bar covers the whole range.
        rightSB.progress = max;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        // Re-clamps the old values into the new range. For example, progress 20..90 followed by
        // setRange(0, 50) gives 20..50.
        setProgress(leftSB.progress, rightSB.progress);
    }

    public float getMinProgress() {
        return min;
    }

    public void setProgress(float left, float right) {
        leftSB.progress = clamp(left, min, max);
        // The left value is clamped first and becomes the floor for the right one, so left never
        // exceeds right. setProgress(60, 40) yields 60..60.
        rightSB.progress = clamp(right, leftSB.progress, max);
        invalidate();
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float toX(float value) {
        // Padding width plus one radius at each end is removed, so a thumb at min or max stays
        // fully inside the view. With a width of 300, no padding and a 24 px radius, the track is
        // 252 px long.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // A value of 50 in 0..100 maps to 24 + 0.5 * 252 = 150. When max is not above min, every
        // value maps to the track start instead of dividing by zero.
        return getPaddingLeft() + thumbRadius + (max > min ? (value - min) / (max - min) * width : 0);
    }

    private float toValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        // This is the inverse of toX and does no clamping, so callers clamp the result. With the
        // numbers above, x = 150 gives 50. Before layout, when the width is not positive, it
        // returns min.
        return width > 0 ? min + (x - getPaddingLeft() - thumbRadius) / width * (max - min) : min;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb diameter plus vertical padding. resolveSize lets the parent's
        // spec cap it, and the width takes the default size.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // cy is the vertical centre of the content area, shared by the line and both thumbs.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = toX(leftSB.progress), right = toX(rightSB.progress);
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        // Drawing order matters: the grey full track goes first, the coloured segment between the
        // thumbs over it, then the coloured circles. White circles of half the radius are drawn
        // last, so each thumb appears as a ring.
        canvas.drawLine(toX(min), cy, toX(max), cy, paint);
        paint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
        canvas.drawLine(left, cy, right, cy, paint);
        canvas.drawCircle(left, cy, thumbRadius, paint);
        canvas.drawCircle(right, cy, thumbRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left, cy, thumbRadius / 2, paint);
        canvas.drawCircle(right, cy, thumbRadius / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When both thumbs sit at x = 150 and the touch lands at 140, both distances are
                // 10 and x < 150, so the left thumb is taken. That is the thumb that can still
                // move left; the right one could not go below the left.
                float toLeft = Math.abs(x - toX(leftSB.progress)), toRight = Math.abs(x - toX(rightSB.progress));
                // Thumbs on one spot: the side of the touch picks the thumb.
                touched = toLeft < toRight || (toLeft == toRight && x < toX(leftSB.progress)) ? leftSB : rightSB;
                // Keeps a scrolling parent from taking over the gesture once a thumb is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                listener.onStartTrackingTouch(this, touched == leftSB);
                // fall through: the thumb goes to the touch
            case MotionEvent.ACTION_MOVE:
                if (touched == leftSB) {
                    // Bounds are min and the right thumb's value, so the thumbs can meet but not
                    // cross.
                    leftSB.progress = clamp(toValue(x), min, rightSB.progress);
                } else {
                    // Bounds are the left thumb's value and max.
                    rightSB.progress = clamp(toValue(x), leftSB.progress, max);
                }
                invalidate();
                // Because ACTION_DOWN falls through to here, the down event itself also moves the
                // thumb and reports the change.
                listener.onRangeChanged(this, leftSB.progress, rightSB.progress, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP, so every onStartTrackingTouch is followed by a stop
                // call for the same thumb.
                listener.onStopTrackingTouch(this, touched == leftSB);
                return true;
        }
        // Other actions, such as extra pointers, go to View's default handling.
        return super.onTouchEvent(event);
    }
}
