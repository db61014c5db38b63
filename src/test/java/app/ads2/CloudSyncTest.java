/*
 * Checks how CloudSync merges cloud data with what the device holds, using a user-id preference
 * and a Firestore document of the same id written by the test. The first test seeds local
 * favourites and a remote document, then fetches. It then uploads, clears the session and fetches
 * again to show the merged values come back. The second test shows that a premium flag with no
 * cloud purchase is turned off and ads return. The third makes the local store unreadable and
 * expects the fetch's TaskCompletionSource to end with false.
 */
package app.ads2;

import static com.ixrivik.TestSupport.idle;
import static com.ixrivik.base.activity.AccountJobTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.ixrivik.objects.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.application.App;
import app.res.StringRes;

/** The cloud copy of the user's data: what a sign-in fetches is merged with what the device holds. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    @Test
    public void fetchedFavouritesMergeWithLocalOnesAndComeBackAfterLogout() {
        online();
        Context context = RuntimeEnvironment.getApplication();
        PreferencesManager prefs = new PreferencesManager(context);
        // CloudSync reads the signed-in user from this preference, and the id matches the document
        // written below, so the fetch finds it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("firebaseUserId", "u1").commit();
        // Local "2;3" and remote "1;2" are merged into "2;3;1": the local order stays, the
        // duplicate 2 is dropped and the remote-only 1 is appended.
        prefs.setFavorites("2;3");
        Map<String, Object> remote = new HashMap<>();
        remote.put("buses", "1;2");
        remote.put("estaciones", "7;8");
        remote.put("name", "Remoto");
        FirebaseFirestore.getInstance().collection("userAccount").document("u1").set(remote, SetOptions.merge());

        CloudSync sync = new CloudSync(context, 3);
        sync.fetchUserData(new TaskCompletionSource<>());
        // Firestore tasks complete asynchronously, so the queued work is drained before the
        // assertions read the preferences.
        idle();
        assertEquals("2;3;1", prefs.getFavorites());
        // No station favourites are held locally, so the remote "7;8" is taken as it stands, as is
        // the name.
        assertEquals("7;8", prefs.getFavoritesStation());
        assertEquals("Remoto", prefs.getName());

        // logout uploads everything and clears the device; the next sign-in fetches it back
        sync.uploadAll();
        idle();
        // The user id is written again after the session is cleared, so the second fetch targets
        // the same document and can only get the merged list back from what uploadAll stored.
        prefs.clearSession();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("firebaseUserId", "u1").commit();
        sync.fetchUserData(new TaskCompletionSource<>());
        idle();
        assertEquals("2;3;1", prefs.getFavorites());
    }

    @Test
    public void aPremiumWithNoPurchaseInTheCloudEndsAndTheAdsComeBack() {
        online();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("firebaseUserId", "u2").putBoolean("isPremium", true).commit();
        App app = (App) context;
        // Ads are switched off first, so the final isShowAds check proves the fetch turned them
        // back on.
        app.setShowAds(false);

        new CloudSync(context, 3).fetchPurchase(new TaskCompletionSource<>());
        idle();

        assertFalse(new PreferencesManager(context).isPremium());
        assertEquals(context.getString(StringRes.adsTimeExpired), ShadowToast.getTextOfLatestToast());
        assertTrue(app.isShowAds());
    }

    @Test
    public void aFetchThatFailsIsReportedAsFailed() throws IOException {
        online();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("firebaseUserId", "u3").commit();
        // The cloud store cannot be read.
        File store = new File(context.getFilesDir(), "firestore/" + FirebaseApp.getInstance().getName().replaceAll("[^A-Za-z0-9]", "_") + ".json");
        store.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(store)) {
            // A lone opening brace is not valid JSON, so reading this store fails.
            out.write("{".getBytes());
        }

        TaskCompletionSource<Boolean> result = new TaskCompletionSource<>();
        new CloudSync(context, 3).fetchUserData(result);
        idle();
        // The failure is reported by completing the result with false, not by an exception.
        assertFalse(result.getTask().getResult());
    }
}
