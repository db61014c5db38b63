/*
 * Shows a full-screen ad and falls back to an in-house promotion. loadInterstitial records whether
 * the banner allows ads and starts loading a network interstitial; it reads banner, so showBanner
 * must run first. showInterstitial later shows that ad once, or launches BaseInterstitialAd with a
 * randomly chosen promotion when none is loaded, and finishes the activity when ads are off.
 * Dismissal is reported to the given InterstitialCallback, or finishes the activity when the
 * callback is null.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.leosites.leositesbase_lib.activity.BaseInterstitialAd;

import java.util.Random;

public class InterstitialAdActivity extends BaseAnalyticsActivity {
    /**
     * These flags are static, so load and show state is shared by every instance of this
     * activity. The ad itself belongs to the activity that created it.
     */
    private static boolean adsEnabled;
    private static boolean adShown;
    /**
     * Kept only for the promotion path, because its result arrives later in onActivityResult; the
     * network ad's listener uses the argument passed to showInterstitial.
     */
    private InterstitialCallback callback;
    private InterstitialAd interstitialAd;
    /**
     * Applied only when the ad object is created, so it must be set before the first
     * loadInterstitial.
     */
    private String adUnitId="";
    /**
     * Lets onActivityResult tell the promotion's result apart from other results.
     */
    private int requestCode=999;

    public interface InterstitialCallback {
        public void onDismissed();
    }


    /**
     * Each case fills a color, title, message and image resource looked up by name, plus a market
     * link and an https fallback link for the promoted app.
     */
    private void launchInterstitial(InterstitialCallback callback) {
this.callback=callback;
        Intent intent = new Intent(this, BaseInterstitialAd.class);
        int rand = new Random().nextInt(5) + 1;
        switch (rand) {
            case 1:
                intent.putExtra("COLOR", "#212121");
                intent.putExtra("TITLE_AD",getResources().getIdentifier("ad_full_title_personaltrainer","string",getPackageName()));
                intent.putExtra("MESSAGE_AD",getResources().getIdentifier("ad_full_description_personaltrainer","string",getPackageName()));
                intent.putExtra("IMAGE_ID_AD", getResources().getIdentifier("ad_full_personal","drawable",getPackageName()));
                intent.putExtra("URL_1", "market://details?id=PERSONAL_TRAINER_APP_ID");
                intent.putExtra("URL_2", "https://play.google.com/store/apps/details?id=PERSONAL_TRAINER_APP_ID");

                break;
            case 2:
                intent.putExtra("COLOR", "#D27B34");
                intent.putExtra("TITLE_AD",getResources().getIdentifier("ad_full_title_taximetro","string",getPackageName()));
                intent.putExtra("MESSAGE_AD",getResources().getIdentifier("ad_full_description_taximetro","string",getPackageName()));
                intent.putExtra("IMAGE_ID_AD", getResources().getIdentifier("ad_full_taximetro","drawable",getPackageName()));
                intent.putExtra("URL_1", "market://details?id=TAXIMETER_APP_ID");
                intent.putExtra("URL_2", "https://play.google.com/store/apps/details?id=TAXIMETER_APP_ID");
                break;

            case 3:
                intent.putExtra("COLOR", "#BF3B70");
                intent.putExtra("TITLE_AD",getResources().getIdentifier("ad_full_title_embarazo","string",getPackageName()));
                intent.putExtra("MESSAGE_AD",getResources().getIdentifier("ad_full_description_embarazo","string",getPackageName()));
                intent.putExtra("IMAGE_ID_AD", getResources().getIdentifier("ad_full_embarazo","drawable",getPackageName()));
                intent.putExtra("URL_1", "market://details?id=PREGNANCY_APP_ID");
                intent.putExtra("URL_2", "https://play.google.com/store/apps/details?id=PREGNANCY_APP_ID");
                break;
            case 4:
                intent.putExtra("COLOR", "#1976D2");
                intent.putExtra("TITLE_AD",getResources().getIdentifier("ad_full_title_rosario","string",getPackageName()));
                intent.putExtra("MESSAGE_AD",getResources().getIdentifier("ad_full_description_rosario","string",getPackageName()));
                intent.putExtra("IMAGE_ID_AD", getResources().getIdentifier("ad_full_rosario","drawable",getPackageName()));
                intent.putExtra("URL_1", "market://details?id=HOME_WORKOUT_APP_ID");
                intent.putExtra("URL_2", "https://play.google.com/store/apps/details?id=HOME_WORKOUT_APP_ID");
                break;
        }

        // Started for a result so that closing the promotion comes back through onActivityResult.
        startActivityForResult( intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts as a dismissal; other request codes go to the superclass.
        if (requestCode ==this.requestCode ) {
            if (callback==null) {
            finish();
                } else {
                callback.onDismissed();
            }
        } else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId=adUnitId;
    }

    public void loadInterstitial(Context context) {

        // Both flags are static, so this call resets them for every instance; clearing adShown
        // allows the newly loaded ad to be shown once.
        this.adsEnabled = banner.isAdsEnabled();
        this.adShown=false;
        if (banner.isAdsEnabled()) {
            // An existing ad object is reused; onAdClosed sets it to null, so the next load after
            // a shown ad creates a fresh one.
            if (interstitialAd==null) {
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(adUnitId);
            }
            try {
                Bundle extras = new Bundle();
                // The max_ad_content_rating extra, passed through the AdMob adapter, limits ads to
                // the T rating.
                extras.putString("max_ad_content_rating", "T");
                AdRequest.Builder builderAdRequest = new AdRequest.Builder();
                builderAdRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                AdRequest adRequest = builderAdRequest.build();
                // Exceptions while building or loading are ignored; the ad then stays unloaded and
                // showInterstitial uses the promotion.
                interstitialAd.loadAd(adRequest);
            } catch (Exception e) {

            }
        }
    }

    public void showInterstitial(InterstitialCallback callback) {
        // Order of outcomes: ads off finishes; no ad object or an ad not yet loaded launches the
        // promotion; a loaded ad shows once, and later calls finish.
        if (adsEnabled) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    if (!adShown) {
                        // The listener is set just before showing, so the callback of this call
                        // handles the close.
                        interstitialAd.setAdListener(new AdListener() {
                                              @Override
                                              public void onAdClosed() {
                                                  // As after the in-house promotion: without a
                                                  // callback closing the ad finishes the activity.
                                                  if (callback == null) {
                                                      finish();
                                                  } else {
                                                      callback.onDismissed();
                                                  }

                                                  // Cleared so the next loadInterstitial builds a new
                                                  // ad.
                                                  interstitialAd = null;


                                              }
                                          }
                        );
                        // Marked before show, so a repeated call before the next load finishes
                        // instead of showing again.
                        adShown = true;
                        interstitialAd.show();
                    } else {
                        finish();
                    }
                } else {
                    // No network ad ready: show an in-house promotion instead
                    launchInterstitial(callback);
                }
            } else {
                launchInterstitial(callback);
            }


        } else {
            finish();

        }
    }

}
