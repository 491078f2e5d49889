package com.renvomex.birthdaysongwithname.birthdaybitmusic;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.preference.PowerPreference;

/**
 * Holds the app-open ad. It follows the AppOpenAds setting ("Google" shows ads, anything else
 * none) and always calls the caller's completion callback, since the splash moves on inside it.
 */
public class AppOpenManager {

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    private final Application application;
    private AppOpenAd appOpenAd;

    public AppOpenManager(Application application) {
        this.application = application;
    }

    private boolean isOn() {
        return PowerPreference.getDefaultFile().getString("AppOpenAds").equalsIgnoreCase("Google");
    }

    /**
     * Loads the next app-open ad unless one is held already.
     */
    public void loadAd() {
        if (isOn() && appOpenAd == null) {
            load(null, null);
        }
    }

    /**
     * Shows the held ad, or loads one and shows it; completes when the ad is dismissed or fails,
     * and at once when app-open ads are off.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        if (!isOn()) {
            listener.onShowAdComplete();
        } else if (appOpenAd != null) {
            show(activity, listener);
        } else {
            load(activity, listener);
        }
    }

    private void load(Activity activity, OnShowAdCompleteListener listener) {
        AppOpenAd.load(application, PowerPreference.getDefaultFile().getString("Google_App_Open_Id"), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                if (listener != null) {
                    show(activity, listener);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (listener != null) {
                    listener.onShowAdComplete();
                }
            }
        });
    }

    private void show(Activity activity, OnShowAdCompleteListener listener) {
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onShowAdComplete();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                listener.onShowAdComplete();
            }
        });
        ad.show(activity);
    }
}
