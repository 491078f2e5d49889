// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAd), which is not
// served here: a loaded native ad; NativeAdView shows it.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
