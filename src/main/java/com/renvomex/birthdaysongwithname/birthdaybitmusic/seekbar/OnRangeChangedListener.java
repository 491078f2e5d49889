package com.renvomex.birthdaysongwithname.birthdaybitmusic.seekbar;

public interface OnRangeChangedListener {

    /** isFromUser is true only while a touch drags a thumb. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /** A touch took the left (isLeft) or right thumb; comes before that drag's onRangeChanged. */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
