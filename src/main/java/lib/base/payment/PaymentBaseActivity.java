/*
 * Runs a one-product Google Play purchase and turns every outcome into a single int for the
 * PaymentListener. Callers set the sku, public key and listener, and optionally Firebase options,
 * before launchPayment, which reads them when it builds a new BillingManager. A successful
 * purchase that is not pending goes to PurchaseProcessor, and it is reported as paid only if that
 * task completes with true. Billing errors and any other response give not paid. The current
 * manager is destroyed with the activity.
 */
package lib.base.payment;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseOptions;

import java.util.List;

import app.billing.play.BillingListener;
import app.billing.play.BillingManager;
import app.billing.sync.PurchaseProcessor;

/**
 * Base of a screen that sells one in-app product through Google Play: launchPayment runs the
 * purchase flow, records a verified purchase with PurchaseProcessor and tells the PaymentListener.
 */
public class PaymentBaseActivity extends AppCompatActivity {

    public static final int RESULT_NOT_PAID = 0;
    public static final int RESULT_PAID = 1;
    public static final int RESULT_PENDING = 2;

    /**
     * Empty until set; launchPayment passes whatever value is held at that moment.
     */
    private String productSku = "";
    private String publicKey = "";
    private PaymentListener paymentListener;
    private FirebaseOptions firebaseOptions;
    private BillingManager billingManager;

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void setFirebaseOptions(FirebaseOptions firebaseOptions) {
        this.firebaseOptions = firebaseOptions;
    }

    public void launchPayment() {
        // The previous manager is destroyed before the new one is built, so only the newest one
        // stays live.
        if (billingManager != null) {
            billingManager.destroy();
        }
        billingManager = new BillingManager(this, productSku, publicKey, true, new BillingListener() {
            // Ready, closed and query callbacks need no action here; only errors and purchase
            // results reach the listener.
            @Override
            public void onBillingReady() {
            }

            @Override
            public void onBillingClosed() {
            }

            @Override
            public void onBillingError() {
                deliver(RESULT_NOT_PAID);
            }

            @Override
            public void onPurchaseResult(String sku, int result, Purchase purchase) {
                // Any non-OK response counts as not paid, as does a missing purchase; for example,
                // a user cancelling the flow returns USER_CANCELED, which is not OK, so the
                // listener gets 0.
                if (result != BillingClient.BillingResponseCode.OK || purchase == null) {
                    deliver(RESULT_NOT_PAID);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    deliver(RESULT_PENDING);
                } else {
                    // The completion source lets PurchaseProcessor finish asynchronously. The
                    // listener fires once the task completes, and both a failed task and a false
                    // result count as not paid.
                    TaskCompletionSource<Boolean> processed = new TaskCompletionSource<>();
                    processed.getTask().addOnCompleteListener(task ->
                            deliver(task.isSuccessful() && Boolean.TRUE.equals(task.getResult()) ? RESULT_PAID : RESULT_NOT_PAID));
                    // The given Firebase options are used when set; otherwise the processor's own
                    // constructor applies.
                    PurchaseProcessor processor = firebaseOptions != null
                            ? new PurchaseProcessor(PaymentBaseActivity.this, firebaseOptions)
                            : new PurchaseProcessor(PaymentBaseActivity.this);
                    processor.process(purchase, productSku, processed);
                }
            }

            @Override
            public void onPurchasesQueried(List<Purchase> purchases, Boolean result) {
            }
        });
    }

    /**
     * The result is dropped when no listener is set.
     */
    private void deliver(int result) {
        if (paymentListener != null) {
            paymentListener.onPaymentResult(result);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the billing manager, if one was ever launched, before the activity goes.
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }
}
