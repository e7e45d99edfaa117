// Stand-in for Google Mobile Ads (not served here): only what the app calls.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem rewardItem);
}
