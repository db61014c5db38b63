/*
 * Pushes the signed-in user's profile from SessionStore to a userAccount Firestore document and
 * reports the outcome through a TaskCompletionSource supplied by the caller. Either constructor
 * picks the Firestore instance. syncProfile then checks connectivity and the user id, reads the
 * remote document, lets a non-empty remote name replace the local one, and merge-writes
 * providerId, name and email from the session. The session is shared state: it is read for the
 * upload and also updated from the remote read.
 */
package app.account.sync;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import app.login.SessionStore;
import app.login.Utils;

import java.util.HashMap;
import java.util.Map;

public class AccountSync {
    private FirebaseFirestore firestore;
    private Context context;
    private SessionStore session;

    /**
     * Binds Firestore to a secondary FirebaseApp named custom. It is built from the given options
     * only the first time; later instances find it in getApps and reuse it, because initializing a
     * second app under the same name throws.
     */
    public AccountSync(Context context, FirebaseOptions firebaseOptions) {
        FirebaseApp secondaryApp = null;
        for (FirebaseApp app : FirebaseApp.getApps(context)) {
            if (app.getName().equals("custom")) {
                secondaryApp = app;
            }
        }

        if (secondaryApp == null) {
            FirebaseApp.initializeApp(context, firebaseOptions, "custom");
            secondaryApp = FirebaseApp.getInstance("custom");
        }

        firestore = FirebaseFirestore.getInstance(secondaryApp);
        this.context = context;
        session = new SessionStore(context);
    }

    /**
     * Uses the default FirebaseApp instead of the secondary one.
     */
    public AccountSync(Context context) {
        firestore = FirebaseFirestore.getInstance();
        this.context = context;
        session = new SessionStore(context);
    }

    /**
     * Called only after the remote read, so name already holds the remote value whenever that
     * value was non-empty.
     */
    private Map<String, Object> buildUserData() {
        Map<String, Object> data = new HashMap<>();
        data.put("providerId", session.getProviderId());
        data.put("name", session.getName());
        data.put("email", session.getEmail());
        return data;
    }

    /**
     * Completes callback once on every path. It gets false when offline, without a user id, or
     * when the read or write fails, and true after a successful write only when the photo is
     * already synced. A second setResult on the same source would throw.
     */
    public void syncProfile(TaskCompletionSource<Boolean> callback) {

        if (!Utils.isNetworkAvailable(context)) {
            callback.setResult(false);
            return;
        }

        if (session.getUserId() == null || session.getUserId().isEmpty()) {
            callback.setResult(false);
            return;
        }

        firestore.collection("userAccount")
            .document(session.getUserId())
            .get()
            .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot remoteDoc = task.getResult();
                        if (remoteDoc != null && remoteDoc.exists()) {
                            // A missing or blank remote name leaves the local name untouched; any
                            // other value is turned into text with String.valueOf and stored.
                            if (remoteDoc.get("name") != null && !String.valueOf(remoteDoc.get("name")).equals("")) session.setName(String.valueOf(remoteDoc.get("name")));
                        }

                        // The merge write keeps remote fields that this map does not name.
                        firestore.collection("userAccount")
                                .document(session.getUserId())
                                .set(buildUserData(), SetOptions.merge())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    session.setProfileSynced(true);
                                    if (!session.getPhotoSynced()) {
                                        // Passes the callback on instead of completing it here,
                                        // leaving the result to the photo upload.
                                        session.uploadProfilePhoto(callback);
                                    } else {
                                        callback.setResult(true);
                                    }
                                    Log.e("Auth FirestoreManager", "Sync FIREBASE (PROFILE) success!");
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    callback.setResult(false);
                                    Crashlytics.logException(e);
                                    Log.e("Auth FirestoreManager", "Sync FIREBASE (PROFILE) failed: " + e.getMessage());
                                }
                            });
                    } else {
                        // A failed read skips the write entirely.
                        callback.setResult(false);
                    }
                }
            });
    }
}
