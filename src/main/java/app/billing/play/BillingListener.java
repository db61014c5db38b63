/*
 * Callbacks through which BillingManager reports its connection state, each purchase outcome and
 * the owned purchases back to the screen that created it.
 */
package app.billing.play;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Answers of a BillingManager, on the main thread.
 */
public interface BillingListener {

    void onBillingReady();

    void onBillingClosed();

    void onBillingError();

    /**
     * The end of a purchase: result is a BillingClient.BillingResponseCode; OK comes only with a
     * purchase whose signature matched the public key (a pending one included).
     */
    void onPurchaseResult(String sku, int result, Purchase purchase);

    void onPurchasesQueried(List<Purchase> purchases, Boolean result);
}
