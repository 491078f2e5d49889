package com.renvomex.birthdaysongwithname.birthdaybitmusic.seekbar;

/** One thumb of a RangeSeekBar: its value within the bar's range. */
public class SeekBar {

    float progress;

    public float getProgress() {
        return progress;
    }
}
