/*
 * Stand-in for the AdMob SDK's (pre-20) RewardItem: the type and amount a rewarded video grants.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
