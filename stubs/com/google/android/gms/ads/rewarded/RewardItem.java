/* Stand-in for Mobile Ads' reward. */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public RewardItem() {
    }
}
