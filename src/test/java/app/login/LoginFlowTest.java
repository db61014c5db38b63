/*
 * Drives NewBaseLoginActivity through its email, password, reset and provider branches using the
 * shared click and type helpers. Those helpers run the main looper after each action, so the
 * screen's reaction is settled before the next assertion. Every test starts from setUp: network
 * reported online, one email account created and signed out, and the login screen built with its
 * terms box ticked. Outcomes are read from toasts, field errors, whether the activity is
 * finishing, and what SessionStore holds afterwards.
 */
package app.login;

import static com.ixrivik.TestSupport.idle;
import static com.ixrivik.base.activity.AccountJobTest.click;
import static com.ixrivik.base.activity.AccountJobTest.online;
import static com.ixrivik.base.activity.AccountJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ixrivik.base.activity.NewBaseLoginActivity;
import com.ixrivik.rutasmetrodf.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The branches the account job rests on: which addresses are refused, and how sign-in fails. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The login screen under test, rebuilt for each test by setUp.
     */
    private Activity login;

    @Before
    public void setUp() {
        // Runs before the screen is built, so the network check it makes already sees a validated
        // connection.
        online();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Creates the account that the password test signs in to. Signing out straight away leaves
        // no current user when the screen opens.
        auth.createUserWithEmailAndPassword("luis@example.com", "secreto1");
        auth.signOut();
        login = Robolectric.buildActivity(NewBaseLoginActivity.class).setup().get();
        idle();
        // Ticks the terms box, which every test here does before it chooses a provider.
        click(login, R.id.terms1View);
    }

    /**
     * Opens the email step, enters the address and presses continue. It is used with the
     * registered address, so the screen moves on to the password field.
     */
    private void enterEmail(String email) {
        click(login, R.id.emailButton);
        type(login, R.id.emailView, email);
        click(login, R.id.button);
    }

    @Test
    public void aMalformedAddressCannotGoOn() {
        click(login, R.id.emailButton);
        // An empty address, one with no domain, and one with a space instead of an at sign. Each
        // must leave the continue button disabled as soon as it is typed.
        for (String bad : new String[]{"", "luis@", "luis example.com"}) {
            type(login, R.id.emailView, bad);
            assertFalse(login.findViewById(R.id.button).isEnabled());
        }
    }

    @Test
    public void aWrongPasswordOrUnverifiedAddressKeepsTheUserOutAndForgotSendsTheResetMail() {
        enterEmail("luis@example.com");
        type(login, R.id.passwordView, "otra-clave");
        click(login, R.id.buttonSignIn);
        assertEquals(login.getString(R.string.login_password_wrong_content), ShadowToast.getTextOfLatestToast());

        // The right password is also refused, because the address was never verified. A validation
        // toast appears, the screen stays open and SessionStore records no provider.
        type(login, R.id.passwordView, "secreto1");
        click(login, R.id.buttonSignIn);
        assertEquals(login.getString(R.string.login_account_validate_content), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(new SessionStore(login).getProviderId());

        click(login, R.id.buttonForgot);
        // an emptied address is asked for again, not sent
        type(login, R.id.emailView, "");
        click(login, R.id.button);
        assertNotNull(((TextView) login.findViewById(R.id.emailView)).getError());
        type(login, R.id.emailView, "luis@example.com");
        click(login, R.id.button);
        // The reset is confirmed through the auth library's private preferences, where the key for
        // the address shows that a reset mail was recorded.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase.auth.accounts",
                Context.MODE_PRIVATE).contains("mail.passwordReset.luis@example.com"));
        // back at the address step
        assertNotNull(login.findViewById(R.id.emailView));
        // The forgot button is gone once the reset is sent, so the password step has been left.
        assertNull(login.findViewById(R.id.buttonForgot));
    }

    @Test
    public void aThinPictureIsScaledNotDropped() {
        // A 1000×5 bitmap is far wider than it is tall; encodeBitmapToBase64 must still return a
        // non-empty string for it.
        assertFalse(Utils.encodeBitmapToBase64(Bitmap.createBitmap(1000, 5, Bitmap.Config.ARGB_8888)).isEmpty());
    }

    @Test
    public void facebookAndGoogleSignInThroughTheDeviceAccounts() throws Exception {
        AccountManager accounts = AccountManager.get(login);
        // A device account of this type is what the Facebook button signs in with. The stored name
        // is expected to be the part of the address before the at sign.
        shadowOf(accounts).addAccount(new Account("pablo@example.com", "com.facebook.auth.login"));
        click(login, R.id.facebookButton);
        assertTrue(login.isFinishing());
        assertTrue(new SessionStore(login).isFacebookAuth());
        assertEquals("pablo", new SessionStore(login).getName());

        // Signing out and building a fresh login screen gives the Google path a clean start. The
        // new screen's terms box must be ticked again.
        FirebaseAuth.getInstance().signOut();
        shadowOf(accounts).addAccount(new Account("eva@gmail.com", "com.google"));
        Activity again = Robolectric.buildActivity(NewBaseLoginActivity.class).setup().get();
        idle();
        click(again, R.id.terms1View);
        click(again, R.id.googleButton);
        // The Google button starts an activity for a result. The test builds that activity from
        // the intent and feeds its result code and data back to the login screen, as the system
        // would.
        Intent request = shadowOf(again).getNextStartedActivityForResult().intent;
        Activity google = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        shadowOf(again).receiveResult(request, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        // Runs what the result handler posted before the session is checked for Google sign-in and
        // the account's address.
        idle();
        assertTrue(again.isFinishing());
        assertTrue(new SessionStore(again).isGooglePlusAuth());
        assertEquals("eva@gmail.com", new SessionStore(again).getEmail());
    }
}
