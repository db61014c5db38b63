/*
 * Runs one Play Billing session for a single in-app sku. The constructor connects, and after a
 * successful setup it either opens the purchase sheet or lists owned purchases, as launchPurchase
 * says. Results of the sheet arrive in onPurchasesUpdated, which passes matching purchases to
 * handlePurchase. handlePurchase verifies the signature with isSignatureValid, acknowledges new
 * purchases and reports them. destroy ends the connection.
 */
package app.billing.play;

import android.app.Activity;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to Google Play Billing for one in-app product. Once connected it either launches the
 * purchase flow (launchPurchase) or queries the user's purchases. A purchase counts only when its
 * signature matches the app's public key.
 */
public class BillingManager implements PurchasesUpdatedListener {

    private final Activity activity;
    private final String sku;
    private final String publicKey;
    private final BillingListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, String sku, String publicKey, boolean launchPurchase, BillingListener listener) {
        this.activity = activity;
        this.sku = sku;
        this.publicKey = publicKey;
        this.listener = listener;
        // With pending purchases enabled, Play can return purchases that are still awaiting
        // payment.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A non-OK setup, such as BILLING_UNAVAILABLE, stops here and neither flow runs.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onBillingError();
                    return;
                }
                listener.onBillingReady();
                if (launchPurchase) {
                    launchPurchaseFlow();
                } else {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing here reconnects; only the listener is told.
                listener.onBillingClosed();
            }
        });
    }

    /**
     * launchBillingFlow needs a SkuDetails, so the sku's details are queried first.
     */
    private void launchPurchaseFlow() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(sku)).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A failed query, a null list and an unknown sku all map to ITEM_UNAVAILABLE.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                    || skuDetailsList == null || skuDetailsList.isEmpty()) {
                listener.onPurchaseResult(sku, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, null);
                return;
            }
            SkuDetails details = skuDetailsList.get(0);
            BillingResult launch = billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(details).build());
            // On OK nothing is reported yet, because the outcome arrives later through
            // onPurchasesUpdated.
            if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onPurchaseResult(sku, launch.getResponseCode(), null);
            }
        });
    }

    /**
     * Reads Play's cached purchases synchronously and passes them on without the signature check
     * of handlePurchase.
     */
    private void queryPurchases() {
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onBillingError();
            return;
        }
        List<Purchase> purchases = result.getPurchasesList();
        // A null list becomes an empty one, and the flag is always true here because failures went
        // to onBillingError.
        listener.onPurchasesQueried(purchases != null ? purchases : new ArrayList<>(), true);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Purchases of other skus are dropped without a report, and any non-OK code, e.g.
        // USER_CANCELED, is reported with a null purchase.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals(sku)) {
                    handlePurchase(purchase);
                }
            }
        } else {
            listener.onPurchaseResult(sku, billingResult.getResponseCode(), null);
        }
    }

    /**
     * Checks the purchase's signature and acknowledges a completed purchase to Play, then reports
     * it to the listener.
     */
    public void handlePurchase(Purchase purchase) {
        // A failed check still passes the purchase along, but with ERROR.
        if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            listener.onPurchaseResult(purchase.getSku(), BillingClient.BillingResponseCode.ERROR, purchase);
            return;
        }
        // Play refunds in-app purchases left unacknowledged for three days. A pending purchase, or
        // one acknowledged before, takes the else branch and is reported as OK at once.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            // The listener gets the acknowledge call's own code, so a failed acknowledgement is
            // not reported as OK.
            billingClient.acknowledgePurchase(params, billingResult ->
                    listener.onPurchaseResult(purchase.getSku(), billingResult.getResponseCode(), purchase));
        } else {
            listener.onPurchaseResult(purchase.getSku(), BillingClient.BillingResponseCode.OK, purchase);
        }
    }

    /**
     * RSA (SHA1withRSA) check of Play's signature over the purchase JSON with the app's Base64
     * public key from the Play Console. A missing or malformed key or signature fails.
     */
    private boolean isSignatureValid(String signedData, String signature) {
        if (publicKey == null || publicKey.isEmpty() || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            // Bad Base64, or a key that is not X.509 RSA, throws and ends in the catch, giving
            // false.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // Play signed the exact UTF-8 bytes of the JSON, so the original string is verified
            // rather than one rebuilt from the fields.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This class has no way to reconnect, so another session needs a new BillingManager.
     */
    public void destroy() {
        billingClient.endConnection();
    }
}
