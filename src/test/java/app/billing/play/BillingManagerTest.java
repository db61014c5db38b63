/*
 * Checks that BillingManager rejects a purchase whose signature does not verify against the public
 * key it is given. A fake purchase is injected into BillingClient, and a listener records every
 * callback in order in a shared list. The first case signs with one fresh key pair and hands the
 * manager a different one. The second passes a string that cannot be decoded as a key. Both must
 * yield an ERROR result.
 */
package app.billing.play;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private static final String SKU = "no_ads_year";
    /**
     * Callbacks are appended in arrival order; a purchase result adds its code and then the
     * purchase, so index 0 is the code.
     */
    private final List<Object> answers = new ArrayList<>();

    @After
    public void tearDown() {
        // The injected purchase is static and would otherwise leak into later tests.
        BillingClient.setPurchaseForTest(null);
    }

    @Test
    public void aPurchaseSignedWithAnotherKeyOrAWrongKeyIsAnError() throws Exception {
        KeyPair appKey = newKey();
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"" + SKU + "\",\"purchaseTime\":1600000000000,"
                + "\"purchaseState\":0,\"purchaseToken\":\"tok\",\"acknowledged\":false}";
        String publicKey = Base64.encodeToString(appKey.getPublic().getEncoded(), Base64.NO_WRAP);

        // The purchase is signed by a second, unrelated key pair, so verification against the app
        // key must fail.
        BillingClient.setPurchaseForTest(new Purchase(json, sign(json, newKey())));
        run(true, publicKey);
        assertEquals(BillingClient.BillingResponseCode.ERROR, answers.get(0));

        // Emptied so that index 0 reads the second run's first answer, not the first run's.
        answers.clear();
        // The same bad-signature purchase stays injected; only the key changes, to text that is
        // not a valid key.
        run(true, "publicKey");
        assertEquals(BillingClient.BillingResponseCode.ERROR, answers.get(0));
    }

    /**
     * Each run builds a fresh activity and manager, then drains the main looper so the client's
     * queued callbacks reach the listener before the caller asserts.
     */
    private void run(boolean launchPurchase, String publicKey) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BillingManager(activity, SKU, publicKey, launchPurchase, new BillingListener() {
            @Override public void onBillingReady() { }
            @Override public void onBillingClosed() { }
            @Override public void onBillingError() { answers.add("error"); }
            @Override public void onPurchaseResult(String sku, int result, Purchase purchase) {
                answers.add(result);
                answers.add(purchase);
            }
            @Override public void onPurchasesQueried(List<Purchase> purchases, Boolean result) {
                answers.add(purchases);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KeyPair newKey() throws Exception {
        // Each call yields a new, independent RSA key pair.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String sign(String data, KeyPair key) throws Exception {
        // The signature is SHA1withRSA over the UTF-8 bytes of the JSON, encoded as base64 with no
        // line wraps.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }
}
