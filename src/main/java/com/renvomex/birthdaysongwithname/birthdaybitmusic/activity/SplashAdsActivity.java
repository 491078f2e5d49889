/*
 * Shows the splash ad chosen by the stored "SplashAds" setting and then opens HomeActivity. With
 * "AppOpen" it passes a callback to MyApplication.showAdIfAvailable and does the hand-off inside
 * that callback. With "Google" it loads an interstitial using the stored unit id and moves on once
 * the ad is dismissed, fails to show or fails to load. Any other value goes straight on. Each
 * hand-off clears MyApplication.isAdsSplash, requests the next interstitial (and, if configured, a
 * native ad), sends a Unity message, starts HomeActivity with a fade and finishes this screen.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.R;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.AdMobLoadAds;
import com.renvomex.birthdaysongwithname.birthdaybitmusic.extra.MyApplication;
import com.preference.PowerPreference;
import com.unity3d.player.UnityPlayer;

public class SplashAdsActivity extends BaseActivity {

    /**
     * Holds the loaded interstitial only between load and show: every content callback and the
     * load-failure path set it back to null.
     */
    public InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ads);

        loadAds();
    }

    public void loadAds() {

        // equalsIgnoreCase means "appopen" or "APPOPEN" also select this branch; the value was
        // written to PowerPreference by SplashCheckActivity.
        if (PowerPreference.getDefaultFile().getString("SplashAds").equalsIgnoreCase("AppOpen")) {

            MyApplication.getInstance().showAdIfAvailable(this, () -> {

                // Unlike callHomeActivity, this path does not call loadAdAppOpen before leaving.
                MyApplication.isAdsSplash = false;

                AdMobLoadAds.getInstance().loadInterstitialAds(SplashAdsActivity.this);

                // A native ad is preloaded only when both settings agree, for example NativeAds
                // "Google" with NativePreloadAds "Yes"; a subscribed user has NativeAds "None" and
                // skips it.
                if (PowerPreference.getDefaultFile().getString("NativeAds").equalsIgnoreCase("Google") && PowerPreference.getDefaultFile().getString("NativePreloadAds").equalsIgnoreCase("Yes")) {
                    AdMobLoadAds.getInstance().loadGoogleAdNativePerLoadOne(SplashAdsActivity.this);
                }

                // UnitySendMessage calls the method LoadPreviewAndroidScreen on the Unity object
                // named "Main Camera", passing the string "0".
                UnityPlayer.UnitySendMessage("Main Camera", "LoadPreviewAndroidScreen", "0");

                startActivity(new Intent(SplashAdsActivity.this, HomeActivity.class));
                // overridePendingTransition must follow startActivity directly to apply the fade
                // to this transition.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                // Finishing removes the splash from the back stack, so Back from HomeActivity does
                // not return here.
                finish();
            });

        } else if (PowerPreference.getDefaultFile().getString("SplashAds").equalsIgnoreCase("Google")) {

            MyApplication.isAdsSplash = false;

            AdRequest adRequest = new AdRequest.Builder().build();

            // Load an ad.
            InterstitialAd.load(SplashAdsActivity.this, PowerPreference.getDefaultFile().getString("Google_Interstitial_Id"), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The interstitialAd reference will be null until
                    // an ad is loaded.
                    interstitial = interstitialAd;
                    // The callback must be set before show so that dismissal or a show failure can
                    // trigger the move to HomeActivity.
                    interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            interstitial = null;
                            callHomeActivity();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            interstitial = null;
                            callHomeActivity();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            interstitial = null;
                        }
                    });
                    // Showing right after load means the ad appears on top of this splash screen.
                    // The content callback above then decides when to move on. A screen the user
                    // has left shows no ad and opens nothing.
                    if (interstitial != null && !isFinishing()) {
                        // The null check guards against the field being cleared before this line
                        // runs.
                        interstitial.show(SplashAdsActivity.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Without this call a failed load would leave the user stuck on the splash
                    // screen.
                    interstitial = null;
                    callHomeActivity();
                }
            });
        } else {
            // Reached for any other value, including the "None" that SplashCheckActivity writes
            // for subscribers, so no splash ad is shown.
            callHomeActivity();
        }
    }

    public void callHomeActivity() {
        // runOnUiThread runs the block at once on the main thread, or posts it there from any
        // other thread, so startActivity and finish always run on the UI thread.
        runOnUiThread(() -> {

            MyApplication.isAdsSplash = false;

            // Only this hand-off path requests an app-open ad for later use.
            MyApplication.getInstance().loadAdAppOpen();
            AdMobLoadAds.getInstance().loadInterstitialAds(SplashAdsActivity.this);

            if (PowerPreference.getDefaultFile().getString("NativeAds").equalsIgnoreCase("Google") && PowerPreference.getDefaultFile().getString("NativePreloadAds").equalsIgnoreCase("Yes")) {
                AdMobLoadAds.getInstance().loadGoogleAdNativePerLoadOne(SplashAdsActivity.this);
            }

            UnityPlayer.UnitySendMessage("Main Camera", "LoadPreviewAndroidScreen", "0");

            startActivity(new Intent(SplashAdsActivity.this, HomeActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        });
    }

}
