// Stand-in for Google Mobile Ads (com.google.android.gms.ads.nativead.NativeAdView), which is not
// served here: a native slot that shows a plain view with the word "Ad" (on its
// own light ground, so it reads on any screen) for the ad it is given.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(0xFFEEEEEE);
        ad.setTextColor(0xFF212121);
        ad.setPadding(0, 8, 0, 8);
        removeAllViews();
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
