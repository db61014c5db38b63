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
     * Screen codes: 500 LoginAccountsFragment, 501 LoginEmailFragment, 502 CreateAccountFragment,
     * 503 SignInFragment, 504 ResetPasswordFragment.
     */
    private int currentScreen = 500;
    private int primaryColor = Color.BLACK;
    private int secondaryColor = Color.TRANSPARENT;
    private int theme = 0;
    private boolean enabled;
    private com.google.firebase.FirebaseOptions firebaseOptions = null;
    private String termsUrl = "";

    private void showSignupScreen() {
        CreateAccountFragment fragment = new CreateAccountFragment();
        fragment.setButtonStyle(primaryColor, secondaryColor, theme, enabled);
        currentScreen = 502;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.container, fragment);
        transaction.commit();
    }

    private void showEmailScreen() {
        LoginEmailFragment fragment = new LoginEmailFragment();
        fragment.setStyle(primaryColor, secondaryColor, theme, enabled);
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
        fragment.setStyle(primaryColor, secondaryColor, theme, enabled);
        currentScreen = 504;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.container, fragment);
        transaction.commit();
    }

    private void showSignInScreen() {
        SignInFragment fragment = new SignInFragment();
        fragment.setStyle(primaryColor, secondaryColor, theme, enabled);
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

    /**
     * Back from 502, 503 or 504 returns to 501, and 501 returns to 500. Only 500 clears the saved
     * login email and lets the activity close.
     */
    @Override
    public void onBackPressed() {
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
     * Only fragments built after this call receive these values. The fragment already on screen
     * keeps its previous style.
     */
    public void setStyle(int _primaryColor, int _secondaryColor, String _tag, int _theme, boolean _enabled) {
        primaryColor = _primaryColor;
        secondaryColor = _secondaryColor;
        theme = _theme;
        enabled = _enabled;
    }

    /**
     * Only fragments created after this call receive the options.
     */
    public void setFirebaseOptions(com.google.firebase.FirebaseOptions firebaseOptions) {
        this.firebaseOptions = firebaseOptions;
    }
}
