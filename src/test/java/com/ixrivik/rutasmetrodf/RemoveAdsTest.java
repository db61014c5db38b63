/*
 * Covers Home's remove-ads card and its dialog. The positive button (one year) sends a guest to
 * sign-in and a signed-in user to payment. The neutral button (eight hours) tries a rewarded video
 * and shows the toast for no inventory. A second test stores expired ad-free hours and checks that
 * Home, on start, restores ads, shows the expiry toast and clears the flag.
 */
package com.ixrivik.rutasmetrodf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.application.App;

/** Remove ads: Home's remove-ads card, its two choices, and the end of ad-free hours. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    private AlertDialog openRemoveAdsCard(Home home) {
        RecyclerView cards = home.findViewById(R.id.recyclerView);
        // The card list is measured and laid out at 1080 by 4000 px so that position 6 gets a view
        // holder. Without a layout, findViewHolderForAdapterPosition returns null.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 4000);
        cards.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Idling lets the click's posted work show the dialog before it is read as the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.remove_publicity_tittle), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void oneYearAsksAGuestToSignInFirstAndEightHoursPlaysTheVideo() {
        Home home = Robolectric.buildActivity(Home.class).setup().visible().get();

        // A guest has no isAuthenticated flag, so the positive choice starts the login screen for
        // a result.
        openRemoveAdsCard(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.ixrivik.base.activity.NewBaseLoginActivity",
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // the ad service has no video to give: the code's own message, and no ad-free hours
        openRemoveAdsCard(home).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No hay inventario de videos disponibles", ShadowToast.getTextOfLatestToast());
        // The failed video leaves App still showing ads.
        assertTrue(((App) home.getApplication()).isShowAds());

        // signed in, one year opens the payment
        PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("isAuthenticated", true).commit();
        // With isAuthenticated true, the same button now starts the payment screen.
        openRemoveAdsCard(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.ixrivik.base.activity.BaseIxrivikPaymentActivity",
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void adFreeHoursEndAtTheirExpiryWithAToastAndAdsBack() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The expiry is set one minute in the past, so the hours have already run out when Home
        // starts.
        prefs.edit().putBoolean("isPremiumByHours", true)
                .putLong("expirationNoAdsYear", System.currentTimeMillis() - 60000L).commit();

        // Setup alone runs the expiry check; the screen is never made visible.
        Home home = Robolectric.buildActivity(Home.class).setup().get();

        assertEquals(home.getString(R.string.adsTimeExpired), ShadowToast.getTextOfLatestToast());
        assertTrue(((App) home.getApplication()).isShowAds());
        // The whole key is removed, not just set to false.
        assertFalse(prefs.contains("isPremiumByHours"));
    }
}
