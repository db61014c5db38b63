/*
 * Wraps the SDK's shared rewarded video instance for one ad unit and relays its events to a
 * RewardVideoListener. showOrLoad plays the ad if one is already loaded and otherwise starts a
 * load. A finished load only triggers onAdLoaded, so showing that ad needs another showOrLoad call
 * or a show on the ad passed to the listener. Rewards, closes and load failures are forwarded,
 * while the remaining callbacks log or do nothing.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardVideoAd implements RewardedVideoAdListener {
    private Context context;
    private RewardedVideoAd rewardedVideoAd;
    private String adUnitId;
    private RewardVideoListener listener;

    public static int getVersionCode(){
        return 6;
    }

    public RewardVideoAd(Activity activity, String adUnitId, RewardVideoListener listener){
        this.adUnitId = adUnitId;
        this.context = activity;
        // The listener and immersive mode are set on the instance at construction, so every later
        // load and show reports to this object.
        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        this.rewardedVideoAd.setRewardedVideoAdListener(this);
        this.rewardedVideoAd.setImmersiveMode(true);
        this.listener = listener;
    }

    public void showOrLoad(){
        // Called on every request, including when an already loaded ad is shown directly.
        this.listener.onLoadRequested();
        if (!this.rewardedVideoAd.isLoaded()) {
            this.rewardedVideoAd.loadAd(this.adUnitId, new AdRequest.Builder().build());
        } else {
            this.rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("RewardVideo", "Load(1)");
        this.listener.onAdLoaded(this.rewardedVideoAd);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("RewardVideo", "Opened(2)");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("RewardVideo", "Init(3)");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("RewardVideo", "Closed");
        this.listener.onAdClosed();
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.d("RewardVideo", "Complete");
        // Only the reward amount is forwarded; the reward type is not passed on.
        this.listener.onReward(reward.getAmount());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d("RewardVideo", "Failed");
        this.listener.onAdFailed();
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("RewardVideo", "Complete");
    }

    /**
     * onAdLoaded receives the ad object so the caller can show it as soon as loading finishes.
     */
    public interface RewardVideoListener{
        void onAdClosed();
        void onAdLoaded(RewardedVideoAd ad);
        void onReward(int amount);
        void onLoadRequested();
        void onAdFailed();
    }
}
