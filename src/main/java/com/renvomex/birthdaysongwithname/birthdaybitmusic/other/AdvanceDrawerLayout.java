/*
 * A drawer listener added in the constructor calls shapeContent on every slide step. shapeContent
 * applies the sliding drawer's side settings to each child that has no gravity. Settings are keyed
 * by absolute LEFT or RIGHT, so START and END are resolved with the current layout direction both
 * when set and when applied. A side with no settings gets defaults that keep the size, corners and
 * elevation unchanged, so the content only slides.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.other;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A DrawerLayout whose content, while a drawer opens, moves aside with the drawer, shrinks to
 * the set scale, rounds its corners to the set radius and rises to the set elevation (pixels),
 * each in step with how far the drawer is open. Values are set per drawer gravity.
 */
public class AdvanceDrawerLayout extends DrawerLayout {

    // Per absolute drawer gravity: {scale, radius, elevation}.
    private final Map<Integer, float[]> settings = new HashMap<>();

    public AdvanceDrawerLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdvanceDrawerLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvanceDrawerLayout(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                shapeContent(drawerView, slideOffset);
            }
        });
    }

    public void setViewScale(int gravity, float scale) {
        settingsFor(gravity)[0] = scale;
    }

    public void setRadius(int gravity, float radius) {
        settingsFor(gravity)[1] = radius;
    }

    public void setViewElevation(int gravity, float elevation) {
        settingsFor(gravity)[2] = elevation;
    }

    private float[] settingsFor(int gravity) {
        // Resolves START and END to LEFT and RIGHT and keeps only the horizontal bits, so in a
        // left-to-right layout START and LEFT share one entry.
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        float[] values = settings.get(side);
        if (values == null) {
            // Defaults are scale 1, radius 0 and elevation 0.
            values = new float[]{1f, 0f, 0f};
            settings.put(side, values);
        }
        return values;
    }

    private void shapeContent(View drawerView, float offset) {
        int gravity = ((LayoutParams) drawerView.getLayoutParams()).gravity;
        float[] values = settingsFor(gravity);
        boolean fromLeft = (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.LEFT) == Gravity.LEFT;
        // Scale goes linearly from 1 at offset 0 to the set scale at offset 1. Example: a set
        // scale of 0.8 at half open gives 0.9.
        float scale = 1 - (1 - values[0]) * offset;
        float radius = values[1] * offset;
        for (int i = 0; i < getChildCount(); i++) {
            View content = getChildAt(i);
            // Any child with a gravity is treated as a drawer and left alone.
            if (((LayoutParams) content.getLayoutParams()).gravity != Gravity.NO_GRAVITY) {
                continue; // a drawer
            }
            // The pivot sits on the edge the drawer comes from, so the content shrinks toward that
            // edge and stays against the drawer.
            content.setPivotX(fromLeft ? 0 : content.getWidth());
            content.setPivotY(content.getHeight() / 2f);
            content.setScaleX(scale);
            content.setScaleY(scale);
            // The shift equals the visible width of the drawer, so the content's edge follows the
            // drawer's edge.
            content.setTranslationX((fromLeft ? 1 : -1) * drawerView.getWidth() * offset);
            content.setElevation(values[2] * offset);
            // A new provider is made on each step so that it captures this step's radius.
            content.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            // At offset 0 the radius is 0, so clipping turns off once the drawer is closed.
            content.setClipToOutline(radius > 0);
        }
    }
}
