/*
 * Stand-in for the AdMob SDK's rewarded video service. It serves no video: every load ends, on
 * the main thread, in onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL), unless a test has called
 * MobileAds.setRewardForTest; then the load succeeds and show() plays through to onRewarded with
 * that reward.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

final class RewardedVideoAdStandIn implements RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private RewardItem loadedReward;

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImmersiveMode(boolean immersiveMode) {
    }

    @Override
    public void loadAd(String adUnitId, AdRequest request) {
        RewardItem reward = MobileAds.testReward;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (reward == null) {
                if (listener != null) listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                loadedReward = reward;
                if (listener != null) listener.onRewardedVideoAdLoaded();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loadedReward != null;
    }

    @Override
    public void show() {
        RewardItem reward = loadedReward;
        if (reward == null || listener == null) return;
        loadedReward = null;
        // Every callback fires in turn inside show(), with no video on screen; with AdMob they
        // arrive over the playback, after show() returns.
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(reward);
        listener.onRewardedVideoAdClosed();
    }
}
