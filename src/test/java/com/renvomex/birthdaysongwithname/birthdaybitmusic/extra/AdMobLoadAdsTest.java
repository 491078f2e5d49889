/*
 * Checks that AdMobLoadAds.showInterstitialAds ends in its callback for both tested settings. It
 * calls back at once when interstitials are "None", and only after the looper runs when one has
 * been loaded.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.preference.PowerPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMobLoadAdsTest {

    private Activity activity;
    /**
     * Set by the close callback. JUnit builds a new instance for each test, so it starts false in
     * each.
     */
    private final boolean[] closed = {false};

    @Before
    public void setUp() {
        PowerPreference.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialsOffCallBackAtOnce() {
        PowerPreference.getDefaultFile().putString("InterstitialAds", "None");
        AdMobLoadAds.getInstance().showInterstitialAds(activity, () -> closed[0] = true);
        assertTrue(closed[0]);
    }

    @Test
    public void googleInterstitialCallsBackWhenDismissed() {
        PowerPreference.getDefaultFile().putString("InterstitialAds", "Google");
        AdMobLoadAds.getInstance().loadInterstitialAds(activity);
        // Lets the interstitial finish loading before it is shown.
        shadowOf(Looper.getMainLooper()).idle();
        AdMobLoadAds.getInstance().showInterstitialAds(activity, () -> closed[0] = true);
        // The callback must not run while the shown ad has not yet been dismissed.
        assertFalse(closed[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed[0]);
    }
}
