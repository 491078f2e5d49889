/*
 * An AppCompatEditText that adds no behaviour of its own: each constructor only forwards to the
 * matching super constructor.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.other;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The text field of the name-song screen. */
public class AnimatedEditText extends AppCompatEditText {

    public AnimatedEditText(Context context) {
        super(context);
    }

    public AnimatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
