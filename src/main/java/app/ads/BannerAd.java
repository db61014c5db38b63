/*
 * Manages one banner slot inside a given container. loadBanner either adds an AdMob AdView and
 * requests an ad or, when the helper reports no connection, adds a fallback image instead. The
 * class registers itself as the AdView's listener, so a failed load replaces the view with the
 * fallback image and a successful load sets fallbackShown. removeBanner clears both views and the
 * flag so that loadBanner can run again, and pauseBanner and resumeBanner forward lifecycle calls
 * to an AdView that still exists.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.application.App;
import app.helpers.AdRateHelper;

public class BannerAd extends AdListener {
    private ViewGroup container;

    protected AdView bannerView = null;
    private App app;
    private Context context;
    private ImageView fallbackImage = null;
    private AdRateHelper bannerHelper;
    /**
     * Set both when the fallback image is added and when a banner loads, so loadBanner does
     * nothing while either is displayed. A banner still loading is known by bannerView.
     */
    Boolean fallbackShown = false;

    public BannerAd(Activity activity, ViewGroup container){
        this.bannerHelper = new AdRateHelper(activity);
        this.container = container;
        this.context = activity;
        this.app = (App) activity.getApplicationContext();
    }

    /**
     * Destroys any AdView before adding the image, so the container does not end up holding both a
     * banner and the fallback.
     */
    private void showFallback(){
        if(this.bannerView != null) {
            this.container.removeView(this.bannerView);
            this.bannerView.destroy();
            this.bannerView = null;
        }
        this.fallbackImage = this.bannerHelper.createAdImage(this.app);
        this.container.addView(this.fallbackImage);
        this.fallbackShown = true;
    }

    public void removeBanner(){
        if(this.bannerView != null){
            this.bannerView.removeAllViews();
            this.container.removeView(this.bannerView);
            this.bannerView.destroy();
            this.bannerView = null;
        }
        if(this.fallbackImage != null) {
            this.container.removeView(this.fallbackImage);
            this.fallbackImage = null;
        }
        // Resetting the flag is what lets the next loadBanner call add a new view.
        this.fallbackShown = false;
    }

    public void loadBanner(){
        // Runs only when ads are enabled for the app, nothing is being displayed and no banner is
        // already loading.
        if(this.isAdsEnabled() && !this.fallbackShown && this.bannerView == null){
            if(this.bannerHelper.connected){
                try{
                    this.bannerView = this.bannerHelper.createBannerAd(this.app.getAdUnitId());
                    this.bannerView.setAdListener(this);
                    this.container.addView(this.bannerView);
                    Bundle bundle = new Bundle();
                    // Extra bundle passed to the AdMob adapter that sets a maximum ad content
                    // rating for the request.
                    bundle.putString("max_ad_content_rating", "T");
                    this.bannerView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build());
                }
                catch (Exception | ExceptionInInitializerError ex){
                    this.showFallback();
                }
            }
            else{
                this.fallbackImage = this.bannerHelper.createAdImage(this.app);
                this.container.addView(this.fallbackImage);
                this.fallbackShown = true;
            }
        }
    }

    public void pauseBanner(){
        if(this.bannerView != null)
            this.bannerView.pause();
    }

    public void resumeBanner(){
        if(this.bannerView != null)
            this.bannerView.resume();
    }

    public boolean isAdsEnabled() {
        return this.app.isShowAds();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Skips when a fallback image or a loaded banner is already shown, so a second image is
        // never added.
        if(!this.fallbackShown)
            this.showFallback();
    }

    @Override
    public void onAdLoaded() {
        this.fallbackShown = true;
    }
}
