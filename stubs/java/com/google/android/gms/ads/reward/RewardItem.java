// Stand-in for the AdMob SDK's RewardItem (not served here): the reward a rewarded video grants (never granted here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
