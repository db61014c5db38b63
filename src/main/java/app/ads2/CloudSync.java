/*
 * Keeps the user's locally stored data in PreferencesManager in step with a Firestore document in
 * userAccount, keyed by the Firebase user id, in both directions. For uploads, build methods
 * return only pending, non-empty fields, each section gated by its own flag. uploadData then
 * checks connectivity and the id before writeDocument merge-writes the fields, and the public
 * upload methods return the resulting Task. For downloads, the whole document is read and applied:
 * plain fields overwrite local values, favorite lists are unioned, and the purchase map decides
 * premium state. Firestore listeners run on the main thread, which the Toast and navigation calls
 * rely on.
 */
package app.ads2;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.ixrivik.objects.PreferencesManager;

import app.login.Utils;

import app.application.App;
import app.helpers.ActivityNavigator;
import app.helpers.AppUtils;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CloudSync {
    /**
     * Every read and write targets the document named by getFirebaseUserId in this collection.
     */
    private static final String USER_COLLECTION_PATH = "userAccount";
    private Context context;
    private FirebaseFirestore firestore;
    private PreferencesManager userData;

    /**
     * type 1 binds to the secondary app named custom, which is created from
     * AppUtils.createFirebaseOptions on first use and reused afterwards; any other value uses the
     * default app.
     */
    public CloudSync(Context context, int type) {

        if (type == 1) {
            FirebaseApp secondaryApp = null;
            for (FirebaseApp app : FirebaseApp.getApps(context)) {
                if (app.getName().equals("custom")) {
                    secondaryApp = app;
                }
            }

            if (secondaryApp == null) {
                FirebaseApp.initializeApp(context, AppUtils.createFirebaseOptions(), "custom");
                secondaryApp = FirebaseApp.getInstance("custom");
            }

            firestore = FirebaseFirestore.getInstance(secondaryApp);
        } else {
            firestore = FirebaseFirestore.getInstance();
        }

        this.context = context;
        userData = new PreferencesManager(context);
    }

    /**
     * Returns an empty map once isPremiumFirebase is set. Otherwise it adds each stored purchase
     * field that has a value, skipping empty strings and a purchase date of -1, and it always
     * includes purchaseValidated. The date goes out as a Date, which Firestore stores as a
     * Timestamp; applyPurchase casts it back on read.
     */
    private Map<String, Object> buildPurchase() {
        Map<String, Object> data = new HashMap<>();
        if (!userData.isPremiumFirebase()) {

            String orderid = userData.getOrderId();
            if (!orderid.isEmpty()) {
                data.put("orderId", orderid);
            }

            String productId = userData.getProductId();
            if (!productId.isEmpty()) {
                data.put("productId", productId);
            }

            Long purchaseDate = userData.getPurchaseDate();
            if (purchaseDate != -1L) {
                data.put("purchaseDate", new Date(purchaseDate));
            }

            String purchaseToken = userData.getPurchaseToken();
            if (!purchaseToken.isEmpty()) {
                data.put("purchaseToken", purchaseToken);
            }

            data.put("purchaseValidated", userData.isPurchaseValidated());

            String transactionId = userData.getTransactionId();
            if (!transactionId.isEmpty()) {
                data.put("transactionId", transactionId);
            }
        }
        return data;
    }

    /**
     * Stays empty while isFavoritesBuses is set. applyRemoteData clears that flag after merging
     * lists, so the merged list is picked up here on the next upload.
     */
    private Map<String, Object> buildBuses() {
        Map<String, Object> data = new HashMap<>();
        if (!userData.isFavoritesBuses()) {

            String buses = userData.getFavorites();
            if (!buses.isEmpty()) {
                data.put("buses", buses);
            }
        }
        return data;
    }

    // Build all pending user data in one document update
    private Map<String, Object> buildAllData() {
        // Starts from the profile map and adds each section to it. The sections use different
        // keys, so putAll never replaces an earlier value.
        Map<String, Object> data = buildProfile();

        Map<String, Object> email = buildEmail();
        if (!email.isEmpty()) {
            data.putAll(email);
        }

        Map<String, Object> token = buildNotificationToken();
        if (!token.isEmpty()) {
            data.putAll(token);
        }

        Map<String, Object> buses = buildBuses();
        if (!buses.isEmpty()) {
            data.putAll(buses);
        }

        Map<String, Object> stations = buildStations();
        if (!stations.isEmpty()) {
            data.putAll(stations);
        }

        Map<String, Object> places = buildPlaces();
        if (!places.isEmpty()) {
            data.putAll(places);
        }

        Map<String, Object> history = buildHistory();
        if (!history.isEmpty()) {
            data.putAll(history);
        }

        // Purchase fields are nested under one purchase key, and only for premium users with
        // something pending, so a non-premium user never sends a purchase entry.
        Map<String, Object> purchase = null;
        if (userData.isPremium()) {
            purchase = buildPurchase();
        }

        if (purchase != null && !purchase.isEmpty()) {
            data.put("purchase", purchase);
        }

        return data;
    }

    private Map<String, Object> buildEmail() {
        Map<String, Object> data = new HashMap<>();

        // Gated by isSyncProfileEmail. Here and in the other builders, empty strings are dropped
        // so a merge write never replaces a stored remote value with a blank.
        if (!userData.isSyncProfileEmail()) {
            String email = userData.getEmail();
            if (!email.isEmpty()) {
                data.put("email", email);
            }
        }

        return data;
    }

    private Map<String, Object> buildHistory() {
        Map<String, Object> data = new HashMap<>();

        if (!userData.isHistory()) {
            String json = userData.getHistoryRoute();
            if (!json.isEmpty()) {
                data.put("history", json);
            }
        }

        return data;
    }

    private Map<String, Object> buildProfile() {
        Map<String, Object> data = new HashMap<>();

        // Name and phone share one gate, isSyncProfileNameEmail. If one of them is empty it is
        // left out, and the other can still be sent.
        if (!userData.isSyncProfileNameEmail()) {
            String name = userData.getName();
            if (!name.isEmpty()) {
                data.put("name", name);
            }

            String phone = userData.getPhone();
            if (!phone.isEmpty()) {
                data.put("phone", phone);
            }
        }

        return data;
    }

    private Map<String, Object> buildPlaces() {
        Map<String, Object> data = new HashMap<>();

        if (!userData.isPlaces()) {
            // The whole places set goes out as one JSON string, which applyRemoteData reads back
            // through restoreFromJson.
            String json = userData.toJson();
            if (!json.isEmpty()) {
                data.put("places", json);
            }
        }

        return data;
    }

    private Map<String, Object> buildStations() {
        Map<String, Object> data = new HashMap<>();

        if (!userData.isFavoritesStation()) {
            String estaciones = userData.getFavoritesStation();
            if (!estaciones.isEmpty()) {
                // Stored remotely under the key estaciones, the same key applyRemoteData reads.
                data.put("estaciones", estaciones);
            }
        }
        return data;
    }

    // Build notification token
    private Map<String, Object> buildNotificationToken() {
        Map<String, Object> data = new HashMap<>();

        if (!userData.isSyncProfileToken()) {
            String token = userData.getTokenNotificationAndroid();
            if (!token.isEmpty()) {
                data.put("tokenNotificationAndroid", token);
            }
        }

        return data;
    }

    /**
     * Returns a task already completed with false when offline or when no Firebase user id is
     * stored. Otherwise the task completes when the write in writeDocument succeeds or fails.
     */
    private Task<Boolean> uploadData(Map<String, Object> data) {
        TaskCompletionSource<Boolean> callback = new TaskCompletionSource<>();
        Task<Boolean> task = callback.getTask();

        if (!Utils.isNetworkAvailable(context)) {
            callback.setResult(false);
            return task;
        }

        if (userData.getFirebaseUserId().isEmpty()) {
            callback.setResult(false);
            return task;
        }

        writeDocument(data, callback);

        return task;
    }

    private void writeDocument(Map<String, Object> userPreferences, TaskCompletionSource<Boolean> callback) {
        String path = userData.getFirebaseUserId();
        // The merge write keeps every remote field the map does not name, so uploading one section
        // leaves the others in place.
        firestore.collection(USER_COLLECTION_PATH)
            .document(path)
            .set(userPreferences, SetOptions.merge())
            .addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    callback.setResult(true);
                    Log.d("FirestoreManager", "Sync FIREBASE (PROFILE DATA) success!");
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    callback.setResult(false);
                    Crashlytics.logException(e);
                    Log.e("FirestoreManager", "Sync FIREBASE (PROFILE DATA) failed: " + e.getMessage());
                }
            });
    }

    /**
     * name, email, phone and history overwrite the local values outright, while bus and station
     * favorites are merged with the local lists.
     */
    private void applyRemoteData(Map<String, Object> data) {

        if (data.containsKey("name")) {
            userData.setName(String.valueOf(data.get("name")));
        }

        if (data.containsKey("email")) {
            userData.setEmail(String.valueOf(data.get("email")));
        }

        // With no local favorites, the remote list is adopted and isFavoritesBuses is set, so
        // buildBuses has nothing to push. Otherwise the two lists are unioned and the flag is
        // cleared, so the union gets uploaded later.
        if (data.containsKey("buses")) {
            if (userData.getFavorites().isEmpty()) {
                userData.setFavorites(String.valueOf(data.get("buses")));
                userData.setFavoritesBuses(true);
            } else {
                String list = userData.getFavorites();

                // Both lists are separated by semicolons. Remote entries missing locally are
                // appended in remote order, and adding each to temp stops repeats within the
                // remote list. Example: local 1;2 with remote 2;3;3 becomes 1;2;3.
                ArrayList<String> temp = new ArrayList<>(Arrays.asList(list.split(";")));

                String oldBus = String.valueOf(data.get("buses"));
                String[] aux = oldBus.split(";");

                for (String s : aux) {
                    if (!temp.contains(s)) {
                        temp.add(s);
                        list += ";" + s;
                    }
                }

                userData.setFavorites(list);
                userData.setFavoritesBuses(false);
            }
        }

        // Same union as the bus list, using the station list setters and the isFavoritesStation
        // flag.
        if (data.containsKey("estaciones")) {
            if (userData.getFavoritesStation().isEmpty()) {
                userData.setFavoritesStationList(String.valueOf(data.get("estaciones")));
                userData.setFavoritesStation(true);
            } else {
                String list = userData.getFavoritesStation();
                ArrayList<String> temp = new ArrayList<>(Arrays.asList(list.split(";")));

                String oldStation = String.valueOf(data.get("estaciones"));
                String[] aux = oldStation.split(";");
                for (String s : aux) {
                    if (!temp.contains(s)) {
                        temp.add(s);
                        list += ";" + s;
                    }
                }

                userData.setFavoritesStationList(list);

                userData.setFavoritesStation(false);
            }
        }

        if (data.containsKey("phone")) {
            userData.setPhone(String.valueOf(data.get("phone")));
        }

        if (data.containsKey("places")) {
            String json = String.valueOf(data.get("places"));
            userData.restoreFromJson(json);
        }

        if (data.containsKey("history")) {
            userData.setHistoryRoute(String.valueOf(data.get("history")));
        }

        if (data.containsKey("purchase")) {
            // Unchecked cast: the purchase field is expected to be a map, in the form buildAllData
            // writes it.
            Map<String, Object> purchase = (Map<String, Object>) data.get("purchase");
            applyPurchase(purchase);
        }
    }

    /**
     * Grants premium only while one year after purchaseDate is still in the future and
     * purchaseValidated is true. A purchase 11 months old passes with about a month left; one 13
     * months old clears premium. Without a purchase map, a date key or a date value, nothing
     * changes.
     */
    private void applyPurchase(Map<String, Object> purchase) {
        if (purchase != null && purchase.containsKey("purchaseDate")) {
            Timestamp purchaseDate = (Timestamp) purchase.get("purchaseDate");
            if (purchaseDate != null) {

                Calendar cal = Calendar.getInstance(Locale.US);
                cal.setTime(purchaseDate.toDate());

                //add one year
                cal.add(Calendar.YEAR, 1);

                if (cal.getTime().after(new Date())) {

                    // A missing or false purchaseValidated clears premium, just like an expired
                    // purchase.
                    if (purchase.containsKey("purchaseValidated")) {
                        if ((Boolean) purchase.get("purchaseValidated")) {
                            // The stored expiry is the purchase date plus one year, in
                            // milliseconds. After that, the app-wide ads flag is switched off and
                            // the user is sent to the .Home screen.
                            userData.setExpirationNoAdsYear(cal.getTimeInMillis());
                            userData.setPurchaseValidated(true);
                            userData.setPremiumFirebase(true);
                            userData.setPremium(true);
                            Toast.makeText(this.context, this.context.getText(StringRes.paymentFound), Toast.LENGTH_LONG).show();
                            ((App) context.getApplicationContext()).setShowAds(false);
                            ActivityNavigator.navigateToActivity(".Home");
                        } else {
                            userData.clearPremium();
                        }
                    } else {
                        userData.clearPremium();
                    }
                } else {
                    userData.clearPremium();
                }
            }
        }
    }

    // Fetch the user document and merge it into the local preferences
    public void fetchUserData(TaskCompletionSource<Boolean> callback) {
        if (!Utils.isNetworkAvailable(context)) {
            callback.setResult(false);
            return;
        }

        if (userData.getFirebaseUserId().isEmpty()) {
            callback.setResult(false);
            return;
        }

        fetchData(callback);
    }

    public void fetchPurchase(TaskCompletionSource<Boolean> callback) {
        if (!Utils.isNetworkAvailable(context)) {
            callback.setResult(false);
            return;
        }

        if (userData.getFirebaseUserId().isEmpty()) {
            callback.setResult(false);
            return;
        }

        fetchPurchaseWithToast(callback);
    }

    /**
     * markSomeSynced runs after any successful read, even when the document does not exist. The
     * callback receives whether the read itself succeeded.
     */
    private void fetchData(TaskCompletionSource<Boolean> callback) {

        firestore.collection(USER_COLLECTION_PATH)
            .document(userData.getFirebaseUserId())
            .get()
            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document != null && document.exists() && document.getData() != null) {
                            applyRemoteData(document.getData());
                        } else {
                            Log.d("FirestoreManager", "No such document");
                        }
                        userData.markSomeSynced();
                    } else {
                        Log.d("FirestoreManager", "get failed with ", task.getException());
                    }
                    callback.setResult(task.isSuccessful());
                }
            });
    }

    /**
     * A successful read with no purchase map clears premium, shows the expired toast and turns ads
     * back on. A failed read changes nothing locally. In both cases the callback receives true.
     */
    private void fetchPurchaseWithToast(TaskCompletionSource<Boolean> callback) {

        firestore.collection(USER_COLLECTION_PATH)
            .document(userData.getFirebaseUserId())
            .get()
            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        if (document != null && document.exists() && document.getData() != null
                                && document.getData().containsKey("purchase")) {
                            Map<String, Object> purchase = (Map<String, Object>) document.getData().get("purchase");
                            applyPurchase(purchase);
                        } else {
                            userData.clearPremium();
                            Toast.makeText(context, context.getText(StringRes.adsTimeExpired), Toast.LENGTH_LONG).show();
                            ((App) context.getApplicationContext()).setShowAds(true);
                            Log.d("FirestoreManager", "No such document");
                        }
                    } else {
                        Log.d("FirestoreManager", "get failed with ", task.getException());
                    }
                    callback.setResult(true);
                }
            });
    }

    /**
     * Each upload method returns null when its builder found nothing pending, so callers must
     * check for null before attaching listeners.
     */
    public Task<Boolean> uploadBuses() {
        Map<String, Object> busesData = buildBuses();
        if (!busesData.isEmpty()) {
            return uploadData(busesData);
        }
        return null;
    }

    public Task<Boolean> uploadProfile() {
        Map<String, Object> profileData = buildProfile();
        if (!profileData.isEmpty()) {
            return uploadData(profileData);
        }
        return null;
    }

    public Task<Boolean> uploadPlaces() {
        Map<String, Object> placesData = buildPlaces();
        if (!placesData.isEmpty()) {
            return uploadData(placesData);
        }
        return null;
    }

    /**
     * Sends every pending section in one merged write instead of one write per section.
     */
    public Task<Boolean> uploadAll() {
        Map<String, Object> allData = buildAllData();
        if (!allData.isEmpty()) {
            return uploadData(allData);
        }
        return null;
    }

    public Task<Boolean> uploadPurchase() {
        Map<String, Object> data = new HashMap<>();
        data.put("purchase", buildPurchase());
        if (!data.isEmpty()) {
            return uploadData(data);
        }
        return null;
    }

    public Task<Boolean> uploadStations() {
        Map<String, Object> allData = buildStations();
        if (!allData.isEmpty()) {
            return uploadData(allData);
        }
        return null;
    }
}
