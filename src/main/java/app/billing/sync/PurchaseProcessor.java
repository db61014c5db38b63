/*
 * Turns a completed purchase of the expected sku into local ad-free state, then a cloud copy.
 * process rejects anything else, writes the purchase fields and a one-year expiry, and uploads
 * through CloudSync. It completes source only when that upload finishes, and the upload's outcome
 * only sets the premiumFirebase flag.
 */
package app.billing.sync;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseOptions;
import com.ixrivik.objects.PreferencesManager;

import java.util.Calendar;
import java.util.Locale;

import app.ads2.CloudSync;

/**
 * Records a verified Play purchase of the ad-free product: the purchase fields and one year
 * without ads in the preferences, then the purchase in the user's cloud document (CloudSync).
 * The source gets true once the purchase is recorded on the device, false when the purchase is
 * not a completed purchase of the sku.
 */
public class PurchaseProcessor {

    private final Context context;
    private final FirebaseOptions firebaseOptions;

    public PurchaseProcessor(Context context) {
        this(context, null);
    }

    public PurchaseProcessor(Context context, FirebaseOptions firebaseOptions) {
        this.context = context;
        this.firebaseOptions = firebaseOptions;
    }

    /**
     * trySetResult leaves a source that was already completed elsewhere as it is, instead of
     * throwing.
     */
    public void process(Purchase purchase, String sku, TaskCompletionSource<Boolean> source) {
        if (purchase == null || !purchase.getSku().equals(sku)
                || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            source.trySetResult(false);
            return;
        }
        PreferencesManager prefs = new PreferencesManager(context);
        // PreferencesManager reads these keys (getOrderId, getProductId, ...) but has no setters.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("orderId", purchase.getOrderId())
                .putString("productId", purchase.getSku())
                .putLong("purchaseDate", purchase.getPurchaseTime())
                .putString("purchaseToken", purchase.getPurchaseToken())
                .apply();
        // Example: a purchase at 09:30 on 1 March expires at 09:30 on 1 March a year later, in the
        // device's time zone; 29 February maps to 28 February.
        Calendar expiration = Calendar.getInstance(Locale.US);
        expiration.setTimeInMillis(purchase.getPurchaseTime());
        expiration.add(Calendar.YEAR, 1);
        prefs.clearPremiumByHours();
        prefs.setExpirationNoAdsYear(expiration.getTimeInMillis());
        prefs.setPurchaseValidated(true);
        prefs.setPremiumFirebase(false);
        prefs.setPremium(true);

        // getIdentifier yields 0 when no appID integer resource exists, and getInteger then
        // throws.
        int appId = context.getResources().getInteger(
                context.getResources().getIdentifier("appID", "integer", context.getPackageName()));
        // When options are given, app id 1 is used instead of the resource, and the options
        // themselves are not passed to CloudSync.
        Task<Boolean> upload = new CloudSync(context, firebaseOptions != null ? 1 : appId).uploadPurchase();
        upload.addOnCompleteListener(task -> {
            if (task.isSuccessful() && Boolean.TRUE.equals(task.getResult())) {
                prefs.setPremiumFirebase(true);
            }
            // This runs on any upload outcome, so true means the purchase is recorded on the
            // device even when the cloud copy failed.
            source.trySetResult(true);
        });
    }
}
