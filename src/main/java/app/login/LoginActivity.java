/*
 * Drives the login screens by swapping one fragment at a time into the container as the fragments
 * report events through AuthFlowListener. Each show method builds a fresh fragment, hands it the
 * style, Firebase options or terms link held in fields, records a screen code in currentScreen and
 * commits a replace. The codes are 500 LoginAccountsFragment, 501 LoginEmailFragment, 502
 * CreateAccountFragment, 503 SignInFragment and 504 ResetPasswordFragment, and onBackPressed reads
 * the code to pick the previous screen. Fragments read the fields only when they are built, so
 * setStyle and setFirebaseOptions must run before the screen they should affect is shown.
 */
package app.login;

import app.res.ResourceIds;
import app.res.LayoutRes;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Hosts the login flow one fragment at a time in ResourceIds.container. currentScreen records
 * which fragment is showing so that back can step out in a fixed order.
 */
public class LoginActivity extends AppCompatActivity implements AuthFlowListener {

    /**
     * Starts at 500 to match the screen onCreate shows first; only the five show methods change
     * it, so the back switch always finds a matching case.
     */
    private int currentScreen = 500;
    /**
     * Style defaults passed unchanged to the email, create-account, sign-in and reset fragments;
     * showLoginScreen passes none of them.
     */
    private int textColor = Color.BLACK;
    private int buttonBackgroundRes = 0;
    private int titleColor = 0;
    private boolean useTitleColor;
    /**
     * While null, the show methods skip setFirebaseOptions, so the fragments are not given any
     * options.
     */
    private com.google.firebase.FirebaseOptions firebaseOptions = null;
    /**
     * Handed only to LoginAccountsFragment, again each time that screen is rebuilt.
     */
    private String termsUrl = "";

    private void showSignupScreen() {
        // A new instance on every visit, so nothing from an earlier visit to this screen is
        // reused.
        CreateAccountFragment fragment = new CreateAccountFragment();
        fragment.setButtonStyle(textColor, buttonBackgroundRes, titleColor, useTitleColor);
        // Set before commit, which only schedules the transaction, so a back press reads the new
        // code even if the swap has not run yet.
        currentScreen = 502;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replacing without addToBackStack keeps the fragment back stack empty, so the system back
        // button does not pop screens and onBackPressed does all backward navigation.
        transaction.replace(ResourceIds.container, fragment);
        transaction.commit();
    }

    private void showEmailScreen() {
        LoginEmailFragment fragment = new LoginEmailFragment();
        fragment.setStyle(textColor, buttonBackgroundRes, titleColor, useTitleColor);
        currentScreen = 501;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.container, fragment);
        transaction.commit();
    }

    private void showLoginScreen() {
        LoginAccountsFragment fragment = new LoginAccountsFragment();
        if (firebaseOptions != null) {
            fragment.setFirebaseOptions(firebaseOptions);
        }
        fragment.setTermsUrl(termsUrl);
        currentScreen = 500;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.container, fragment);
        transaction.commit();
    }

    private void showResetPasswordScreen() {
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setStyle(textColor, buttonBackgroundRes, titleColor, useTitleColor);
        currentScreen = 504;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.container, fragment);
        transaction.commit();
    }

    private void showSignInScreen() {
        SignInFragment fragment = new SignInFragment();
        fragment.setStyle(textColor, buttonBackgroundRes, titleColor, useTitleColor);
        if (firebaseOptions != null) {
            fragment.setFirebaseOptions(firebaseOptions);
        }
        currentScreen = 503;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.container, fragment);
        transaction.commit();
    }

    @Override
    public void onForgotPassword() {
        showResetPasswordScreen();
    }

    @Override
    public void onEmailLoginSelected() {
        showEmailScreen();
    }

    @Override
    public void onAccountCreated() {
        showLoginScreen();
    }

    @Override
    public void onEmailRegistered() {
        showSignInScreen();
    }

    @Override
    public void onEmailNotRegistered() {
        showSignupScreen();
    }

    @Override
    public void onBackPressed() {
        // Sign-in, create-account and reset all step back to the email screen, the email screen
        // steps back to the accounts screen, and only the accounts screen leaves the activity;
        // from 504 it takes three presses: 504 to 501, 501 to 500, then exit.
        switch (currentScreen) {
            case 503:
            case 502:
            case 504:
                showEmailScreen();
                break;
            case 501:
                showLoginScreen();
                break;
            case 500:
                // The stored login email is set to null only on this exit path; the other cases
                // never reach super.onBackPressed and leave it as it is.
                new SessionStore(this).setLoginEmail(null);
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.base_login);
        // Runs after setContentView so that ResourceIds.container exists. A recreated activity
        // starts over at 500, since savedInstanceState is not consulted.
        showLoginScreen();
    }

    /**
     * Stores the values only; the fragment already on screen keeps its old style, and the new
     * values reach the next fragment a show method builds.
     */
    public void setStyle(int textColor, int buttonBackgroundRes, String tag, int titleColor, boolean useTitleColor) {
        this.textColor = textColor;
        this.buttonBackgroundRes = buttonBackgroundRes;
        this.titleColor = titleColor;
        this.useTitleColor = useTitleColor;
    }

    /**
     * Only fragments created after this call receive the options.
     */
    public void setFirebaseOptions(com.google.firebase.FirebaseOptions firebaseOptions) {
        this.firebaseOptions = firebaseOptions;
    }
}
