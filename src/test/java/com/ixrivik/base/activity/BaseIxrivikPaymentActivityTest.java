/*
 * Checks whether the payment screen removes ads, using BillingClient's test hook to inject a
 * purchase. One test signs a user in without any purchase and expects the screen to finish quietly
 * with the ads kept. The other generates an RSA key pair, signs a purchase JSON with it and gives
 * the activity the matching public key. It then simulates a successful return from login, so the
 * purchase is verified and premium is stored with a one-year expiry. tearDown clears the injected
 * purchase, because the hook is static and would otherwise carry into the next test.
 */
package com.ixrivik.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.rutasmetrodf.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Calendar;
import java.util.Locale;

import app.application.App;

@RunWith(RobolectricTestRunner.class)
public class BaseIxrivikPaymentActivityTest {

    @After
    public void tearDown() {
        BillingClient.setPurchaseForTest(null);
    }

    @Test
    public void aSignedInUserWhoDoesNotPayKeepsTheAds() {
        // The preferences are set before the activity is built, so onCreate already sees a
        // signed-in user with an id.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isAuthenticated", true).putString("firebaseUserId", "uid-1").commit();

        Activity activity = Robolectric.buildActivity(BaseIxrivikPaymentActivity.class).setup().get();
        // Runs the billing callbacks posted to the main looper before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Not paying is not reported to the user, so no toast may appear.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(new PreferencesManager(activity).isPremium());
        assertTrue(((App) activity.getApplication()).isShowAds());
    }

    @Test
    public void aPaidAndSignedPurchaseAfterLoginRemovesTheAds() throws Exception {
        BaseIxrivikPaymentActivity activity = Robolectric.buildActivity(BaseIxrivikPaymentActivity.class).setup().get();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The key only has to match the public key given to the activity below; any RSA size that
        // Signature accepts would do.
        generator.initialize(1024);
        KeyPair key = generator.generateKeyPair();
        long purchaseTime = System.currentTimeMillis();
        // purchaseTime is captured so the expected expiry can be recomputed later, and productId
        // comes from the same resource the activity checks against.
        String json = "{\"orderId\":\"GPA.7\",\"productId\":\"" + activity.getString(R.string.productSkuPublicity)
                + "\",\"purchaseTime\":" + purchaseTime + ",\"purchaseState\":0,\"purchaseToken\":\"tok\",\"acknowledged\":false}";
        // SHA1withRSA runs over the exact UTF-8 bytes of json, so verification succeeds only if
        // the activity checks these same bytes with the same algorithm.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the signature
        // string.
        BillingClient.setPurchaseForTest(new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
        // getEncoded returns the X.509 form of the public key, which replaces the activity's key
        // so that this test signature verifies.
        activity.setPublicKey(Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));

        // Calls onActivityResult directly, as if the login screen had returned OK with no data.
        activity.onActivityResult(BaseIxrivikPaymentActivity.LOGIN_REQUEST_CODE, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.validatedPayment), ShadowToast.getTextOfLatestToast());
        assertTrue(new PreferencesManager(activity).isPremium());
        assertEquals("GPA.7", new PreferencesManager(activity).getOrderId());
        // The expected expiry is the purchase instant plus one calendar year; Calendar.add follows
        // leap years, so it is not always purchaseTime plus 365 days.
        Calendar oneYearLater = Calendar.getInstance(Locale.US);
        oneYearLater.setTimeInMillis(purchaseTime);
        oneYearLater.add(Calendar.YEAR, 1);
        assertEquals(oneYearLater.getTimeInMillis(), new PreferencesManager(activity).getExpirationNoAdsYear());
        assertFalse(((App) activity.getApplication()).isShowAds());
        assertTrue(activity.isFinishing());
    }
}
