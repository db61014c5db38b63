/*
 * Base activity that gets the Firebase Analytics instance in onCreate and ties an optional banner
 * ad to its own lifecycle. showBanner creates and loads the banner, and onPause, onResume and
 * onDestroy pause, resume and remove it whenever one exists. trackEvent and setScreenName pass
 * calls to the stored analytics instance, while the static logEvent serves any Context.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.BannerAd;

public class BaseAnalyticsActivity extends AppCompatActivity {


    public BannerAd banner;
    private FirebaseAnalytics analytics;

    /**
     * Static so code without a subclass instance can log events through any Context.
     */
    public static void logEvent(Context context,String event, Bundle bundle) {
       FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.analytics=FirebaseAnalytics.getInstance(this);
    }

    @Override
    public void onDestroy() {
        if (banner!=null) {
            // The banner is removed before super.onDestroy so it is released while the activity
            // still exists.
            this.banner.removeBanner();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        if (banner!=null) {
            this.banner.pauseBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner!=null){
            this.banner.resumeBanner();
        }
    }

    public void showBanner(ViewGroup layout) {
        this.banner=new BannerAd(this,layout);
        this.banner.loadBanner();
    }


    public void trackEvent(String event,Bundle bundle) {
        // analytics stays null until onCreate runs, so calls made earlier are dropped.
        if (analytics!=null) {
            analytics.logEvent(event,bundle);
        }
    }
    public void setScreenName(Activity activity, String name) {
        if (analytics!=null) {
            analytics.setCurrentScreen(activity, name, null);
        }
    }

}
