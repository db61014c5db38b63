/*
 * Exercises the profile screen of a signed-in user against Firebase Auth and Storage as the test
 * environment provides them, using online and click from AccountJobTest and idle from TestSupport.
 * Each test seeds the shared preferences with session values before building the screen, because
 * the screen reads them when it is created. Renaming must reach both the view and SessionStore,
 * trimmed, and must work even when Firebase has no signed-in user. Picking an avatar runs through
 * a crop screen, whose result is relayed back by hand and must produce a square image that is then
 * uploaded. A logout whose upload fails must close its progress dialog, show the general error and
 * leave the user signed in.
 */
package com.ixrivik.base.activity;

import static com.ixrivik.TestSupport.idle;
import static com.ixrivik.base.activity.AccountJobTest.click;
import static com.ixrivik.base.activity.AccountJobTest.online;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.ixrivik.rutasmetrodf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.login.SessionStore;

/** The profile of a signed-in user: a changed name stays, a picked avatar shows and is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void aNewNameStaysAndAPickedAvatarShowsAndIsUploaded() throws Exception {
        // online comes from AccountJobTest; the logout test below does not call it.
        online();
        // Creating the user makes getCurrentUser non-null, and its uid then keys both the session
        // preferences and the storage path.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secreto1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isAuthenticated", true)
                .putString("firebaseUserId", uid).putString("name", "Ana").putString("email", "ana@example.com").commit();
        Activity profile = Robolectric.buildActivity(NewBaseIxrivikProfile.class).setup().get();
        idle();
        assertEquals("ana@example.com", ((TextView) profile.findViewById(R.id.emailView)).getText().toString());

        click(profile, R.id.changeNameButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameView)).setText("Ana María ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A successful save must close the rename dialog.
        assertFalse(dialog.isShowing());
        assertEquals("Ana María", ((TextView) profile.findViewById(R.id.nameView)).getText().toString());
        assertEquals("Ana María", new SessionStore(profile).getName());

        click(profile, R.id.photoView);
        // The avatar click starts a crop activity for result, and that activity's class is loaded
        // by name from the intent.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(Class.forName(crop.getComponent().getClassName())
                .asSubclass(Activity.class), crop).setup().get();
        // The 300 by 200 image is not square, so the equal width and height checked later can only
        // come from the crop step.
        File picked = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cropper's own request is answered with the file's URI, as if that image had been
        // picked.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The cropper's result code and intent are handed to the profile against the original crop
        // request, so the profile's onActivityResult handles them.
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        Bitmap avatar = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.photoView)).getDrawable()).getBitmap();
        assertEquals(avatar.getWidth(), avatar.getHeight());
        assertTrue(new SessionStore(profile).getPhotoSynced());
        // Long.MAX_VALUE puts no size limit on the download; the object at profile/<uid>.jpg
        // exists only if the upload finished.
        assertTrue(FirebaseStorage.getInstance().getReference().child("profile/" + uid + ".jpg")
                .getBytes(Long.MAX_VALUE).isSuccessful());
    }

    @Test
    public void aNewNameStaysWhenFirebaseHasNoSignedInUser() {
        online();
        // No Firebase user is created here, so "u1" exists only in the preferences and
        // FirebaseAuth has no current user.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isAuthenticated", true)
                .putString("firebaseUserId", "u1").putString("name", "Ana").putString("email", "ana@example.com").commit();
        Activity profile = Robolectric.buildActivity(NewBaseIxrivikProfile.class).setup().get();
        idle();

        click(profile, R.id.changeNameButton);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nameView)).setText("Ana María");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The latest dialog is still the rename dialog, because nothing opened another one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ana María", new SessionStore(profile).getName());
    }

    @Test
    public void aLogoutWhoseUploadFailsOfflineEndsItsLoadingAndSaysSo() {
        // online is not called in this test.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secreto1");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("isAuthenticated", true)
                .putString("firebaseUserId", FirebaseAuth.getInstance().getCurrentUser().getUid()).putString("name", "Ana").commit();
        Activity profile = Robolectric.buildActivity(NewBaseIxrivikProfile.class).setup().get();
        click(profile, R.id.buttonLogout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The latest dialog is now the progress dialog of the logout, and it must be closed once
        // the upload fails.
        assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
        assertEquals(profile.getString(R.string.error_general), ShadowToast.getTextOfLatestToast());
        // A failed upload must not sign the user out of Firebase.
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
    }
}
