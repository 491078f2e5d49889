package com.renvomex.birthdaysongwithname.birthdaybitmusic.audiotrimmer;

public class Util {

    /**
     * The frame that holds the given time: seconds times frames per second, rounded to the
     * nearest frame.
     */
    public static int secondsToFrames(double seconds, int sampleRate, int samplesPerFrame) {
        return (int) (seconds * sampleRate / samplesPerFrame + 0.5);
    }
}
