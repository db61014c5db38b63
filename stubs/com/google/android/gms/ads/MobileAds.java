/*
 * Stand-in for the AdMob SDK (an ad service that cannot be had here; it serves no ad).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    static RewardItem testReward = null;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Answers at once, inside this call, with a status that holds nothing; AdMob answers
        // later, once its adapters have started.
        listener.onInitializationComplete(new InitializationStatus() { });
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAdStandIn();
    }

    /**
     * Test-only: makes the rewarded videos loaded from now on play and grant this reward
     * (null, the default, serves none). No app code calls it.
     */
    public static void setRewardForTest(RewardItem reward) {
        testReward = reward;
    }
}
