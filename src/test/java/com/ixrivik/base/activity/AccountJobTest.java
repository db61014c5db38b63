/*
 * Follows a full account journey from Home: login screen, new account, mail verification, sign-in,
 * drawer header, profile logout, and back to guest. It also holds the static helpers that
 * LoginFlowTest imports. click and type drain the main looper after each action, next turns the
 * last started intent into a running activity, and online and verify prepare the network and the
 * mail check. The test is one long sequence in which each step relies on the screen state left by
 * the step before.
 */
package com.ixrivik.base.activity;

import static com.ixrivik.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.ixrivik.rutasmetrodf.Home;
import com.ixrivik.rutasmetrodf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/** Account: a guest creates an account, verifies it, signs in, sees it in the drawer and logs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    /**
     * performClick runs the listeners synchronously, and idle then runs whatever they posted to
     * the looper.
     */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * setText fires text watchers at once, and idle runs their posted work, so a button's enabled
     * state is current when the caller checks it.
     */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        idle();
    }

    /** Opens what the last tap started, set up and resumed. */
    static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start. The class named in the component is then built with that intent as its launch
        // intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        idle();
        return next;
    }

    /** A network with validated internet, which Utils.isNetworkAvailable asks for. */
    public static void online() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A new capabilities object is built on each call and set only on the currently active
        // network.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** What the link of the verification mail the stand-in recorded does. */
    public static void verify(String email) {
        // The code is stored under a fixed prefix plus the address, in the preferences file the
        // auth library writes when it sends a verification mail.
        String code = RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.google.firebase.auth.accounts", Context.MODE_PRIVATE).getString("mail.verifyEmail." + email, null);
        FirebaseAuth.getInstance().applyActionCode(code);
    }

    @Test
    public void createSignInShowInDrawerAndLogOut() throws Exception {
        online();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
        click(home, R.id.navHeaderLayout);
        Activity login = next(home);
        assertTrue(login instanceof NewBaseLoginActivity);

        click(login, R.id.terms1View);
        click(login, R.id.emailButton);
        type(login, R.id.emailView, "ana@example.com");
        click(login, R.id.button);
        // an unknown address goes to the new account form
        type(login, R.id.nameView, "Ana");
        type(login, R.id.passwordView, "secreto1");
        // Clearing the address on the new-account form must be caught: pressing continue puts an
        // error on the field instead of creating the account.
        type(login, R.id.emailView, "");
        click(login, R.id.button);
        assertNotNull(((TextView) login.findViewById(R.id.emailView)).getError());
        type(login, R.id.emailView, "ana@example.com");
        click(login, R.id.button);
        // The toast confirms that the verification mail went out; verify then applies its code, so
        // the sign-in below finds a verified address.
        assertEquals(login.getString(R.string.login_email_verificacion), ShadowToast.getTextOfLatestToast());
        verify("ana@example.com");

        // back at the provider choice, whose terms box starts unticked again
        click(login, R.id.terms1View);
        click(login, R.id.emailButton);
        // The address is still in the field, so continue is pressed without typing it again.
        click(login, R.id.button);
        // a known address goes to the password
        type(login, R.id.passwordView, "secreto1");
        click(login, R.id.buttonSignIn);
        assertTrue(login.isFinishing());

        // Home is cycled through pause and resume so that its drawer header is shown again with
        // the new session.
        home.onPause();
        home.onResume();
        assertEquals("Ana", ((TextView) home.findViewById(R.id.username)).getText().toString());
        assertEquals("ana@example.com", ((TextView) home.findViewById(R.id.email)).getText().toString());

        click(home, R.id.navHeaderLayout);
        Activity profile = next(home);
        assertEquals("Ana", ((TextView) profile.findViewById(R.id.nameView)).getText().toString());
        click(profile, R.id.buttonLogout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The start of Home after logout is read from the application's record of started
        // activities, not from the profile screen's.
        assertEquals(Home.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        home.onPause();
        home.onResume();
        // After another resume the header shows the guest name again.
        assertEquals(home.getString(R.string.profile_guest), ((TextView) home.findViewById(R.id.username)).getText().toString());
    }
}
