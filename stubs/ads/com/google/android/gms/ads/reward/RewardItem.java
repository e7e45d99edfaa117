// Stand-in for Google Mobile Ads (not served here): only what the app calls.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final int amount;

    RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
