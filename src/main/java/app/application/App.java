/*
 * Holds app-wide ad and session state in the Application object: an ad unit id, a token, icon and
 * package arrays, and a flag that says whether ads are shown. setUser and setUserData fill this
 * state, start the Mobile Ads SDK and work out the flag from two stored premium booleans. setToken
 * then forces the flag off. onCreate starts Crashlytics through Fabric and installs a process-wide
 * uncaught-exception handler that only logs crashes on threads named with the AdWorker prefix.
 */
package app.application;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class App extends common.support.BaseApplication {

    /**
     * Starts true and changes only through setShowAds, which setToken and setUser both call, so
     * the last of those two calls decides the value.
     */
    private boolean showAds = true;
    private String adUnitId = "";
    private String token = null;

    /**
     * adIcons and adPackages stay null until setUserData runs, so getAdIcons and getAdPackages
     * return null before then.
     */
    private Integer[] adIcons;
    private String[] adPackages;

    public String getToken() {return token;}

    /**
     * The banner ad unit.
     */
    public String getAdUnitId() {return adUnitId;}

    public Integer[] getAdIcons() {return adIcons;}

    public boolean isShowAds() { return showAds; }

    public String[] getAdPackages() {return adPackages;}

    /**
     * Hides ads no matter what the premium preferences say. A later setUser call works the flag
     * out again from preferences and can turn ads back on.
     */
    public void setToken(String token) {
        this.token = token;
        setShowAds(false);
    }

    /**
     * The flag comes from the default shared preferences. For example, isPremium false and
     * isPremiumByHours true gives !false && !true = false, so ads are hidden. Only both flags
     * false, which is also what happens when the keys are missing, shows ads.
     */
    public void setUser(String adUnitId, String name, String token) {
        this.adUnitId = adUnitId;
        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);

        this.token = token;
        // Runs on every setUser call. The completion listener is empty, so nothing here waits for
        // the SDK to finish starting.
        MobileAds.initialize(this, initializationStatus -> {});
        boolean isPremium = preferencias.getBoolean("isPremium", false);
        boolean isPremiumByHours = preferencias.getBoolean("isPremiumByHours", false);
        setShowAds(!isPremium && !isPremiumByHours);
    }

    public void setUserData(String adUnitId, String name, Integer[] adIcons, String[] adPackages, String token) {
        // Both arrays are stored as given, without copying, after setUser. The
        // getters hand out those same arrays.
        setUser(adUnitId, name, token);
        this.adIcons = adIcons;
        this.adPackages = adPackages;
    }

    public void setShowAds(boolean showAds) { this.showAds = showAds; }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this,new Crashlytics());
        // The previous handler is captured before it is replaced, so crashes on threads without
        // the ad-thread prefix still reach it.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Crashes on the ads SDK worker threads are only logged; all others go to the previous handler
        Thread.setDefaultUncaughtExceptionHandler (new Thread.UncaughtExceptionHandler ()
        {

            @Override
            public void uncaughtException (Thread t, Throwable e)
            {

                if (t.getName ().startsWith ("AdWorker"))
                    Log.w ("ADMOB", "AdWorker thread thrown an exception.", e);
                else
                {
                    // With no earlier handler, the crash is rethrown as a RuntimeException that
                    // wraps the original throwable, raised from inside this handler.
                    if (defaultHandler == null)
                        throw new RuntimeException ("No default uncaught exception handler.", e);

                    defaultHandler.uncaughtException (t, e);
                }
            }
        });
    }

}
