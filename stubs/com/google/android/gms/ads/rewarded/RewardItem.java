// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded.RewardItem), which is not
// served here: the app reads nothing from the reward.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
