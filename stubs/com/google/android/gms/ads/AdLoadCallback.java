// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdLoadCallback), which is not served
// here: the base of the full-screen ads' load callbacks.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
