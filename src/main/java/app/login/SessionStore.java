/*
 * Keeps the signed-in user's session in the default SharedPreferences: ids, name, emails, provider
 * flags, sync flags and the profile photo as Base64 text. syncUserData chains three Tasks:
 * syncAccounts copies provider data and completes the first, downloadProfilePhoto then fetches the
 * photo from Firebase Storage and completes the second, and AccountSync completes the third, which
 * is the one returned. Photos are stored in Storage under "profile/" plus firebaseUserId plus
 * ".jpg". Every setter commits its own edit with apply.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import app.model.StringHolder;
import app.account.sync.AccountSync;

import java.util.List;

public class SessionStore {

    private SharedPreferences prefs;

    /**
     * Filled in syncAccounts from the provider data; the photo thread reads the URL from it.
     */
    private StringHolder profile = null;

    public SessionStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Handles only provider ids containing facebook, google or password, compared in lower case;
     * other entries are skipped, and if none match the callback is never completed. When several
     * match, later entries overwrite earlier values, and trySetResult keeps the first result.
     */
    public void syncAccounts(List<? extends com.google.firebase.auth.UserInfo> providerData, String firebaseUserId, boolean deleteEmptyData, TaskCompletionSource<Boolean> callback) {

        SharedPreferences.Editor editor = prefs.edit();

        String email;

        for (com.google.firebase.auth.UserInfo data : providerData) {

            if (data.getProviderId().toLowerCase().contains("facebook") ||
                    data.getProviderId().toLowerCase().contains("google") ||
                    data.getProviderId().toLowerCase().contains("password")) {
                email = data.getEmail();

                email = email == null ? "" : email;

                // With deleteEmptyData, an entry without an email clears all stored preferences,
                // completes the callback with false and ends the method.
                if (email.equals("") && email.equals("") && deleteEmptyData) {
                    editor.clear();
                    editor.apply();
                    callback.setResult(false);
                    return;
                }

                // Provider flags are written through a separate editor and applied at once, apart
                // from this loop's editor.
                setAuthProvider(data.getProviderId().toLowerCase());

                // Both sync flags are reset; the photo flag is set true again below when there is
                // no photo to fetch.
                editor.putBoolean("isSyncProfile", false);
                editor.putBoolean("isSyncProfilePhoto", false);

                editor.putString("userId", data.getUid());
                editor.putString("firebaseUserId", firebaseUserId);
                editor.putString("name", data.getDisplayName());

                profile = new StringHolder();

                profile.onLogout(data.getDisplayName());

                profile.onUpdate(data.getUid());

                // Email keys are written only for a non-empty email, which can happen only when
                // deleteEmptyData is false.
                if (!email.equals("")) {
                    editor.putString("email", email);
                    editor.putBoolean("validatingEmail", false);
                    editor.putBoolean("emailValidated", true);
                    profile.onLogin(email);
                }

                if (data.getPhotoUrl() != null && !data.getPhotoUrl().toString().equals("")) {
                    String photo = data.getPhotoUrl().toString();
                    editor.putString("imgUserUrl", photo);
                    profile.setValue(photo);

                    // The image is downloaded on a background thread, and the callback completes
                    // once the attempt ends; an empty Base64 result leaves the stored image
                    // unchanged.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String img64 = Utils.downloadImageAsBase64(profile.getValue());
                            if (!img64.equals(""))
                                setUserImage(img64);
                            callback.trySetResult(true);
                        }
                    }).start();
                } else {
                    editor.putBoolean("isSyncProfilePhoto", true);
                    callback.trySetResult(true);
                }

                // Applied after the thread has started; the thread's image is written through its
                // own editor.
                editor.apply();
            }
        }
    }

    /**
     * Returns null for a null user; otherwise it returns the profile Task, which completes only
     * after the accounts, photo and profile steps have run in that order.
     */
    public Task<Boolean> syncUserData(Context ctx, FirebaseUser user, FirebaseOptions firebaseOptions) {

        if (user != null) {

            TaskCompletionSource<Boolean> taskSource = new TaskCompletionSource<>();
            Task<Boolean> accountsTask = taskSource.getTask();

            TaskCompletionSource<Boolean> taskPhotoSource = new TaskCompletionSource<>();
            Task<Boolean> photoTask = taskPhotoSource.getTask();

            TaskCompletionSource<Boolean> taskProfileSource = new TaskCompletionSource<>();
            Task<Boolean> profileTask = taskProfileSource.getTask();

            // apply updates the in-memory preferences at once, so the photo step below reads the
            // firebaseUserId stored here.
            syncAccounts(user.getProviderData(), user.getUid(), true, taskSource);

            // Runs on any completion, so the photo download starts even when the accounts step
            // reported false.
            accountsTask.addOnCompleteListener(task -> {
                // Sync profile picture
                downloadProfilePhoto(taskPhotoSource);

                // Sync profile
                photoTask.addOnCompleteListener(task2 -> {
                    // Profile sync also starts whether or not the photo download succeeded.
                    AccountSync accountSync ;
                    // Uses the given options when present, otherwise the single-argument constructor.
                    if(firebaseOptions != null)
                        accountSync = new AccountSync(ctx, firebaseOptions);
                    else
                        accountSync = new AccountSync(ctx);

                    accountSync.syncProfile(taskProfileSource);
                });
            });

            return profileTask;
        }

        return null;
    }

    public String getEmail() {
        return prefs.getString("email", null);
    }

    public String getFirebaseUserId() {
        return prefs.getString("firebaseUserId", "");
    }

    /**
     * True after a photo is downloaded or uploaded, or when there is no photo to sync.
     */
    public Boolean getPhotoSynced() {
        return prefs.getBoolean("isSyncProfilePhoto", false);
    }

    public String getLoginEmail() {
        return prefs.getString("login_email", null);
    }

    public String getName() {
        return prefs.getString("name", null);
    }

    public String getUserImage() {
        return prefs.getString("imgUser", "");
    }

    /**
     * Returns null when no image is stored, when decoding throws or runs out of memory (both
     * logged to Crashlytics), or when BitmapFactory cannot decode the bytes.
     */
    public Bitmap getUserBitmap(){
        String img =  getUserImage();

        Bitmap bitmap = null;
        if(!img.equals("")){
            try {

                byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            } catch (Exception e) {
                Crashlytics.logException(e);
            }catch (OutOfMemoryError e) {
                Crashlytics.logException(e);
            }
        }
        return bitmap;
    }

    public String getUserId() {
        return prefs.getString("userId", null);
    }

    /**
     * The provider of the signed-in account, from the flag that setAuthProvider left true.
     */
    public String getProviderId() {
        // Checked in a fixed order, facebook, google, huawei, then password; the anonymous flag
        // alone yields null.
        if (isFacebookAuth()) return "facebook";
        if (isGooglePlusAuth()) return "google";
        if (prefs.getBoolean("isAuthenticatedHuawei", false)) return "huawei";
        return prefs.getBoolean("isAuthenticatedFirebase", false) ? "password" : null;
    }

    public boolean isAnonymous() {
        return prefs.getBoolean("isAuthenticatedAnonymous", false);
    }

    public boolean isFacebookAuth() {
        return prefs.getBoolean("isAuthenticatedFB", false);
    }

    public boolean isGooglePlusAuth() {
        return prefs.getBoolean("isAuthenticatedGPlus", false);
    }

    public void downloadProfilePhoto(TaskCompletionSource<Boolean> taskSource) {
        // getBytes(Long.MAX_VALUE) puts no size limit on the download; success stores the bytes as
        // Base64 and marks the photo synced, while failure completes the Task with false and logs
        // the exception.
        FirebaseStorage.getInstance()
                .getReference().child("profile/" + getFirebaseUserId() + ".jpg").getBytes(Long.MAX_VALUE).addOnSuccessListener(
                bytes -> {

                    setUserImage(Base64.encodeToString(bytes, 0));
                    setPhotoSynced(true);
                    taskSource.setResult(true);

                }).addOnFailureListener(e -> {
            taskSource.setResult(false);
            Crashlytics.logException(e);
        });
    }

    /**
     * Puts the stored image at the same path downloadProfilePhoto reads; with no stored image the
     * photo counts as synced and the Task completes with true.
     */
    public void uploadProfilePhoto(TaskCompletionSource<Boolean> taskSource) {
        String imgPhoto = getUserImage();
        if (!imgPhoto.equals("")) {
            byte[] imgBytes = Base64.decode(imgPhoto, 0);

            UploadTask uploadTask =
                    FirebaseStorage.getInstance().getReference()
                            .child("profile/" + getFirebaseUserId() + ".jpg")
                            .putBytes(imgBytes);

            uploadTask.addOnFailureListener(e -> {
                taskSource.setResult(false);
                Crashlytics.logException(e);
            });
            uploadTask.addOnSuccessListener((OnSuccessListener<UploadTask.TaskSnapshot>) taskSnapshot -> {

                setPhotoSynced(true);
                taskSource.setResult(true);
            });

        } else {
            setPhotoSynced(true);
            taskSource.setResult(true);
        }
    }

    /**
     * Matched by substring in the order facebook, google, password, huawei; the matching branch
     * sets one provider flag true, clears the rest including anonymous, and applies the edit only
     * inside that branch.
     */
    public void setAuthProvider(String authProvider) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isAuthenticated", true);
        if (authProvider.contains("facebook")) {
            editor.putBoolean("isAuthenticatedFB", true);
            editor.putBoolean("isAuthenticatedGPlus", false);
            editor.putBoolean("isAuthenticatedFirebase", false);
            editor.putBoolean("isAuthenticatedAnonymous", false);
            editor.putBoolean("isAuthenticatedHuawei", false);
            editor.apply();
        } else if (authProvider.contains("google")) {
            editor.putBoolean("isAuthenticatedFB", false);
            editor.putBoolean("isAuthenticatedGPlus", true);
            editor.putBoolean("isAuthenticatedFirebase", false);
            editor.putBoolean("isAuthenticatedAnonymous", false);
            editor.putBoolean("isAuthenticatedHuawei", false);
            editor.apply();
        } else if (authProvider.contains("password")) {
            editor.putBoolean("isAuthenticatedFB", false);
            editor.putBoolean("isAuthenticatedGPlus", false);
            editor.putBoolean("isAuthenticatedFirebase", true);
            editor.putBoolean("isAuthenticatedAnonymous", false);
            editor.putBoolean("isAuthenticatedHuawei", false);
            editor.apply();
        } else if (authProvider.contains("huawei")) {
            editor.putBoolean("isAuthenticatedFB", false);
            editor.putBoolean("isAuthenticatedGPlus", false);
            editor.putBoolean("isAuthenticatedFirebase", false);
            editor.putBoolean("isAuthenticatedAnonymous", false);
            editor.putBoolean("isAuthenticatedHuawei", true);
            editor.apply();
        }
    }

    public void setProfileSynced(Boolean synced) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isSyncProfile", synced);
        editor.apply();
    }

    public void setPhotoSynced(Boolean synced) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isSyncProfilePhoto", synced);
        editor.apply();
    }

    /**
     * Holds the address typed on the login screen, separate from the "email" key filled from
     * provider data.
     */
    public void setLoginEmail(String email){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("login_email", email);
        editor.apply();
    }

    public void setName(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("name", name);
        editor.apply();
    }

    /**
     * Holds Base64 text, which getUserBitmap and uploadProfilePhoto decode.
     */
    public void setUserImage(String data) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("imgUser", data);
        editor.apply();
    }
}
