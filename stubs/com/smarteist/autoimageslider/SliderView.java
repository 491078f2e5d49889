/*
 * Stand-in for com.smarteist.autoimageslider.SliderView, which is not served here: shows the
 * adapter's pages one at a time, with a row of indicator dots, and moves on by itself every
 * scroll time while auto cycle is on: direction 2 goes back and forth, any other value forward
 * (wrapping round). Pages change without animation.
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

public class SliderView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cycle = this::cycle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder[] holders;
    private int current, step = 1, direction, selectedColor, unselectedColor, scrollTimeInSec = 2;
    private boolean autoCycle, cycling;

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @SuppressWarnings("unchecked")
    private void show(int position) {
        current = position;
        if (holders[position] == null) {
            holders[position] = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holders[position], position);
        }
        removeAllViews();
        addView(holders[position].itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        invalidate();
    }

    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        holders = new SliderViewAdapter.ViewHolder[adapter.getCount()];
        step = 1;
        if (holders.length > 0) {
            show(0);
        } else {
            removeAllViews();
        }
    }

    public void setIndicatorAnimation(IndicatorAnimationType type) {
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            handler.removeCallbacks(cycle);
        }
    }

    public void startAutoCycle() {
        cycling = true;
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(cycle);
        if (autoCycle) {
            handler.postDelayed(cycle, scrollTimeInSec * 1000L);
        }
    }

    private void cycle() {
        int count = holders.length;
        if (count > 1) {
            int next = current + (direction == 2 ? step : 1);
            if (next < 0 || next >= count) {
                if (direction == 2) {
                    step = -step;
                    next = current + step;
                } else {
                    next = 0;
                }
            }
            show(next);
        }
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = holders == null ? 0 : holders.length;
        float r = 4 * getResources().getDisplayMetrics().density;
        float x = (getWidth() - (count * 4 - 2) * r) / 2 + r;
        for (int i = 0; i < count; i++, x += 4 * r) {
            paint.setColor(i == current ? selectedColor : unselectedColor);
            canvas.drawCircle(x, getHeight() - 3 * r, r, paint);
        }
    }
}
