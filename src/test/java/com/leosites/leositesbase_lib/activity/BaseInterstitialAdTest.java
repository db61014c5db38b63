/*
 * Tests a full-screen promotion screen and the banner helper. The first test builds
 * BaseInterstitialAd from intent extras, checks the title, presses install, and expects the URL_1
 * store link opened with RESULT_OK and the screen finishing. The second checks that BannerAd puts
 * at most one AdView into its container and can load again after removeBanner.
 */
package com.leosites.leositesbase_lib.activity;

import static com.ixrivik.TestSupport.idle;
import static com.ixrivik.base.activity.AccountJobTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import com.ixrivik.rutasmetrodf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.BannerAd;
import app.application.App;

@RunWith(RobolectricTestRunner.class)
public class BaseInterstitialAdTest {

    @Test
    public void promotionShowsTheAppAndInstallOpensItsStorePage() {
        // Title, message and image come in as resource ids. Install opens URL_1, and URL_2 is the
        // web fallback, unused here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseInterstitialAd.class)
                .putExtra("COLOR", "#212121")
                .putExtra("TITLE_AD", R.string.ad_full_title_taximetro)
                .putExtra("MESSAGE_AD", R.string.ad_full_description_taximetro)
                .putExtra("IMAGE_ID_AD", R.drawable.ad_full_taximetro)
                .putExtra("URL_1", "market://details?id=TAXIMETER_APP_ID")
                .putExtra("URL_2", "https://play.google.com/store/apps/details?id=TAXIMETER_APP_ID");
        Activity activity = Robolectric.buildActivity(BaseInterstitialAd.class, intent).setup().get();

        assertEquals(activity.getString(R.string.ad_full_title_taximetro),
                ((TextView) activity.findViewById(R.id.interstitialTitle)).getText().toString());
        activity.findViewById(R.id.interstitialInstall).performClick();

        // The market: URL is the one opened, not the https one.
        assertEquals("market://details?id=TAXIMETER_APP_ID",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneBannerAtATimeAndAnotherAfterItIsRemoved() {
        // online() from AccountJobTest runs first, and ads are switched on in App before the
        // banner is loaded.
        online();
        ((App) RuntimeEnvironment.getApplication()).setShowAds(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout container = new LinearLayout(activity);
        BannerAd banner = new BannerAd(activity, container);

        banner.loadBanner();
        // A second load while a banner is present adds nothing, so the container keeps one child.
        banner.loadBanner();
        assertEquals(1, container.getChildCount());
        banner.removeBanner();
        // After removeBanner the container is empty, so the next load places a new AdView at index
        // 0.
        banner.loadBanner();
        assertTrue(container.getChildAt(0) instanceof AdView);
        // Running pending work must not add a second banner.
        idle();
        assertEquals(1, container.getChildCount());
    }
}
