/*
 * Stand-in for Google Play Billing's BillingClient (billing library 2.x/3.x API). A billing
 * service that cannot be had here: it answers UNPAID. A purchase flow ends USER_CANCELED and a
 * purchase query finds no purchase, unless a test has called setPurchaseForTest. Callbacks run
 * on the main thread, after the call that asked for them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
    }

    private static final int SERVICE_DISCONNECTED = -1;
    private static final int USER_CANCELED = 1;
    private static final int DEVELOPER_ERROR = 5;

    private static volatile Purchase testPurchase = null;

    /**
     * Test-only: from now on the purchase flow for this purchase's SKU ends with it, and purchase
     * queries return it (null, the default, answers unpaid). No app code calls it.
     */
    public static void setPurchaseForTest(Purchase purchase) {
        testPurchase = purchase;
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored; the library's client binds to the Play Store service through it.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build() never checks for it; in the library, build() throws
         * IllegalArgumentException unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        // Always succeeds, and onBillingServiceDisconnected is never called; the library's client
        // can answer BILLING_UNAVAILABLE or lose the service later.
        handler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        int code = BillingResponseCode.OK;
        try {
            for (String sku : params.getSkusList()) {
                // Every SKU asked for gets details holding only productId and type; the library
                // leaves out SKUs it doesn't know and adds price and title.
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType()).toString()));
            }
        } catch (JSONException e) {
            code = DEVELOPER_ERROR;
        }
        BillingResult result = new BillingResult(ready ? code : SERVICE_DISCONNECTED);
        handler.post(() -> listener.onSkuDetailsResponse(result, result.getResponseCode() == BillingResponseCode.OK ? details : null));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(SERVICE_DISCONNECTED);
        Purchase purchase = testPurchase;
        handler.post(() -> {
            if (purchase != null && purchase.getSku().equals(params.getSku())) {
                purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                purchasesListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(new BillingResult(SERVICE_DISCONNECTED), null);
        Purchase purchase = testPurchase;
        List<Purchase> list = purchase == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(purchase));
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), list);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = new BillingResult(ready ? BillingResponseCode.OK : SERVICE_DISCONNECTED);
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }
}
