// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdError), which is not served here:
// stand-in ads never fail, so no error is ever made; the app reads nothing from one.
package com.google.android.gms.ads;

public class AdError {
}
