package com.renvomex.birthdaysongwithname.birthdaybitmusic.extra;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.preference.PowerPreference;

/**
 * The app's ads. Each kind follows its setting in the default PowerPreference file (InterstitialAds,
 * BannerAds, NativeAds, RewardedAds): "Google" goes through Google Mobile Ads, any other value
 * ("None" after a purchase, "" before the settings arrive) shows nothing. Every callback fires
 * exactly once, whether an ad showed, failed or is off, because callers move on inside it.
 */
public class AdMobLoadAds {

    public interface OnAdsListener {
        void onAdClosed();
    }

    /**
     * Both callback kinds go through the one OnAdsListener overload, so lambdas stay unambiguous.
     */
    public abstract static class MyCallback implements OnAdsListener {
        public abstract void callbackCall();

        @Override
        public void onAdClosed() {
            callbackCall();
        }
    }

    /**
     * Rewarded state read by callers: they set 1 before loadRewardVideoAd; 2 means the reward was
     * earned.
     */
    public static int reward;

    private static AdMobLoadAds instance;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;

    public static AdMobLoadAds getInstance() {
        if (instance == null) {
            instance = new AdMobLoadAds();
        }
        return instance;
    }

    private static boolean isGoogle(String key) {
        return PowerPreference.getDefaultFile().getString(key).equalsIgnoreCase("Google");
    }

    public void loadInterstitialAds(Activity activity) {
        if (!isGoogle("InterstitialAds") || interstitialAd != null) {
            return;
        }
        InterstitialAd.load(activity, PowerPreference.getDefaultFile().getString("Google_Interstitial_Id"), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
        });
    }

    /**
     * Shows the loaded interstitial and calls back when it is dismissed; with none loaded (or
     * interstitials off) it calls back at once. A next one is loaded either way.
     */
    public void showInterstitialAds(Activity activity, OnAdsListener listener) {
        if (!isGoogle("InterstitialAds") || interstitialAd == null) {
            listener.onAdClosed();
            loadInterstitialAds(activity);
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed();
                loadInterstitialAds(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                listener.onAdClosed();
                loadInterstitialAds(activity);
            }
        });
        ad.show(activity);
    }

    /**
     * Loads a rewarded ad and shows it; reward becomes 2 when it is earned. The callback fires after
     * the ad is dismissed, or at once when it fails or rewarded ads are off.
     */
    public void loadRewardVideoAd(Activity activity, MyCallback callback) {
        if (!isGoogle("RewardedAds")) {
            callback.callbackCall();
            return;
        }
        RewardedAd.load(activity, PowerPreference.getDefaultFile().getString("Google_Rewarded_Id"), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        callback.callbackCall();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        callback.callbackCall();
                    }
                });
                ad.show(activity, rewardItem -> reward = 2);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                callback.callbackCall();
            }
        });
    }

    public void showBannerAds(Activity activity, LinearLayout layout) {
        layout.removeAllViews();
        if (!isGoogle("BannerAds")) {
            layout.setVisibility(View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(PowerPreference.getDefaultFile().getString("Google_Banner_Id"));
        layout.addView(adView);
        layout.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads one native ad ahead, for the next showNativeAds.
     */
    public void loadGoogleAdNativePerLoadOne(Activity activity) {
        if (!isGoogle("NativeAds") || nativeAd != null) {
            return;
        }
        new AdLoader.Builder(activity, PowerPreference.getDefaultFile().getString("Google_Native_Id"))
                .forNativeAd(ad -> nativeAd = ad).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts a native ad in the frame: the one loaded ahead if there is one, else a fresh one. mode
     * names the slot ("Yes" exit sheet, "Fix" fixed screens, "No" the rest); all show the same ad
     * view.
     */
    public void showNativeAds(Activity activity, FrameLayout frame, String mode) {
        frame.removeAllViews();
        if (!isGoogle("NativeAds")) {
            frame.setVisibility(View.GONE);
            return;
        }
        if (nativeAd != null) {
            placeNative(activity, frame, nativeAd);
            nativeAd = null;
        } else {
            new AdLoader.Builder(activity, PowerPreference.getDefaultFile().getString("Google_Native_Id"))
                    .forNativeAd(ad -> placeNative(activity, frame, ad)).build().loadAd(new AdRequest.Builder().build());
        }
    }

    private void placeNative(Activity activity, FrameLayout frame, NativeAd ad) {
        NativeAdView adView = new NativeAdView(activity);
        adView.setNativeAd(ad);
        frame.removeAllViews();
        frame.addView(adView);
        frame.setVisibility(View.VISIBLE);
    }
}
