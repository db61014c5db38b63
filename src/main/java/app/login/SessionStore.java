package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.g_2;
import com.google.android.gms.tasks.j_2;
import com.google.android.gms.tasks.k_2;
import com.google.firebase.auth.i_2;
import com.google.firebase.e_2;
import com.google.firebase.storage.d_2;

import app.model.StringHolder;
import app.account.sync.AccountSync;

import java.util.List;

/**
 * Keeps the signed-in user's session in the default SharedPreferences: ids, name, email, photo and
 * provider flags.
 */
public class SessionStore {

    private SharedPreferences prefs;

    private StringHolder profile = null;

    public SessionStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only facebook, google and password providers are handled, and others are skipped. With an
     * empty email and deleteEmptyData set, all preferences are cleared and the method returns.
     */
    public void syncAccounts(List<? extends com.google.firebase.auth.a0> providerData, String firebaseUserId, boolean deleteEmptyData, k_2<Boolean> callback) {

        SharedPreferences.Editor editor = prefs.edit();

        String email;

        for (com.google.firebase.auth.a0 data : providerData) {

            if (data.E().toLowerCase().contains("facebook") ||
                    data.E().toLowerCase().contains("google") ||
                    data.E().toLowerCase().contains("password")) {
                email = data.X();

                // A null email is treated as empty.
                email = email == null ? "" : email;

                if (email.equals("") && email.equals("") && deleteEmptyData) {
                    // This clears every key in the default preferences file, not just the session
                    // keys.
                    editor.clear();
                    editor.apply();
                    callback.c(false);
                    return;
                }

                // The provider flags go through their own editor and are applied before this
                // editor's values.
                setAuthProvider(data.E().toLowerCase());

                // Both sync flags are reset. The photo flag is set back to true below when there
                // is no photo URL.
                editor.putBoolean("isSyncProfile", false);
                editor.putBoolean("isSyncProfilePhoto", false);

                editor.putString("userId", data.a());
                editor.putString("firebaseUserId", firebaseUserId);
                editor.putString("name", data.C());

                profile = new StringHolder();

                profile.onLogout(data.C());

                profile.onUpdate(data.a());

                // The email is marked validated only when it is non-empty.
                if (!email.equals("")) {
                    editor.putString("email", email);
                    editor.putBoolean("validatingEmail", false);
                    editor.putBoolean("emailValidated", true);
                    profile.onLogin(email);
                }

                if (data.d() != null && !data.d().toString().equals("")) {
                    String photo = data.d().toString();
                    editor.putString("imgUserUrl", photo);
                    profile.setValue(photo);

                    // The download runs off the main thread. The Base64 image is stored only when
                    // non-empty, and the callback gets true either way.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String img64 = Utils.downloadImageAsBase64(profile.getValue());
                            if (!img64.equals(""))
                                setUserImage(img64);
                            callback.e(true);
                        }
                    }).start();
                } else {
                    editor.putBoolean("isSyncProfilePhoto", true);
                    callback.e(true);
                }

                // apply runs once per matching provider, so with several providers the last one's
                // values win.
                editor.apply();
            }
        }
    }

    /**
     * Returns null when user is null. The steps are nested so they run in order: accounts, then
     * the photo download, then the profile sync that receives taskProfileSource.
     */
    public j_2<Boolean> syncUserData(Context ctx, i_2 user, e_2 firebaseApp) {

        if (user != null) {

            k_2<Boolean> taskSource = new k_2<>();
            j_2<Boolean> t = taskSource.a();

            k_2<Boolean> taskPhotoSource = new k_2<>();
            j_2<Boolean> t2 = taskPhotoSource.a();

            k_2<Boolean> taskProfileSource = new k_2<>();
            j_2<Boolean> t3 = taskProfileSource.a();

            syncAccounts(user.m0(), user.a(), true, taskSource);

            t.c(task -> {
                // Sync profile picture
                downloadProfilePhoto(taskPhotoSource);

                // Sync profile
                t2.c(task2 -> {
                    AccountSync accountSync ;
                    // Uses the given app when present, otherwise the single-argument constructor.
                    if(firebaseApp != null)
                        accountSync = new AccountSync(ctx, firebaseApp);
                    else
                        accountSync = new AccountSync(ctx);

                    accountSync.syncProfile(taskProfileSource);
                });
            });

            return t3;
        }

        return null;
    }

    public String getEmail() {
        return prefs.getString("email", null);
    }

    /**
     * Missing keys give "" for firebaseUserId and imgUser, null for the other strings and false
     * for flags.
     */
    public String getFirebaseUserId() {
        return prefs.getString("firebaseUserId", "");
    }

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
     * Returns null when no image is stored or decoding fails.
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

    public boolean isAnonymous() {
        return prefs.getBoolean("isAuthenticatedAnonymous", false);
    }

    public boolean isFacebookAuth() {
        return prefs.getBoolean("isAuthenticatedFB", false);
    }

    public boolean isGooglePlusAuth() {
        return prefs.getBoolean("isAuthenticatedGPlus", false);
    }

    public void downloadProfilePhoto(k_2<Boolean> taskSource) {
        // Reads from profile/<firebaseUserId>.jpg, the same path uploadProfilePhoto writes to.
        d_2.d()
                .h().e("profile/" + getFirebaseUserId() + ".jpg").j(Long.MAX_VALUE).h(
                bytes -> {

                    // Flag 0 is Base64.DEFAULT, the same flag getUserBitmap decodes with.
                    setUserImage(Base64.encodeToString(bytes, 0));
                    setPhotoSynced(true);
                    taskSource.c(true);

                }).f(e -> {
            taskSource.c(false);
            Crashlytics.logException(e);
        });
    }

    public void uploadProfilePhoto(k_2<Boolean> taskSource) {
        String imgPhoto = getUserImage();
        if (!imgPhoto.equals("")) {
            byte[] imgBytes = Base64.decode(imgPhoto, 0);

            com.google.firebase.storage.a0 uploadTask =
                    d_2.d().h()
                            .e("profile/" + getFirebaseUserId() + ".jpg")
                            .n(imgBytes);

            uploadTask.z(e -> {
                taskSource.c(true);
                Crashlytics.logException(e);
            });
            // Only the success handler marks the photo as synced.
            uploadTask.B((g_2<com.google.firebase.storage.i0.b>) taskSnapshot -> {

                setPhotoSynced(true);
                taskSource.c(true);
            });

        } else {
            // With no stored image there is nothing to upload, and the photo counts as synced.
            setPhotoSynced(true);
            taskSource.c(true);
        }
    }

    /**
     * isAuthenticated is queued for every input, but the editor is applied only when one of the
     * four keywords matches. The first keyword found wins, which leaves exactly one provider flag
     * true.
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

    public void setUserImage(String data) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("imgUser", data);
        editor.apply();
    }
}
