/* Stand-in for Mobile Ads' reward: a type and an amount. */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    private final String _type;
    private final int _amount;

    public RewardItem(String type, int amount) {
        _type = type;
        _amount = amount;
    }

    public String getType() {
        return _type;
    }

    public int getAmount() {
        return _amount;
    }
}
