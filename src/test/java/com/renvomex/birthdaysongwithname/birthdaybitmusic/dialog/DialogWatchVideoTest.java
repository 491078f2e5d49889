/*
 * Checks both paths of DialogWatchVideo's video button. With a rewarded ad set, the reward arrives
 * after the main looper runs; with RewardedAds "None", it arrives at once. Both paths leave
 * AdMobLoadAds.reward at 2 and close the dialog.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogWatchVideoTest {

    @Test
    public void watchingTheRewardedAdLeavesReward2AndDismisses() {
        PowerPreference.init(RuntimeEnvironment.getApplication());
        PowerPreference.getDefaultFile().putString("RewardedAds", "Google");
        DialogWatchVideo dialog = new DialogWatchVideo(Robolectric.buildActivity(Activity.class).setup().get(), "Sparkle");
        dialog.show();
        dialog.findViewById(R.id.btn_video).performClick();
        // The ad's reward and dismissal happen only once the main looper has run its posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AdMobLoadAds.reward);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSubscriberEarnsTheRewardWithoutAnAd() {
        PowerPreference.init(RuntimeEnvironment.getApplication());
        PowerPreference.getDefaultFile().putString("RewardedAds", "None");
        DialogWatchVideo dialog = new DialogWatchVideo(Robolectric.buildActivity(Activity.class).setup().get(), "Sparkle");
        dialog.show();
        dialog.findViewById(R.id.btn_video).performClick();
        // No looper idle is needed here, because with ads off the reward and dismissal happen
        // inside the click.
        assertEquals(2, AdMobLoadAds.reward);
        assertFalse(dialog.isShowing());
    }
}
