/*
 * Stand-in for the AdMob SDK's (pre-20) RewardedVideoAd, obtained from
 * MobileAds.getRewardedVideoAdInstance.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void setImmersiveMode(boolean immersiveMode);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();
}
