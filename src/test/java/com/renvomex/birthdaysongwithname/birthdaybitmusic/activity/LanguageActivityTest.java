/*
 * Checks that a language picked on the language screen is saved and then applied to every screen
 * opened afterwards. The device starts in German, and the settings screen opens the list. Picking
 * French saves the choice only after the main looper runs, restarts the language screen in French,
 * and the subscription screen opened from there shows French text.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.preference.PowerPreference;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Host;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.Manager.PrefManager;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Concatenates the names of all rows whose check mark is visible. No tick gives an empty
     * string, and two ticks would show up as joined names, which the equality checks would catch.
     */
    private static String ticked(LanguageActivity screen) {
        String name = "";
        // Only laid-out children are inspected, so a ticked row scrolled out of view would not be
        // seen.
        for (int i = 0; i < screen.rvLanguageList.getChildCount(); i++) {
            LanguageActivity.LanguageAdapter.Holder row = (LanguageActivity.LanguageAdapter.Holder)
                    screen.rvLanguageList.getChildViewHolder(screen.rvLanguageList.getChildAt(i));
            if (row.imgCheck.getVisibility() == View.VISIBLE) {
                name += row.txtName.getText();
            }
        }
        return name;
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void pickedLanguageIsStoredAndEveryScreenOpensInIt() {
        PowerPreference.getDefaultFile().putString("InterstitialAds", "Google");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.selectLanguage.performClick();
        LanguageActivity languages = Host.next(settings);
        assertEquals(18, languages.rvLanguageList.getAdapter().getItemCount());
        // With no stored choice, the tick follows the device locale set by the de-rDE qualifier.
        assertEquals("Deutsch", ticked(languages));

        // An interstitial is loaded first so that the row click goes through the ad path before
        // anything is saved.
        AdMobLoadAds.getInstance().loadInterstitialAds(languages);
        shadowOf(Looper.getMainLooper()).idle();
        languages.rvLanguageList.getChildAt(1).performClick();
        PrefManager prefs = new PrefManager(languages);
        // Right after the click nothing has been stored yet; the save runs only when the queued
        // main-looper work runs on the next line.
        assertEquals("", prefs.getString("AppLanguageCode"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("French fr", prefs.getString("AppLanguage") + " " + prefs.getString("AppLanguageCode"));

        // The screen that the language screen starts is another LanguageActivity, now built with
        // the French configuration.
        LanguageActivity again = Host.next(languages);
        assertEquals("fr", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("français", ticked(again));
        again.laPro.performClick();
        SubscriptionActivity next = Host.next(again);
        assertEquals("fr", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The exact French sentence proves that the new screen's resources, not just its locale
        // field, switched language.
        assertEquals("Regardez une vidéo pour supprimer les pubs", next.txt_Ads.getText().toString());
    }
}
