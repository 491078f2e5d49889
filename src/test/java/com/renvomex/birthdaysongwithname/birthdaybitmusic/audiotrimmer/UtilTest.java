/*
 * Checks that Util.secondsToFrames computes seconds × sample rate ÷ samples per frame and rounds
 * to the nearest whole frame, with a half rounding up.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.audiotrimmer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

    @Test
    public void secondsToFramesRoundsToNearestFrame() {
        assertEquals(250, Util.secondsToFrames(9.0, 16000, 576));    // 250.0
        assertEquals(1083, Util.secondsToFrames(39.0, 16000, 576));  // 1083.3
        assertEquals(1493, Util.secondsToFrames(39.0f, 44100, 1152)); // 1492.97, from a float thumb
        assertEquals(3, Util.secondsToFrames(2.5, 1152, 1152));      // a half rounds up
    }
}
