// Stand-in for Facebook Audience Network (com.facebook.ads.AudienceNetworkAds), which is not served
// here: no network is served, so starting it has nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
