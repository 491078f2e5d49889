// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError), which is not served here:
// stand-in loads never fail.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
