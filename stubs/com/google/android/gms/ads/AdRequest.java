// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest), which is not served here:
// a request carries nothing the stand-in ads need.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
