/*
 * Shows the sign-in choice behind a terms checkbox and signs in to Firebase Auth with Google or
 * Facebook credentials. For Google, a click starts the sign-in intent with RC_SIGN_IN;
 * onActivityResult passes it to handleGoogleSignInResult, then signInWithGoogle, then
 * signInWithCredential. For Facebook, the click registers AccountsLoginCallback on the SDK
 * LoginButton, and other activity results are forwarded to callbackManager. signInWithFacebook
 * feeds the same credential path. On success, sessionStore.syncUserData runs and the
 * SignInListener is told when it finishes; a provider collision signs out of all providers and
 * explains why in a dialog. The email choice is passed to AuthFlowListener, and buildView
 * re-inflates the screen on orientation changes using the saved inflater and container.
 */
package app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * The Google API callback is used only to show a toast on connection failure.
 */
public class LoginAccountsFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {
    private Context context;
    private Activity activity;

    private FirebaseAuth firebaseAuth;
    /**
     * Built in onViewCreated; the Google button and the collision sign-out depend on it.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * Recreated by every buildView; onActivityResult forwards all non-Google results to the
     * current one.
     */
    private CallbackManager callbackManager;
    private LoginButton facebookButton;
    /**
     * Saved from onCreateView so buildView can run again from onConfigurationChanged.
     */
    private ViewGroup container;
    private LayoutInflater inflater;
    private ProgressDialog progressDialog;

    private SessionStore sessionStore;
    private SignInListener signInListener;

    private AuthFlowListener listener;
    private CheckBox termsCheckBox;

    /**
     * Stays null until setFirebaseOptions is called; it is passed as-is to syncUserData.
     */
    private com.google.firebase.FirebaseOptions firebaseOptions = null;

    // Constants
    private static final String TAG = "LoginAccountsFragment";
    /**
     * Separates the Google sign-in result from results that go to the Facebook SDK.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * An empty value makes the terms link open the terms_conditions string resource instead.
     */
    private String termsUrl = "";

    /**
     * Shared final step for every provider; the caller has normally shown the progress dialog, and
     * every branch below hides it.
     */
    private void signInWithCredential(AuthCredential credential) {
        // An anonymous user is deleted so the provider account replaces it; the delete is not
        // awaited.
        if (firebaseAuth.getCurrentUser() != null && sessionStore.isAnonymous()) {
            firebaseAuth.getCurrentUser().delete();
        }

        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) { // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");

                            // syncUserData may return null, in which case progress is hidden but
                            // onSignInCompleted is never called.
                            Task<Boolean> syncTask = sessionStore.syncUserData(context, firebaseAuth.getCurrentUser(), firebaseOptions);
                            if (syncTask != null) {
                                syncTask.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Boolean> task) {
                                        // Progress is dismissed before the listener hears of
                                        // completion, so the dialog never outlives this screen's
                                        // work.
                                        hideProgress();
                                        if ((task.getResult() != null) && !task.getResult()) {
                                            Log.d(TAG, "Imagen de perfil guardada correctamente!!");
                                        }

                                        if (signInListener != null) {
                                            signInListener.onSignInCompleted();
                                        }
                                    }
                                });
                            } else {
                                hideProgress();
                            }

                        } else { // If sign in fails, display a message to the user.
                            // A collision means the email already belongs to an account made with
                            // another provider, so every session is cleared and the next attempt
                            // starts clean.
                            if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                                firebaseAuth.signOut();

                                // Null only if onViewCreated has not run; the Google sign-out is
                                // fire-and-forget and failures are only logged.
                                if (googleSignInClient != null) {
                                    googleSignInClient.signOut()
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (!task.isSuccessful()) {
                                                        Log.e(TAG, "Error Logout Google: " + task.getException().getMessage());
                                                        Crashlytics.logException(task.getException());
                                                    }
                                                }
                                            });
                                }

                                // The Facebook step runs only when AccessToken.getCurrentAccessToken() is non-null.
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    LoginManager.getInstance().logOut();
                                }
                                // Hidden before the dialog so the two never show together.
                                hideProgress();

                                // Built on the stored context, with fixed Spanish text instead of
                                // string resources.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Usuario ya existe");
                                builder.setMessage("Ya existe un usuario creado con un proveedor de autenticación diferente. " +
                                        "Debe autenticarse con el mismo proveedor que uso previamente.");
                                builder.setPositiveButton("Cerrar", (dialog, id) -> dialog.cancel());
                                builder.show();
                            } else {
                                // If sign in fails, display a message to the user.
                                Log.e(TAG, "signInWithCredential", task.getException());
                                // Other failures are only logged and reported; the user gets no
                                // message.
                                Crashlytics.logException(task.getException());
                                hideProgress();
                            }
                        }
                    }
                });
    }

    /**
     * Non-private entry point for a Facebook access token; it joins the same credential path as
     * Google.
     */
    final void signInWithFacebook(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        signInWithCredential(credential);
    }

    // [START auth_with_google]
    private void signInWithGoogle(GoogleSignInAccount acct) {
        // Firebase needs only the ID token here, which is requested via requestIdToken in
        // onViewCreated, so the access token is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        signInWithCredential(credential);
    }
    // [END auth_with_google]

    // [START onactivityresult]
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first; then the request code decides whether Google or Facebook
        // handles the result.
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Google sign-in intent
        if (requestCode == RC_SIGN_IN) {
            // Google results are caught by request code; everything else is assumed to belong to
            // the Facebook SDK.
            Task<GoogleSignInAccount> result = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(result);
        } else {
            // Pass the activity result to the Facebook SDK
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    // [END onactivityresult]

    // [START handle_sign_in_result]
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult(ApiException.class) throws ApiException when sign-in failed or was
            // cancelled, which the catch handles.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            if (account != null) {
                signInWithGoogle(account);
            } else {
                // No account means no credential, so only the dialog is closed.
                hideProgress();
            }

        } catch (ApiException e) {
            // A failed Google attempt also ends any Firebase session.
            firebaseAuth.signOut();

            // Sign in was unsuccessful.
            Crashlytics.logException(e);
            hideProgress();
        }
    }
    // [END handle_sign_in_result]

    // Helpers
    final void hideProgress() {
        // Skips dismissal once the fragment is detached; the reference is then kept rather than
        // cleared.
        if (isAdded() && (progressDialog != null)) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private View buildView() {
        // Set different layout depending on orientation
        View mainView;
        // Clears the previous view before re-inflating; container is null when the fragment has no
        // parent view.
        if (container != null) {
            container.removeAllViewsInLayout();
        }

        // Orientation is read at build time, so each rebuild picks the landscape or portrait
        // layout.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainView = inflater.inflate(R.layout.fragment_login_accounts_land,
                    container, false);
        } else {
            mainView = inflater.inflate(R.layout.fragment_login_accounts,
                    container, false);
        }

        mainView.findViewById(R.id.back)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                });

        ImageView logoView = mainView.findViewById(R.id.logoView);
        // The logo and the text below are found by name in the app package at runtime, so the host
        // app supplies them.
        int resId = getResources().getIdentifier("logo_login", "drawable", context.getPackageName());
        logoView.setImageResource(resId);

        TextView description = mainView.findViewById(R.id.descriptionLabel);
        int descId = getResources().getIdentifier("login.accounts.content", "string", context.getPackageName());
        description.setText(descId);

        mainView.findViewById(R.id.emailButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each provider button checks the terms box first and only shows a toast
                        // when it is unchecked.
                        if (termsCheckBox.isChecked()) {
                            if (listener != null) {
                                listener.onEmailLoginSelected();
                            }
                        } else {
                            Toast.makeText(context, StringResources.message_accept_terms, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });

        mainView.findViewById(R.id.googleButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (termsCheckBox.isChecked()) {
                            // Progress is shown before the network check and hidden again when
                            // offline.
                            showProgress();

                            if (Utils.isNetworkAvailable(context)) {
                                Intent signInIntent = googleSignInClient.getSignInIntent();
                                // Started from the fragment so the result returns to this
                                // fragment's onActivityResult.
                                startActivityForResult(signInIntent, RC_SIGN_IN);
                            } else {
                                hideProgress();
                                Toast.makeText(context, StringResources.error_internet,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, StringResources.message_accept_terms, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });

        // The SDK LoginButton does the actual Facebook login; the separate facebookButton view
        // triggers it with performClick.
        facebookButton = mainView.findViewById(R.id.facebook);
        // Ties the Facebook login result to this fragment's onActivityResult.
        facebookButton.setFragment(this);
        facebookButton.setPermissions("email", "public_profile");
        callbackManager = CallbackManager.Factory.create();

        mainView.findViewById(R.id.facebookButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (termsCheckBox.isChecked()) {
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            // Progress is shown only when there is no valid token yet.
                            if ((accessToken == null) || accessToken.isExpired()) {
                                showProgress();
                            }

                            if (Utils.isNetworkAvailable(context)) {
                                // A fresh callback is registered on every click, bound to the
                                // callbackManager of the current view.
                                facebookButton.registerCallback(callbackManager,
                                        new AccountsLoginCallback(
                                                LoginAccountsFragment.this));
                                facebookButton.performClick();
                            } else {
                                hideProgress();
                                Toast.makeText(context, StringResources.error_internet,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, StringResources.message_accept_terms, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });

        // Reassigned on every build, so the provider handlers always read the checkbox of the view
        // now shown.
        termsCheckBox = mainView.findViewById(R.id.terms1View);
        TextView termsText = mainView.findViewById(R.id.terms2View);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // Falls back to the string resource when setTermsUrl was never given a non-empty
                // URL.
                if (termsUrl.isEmpty()) {
                    browserIntent.setData(Uri.parse(context.getString(StringResources.terms_conditions)));
                } else {
                    browserIntent.setData(Uri.parse(termsUrl));
                }

                startActivity(browserIntent);
            }
        });

        return mainView;
    }

    private void showProgress() {
        // Uses the stored context, whereas the other fragment's dialog uses the activity.
        progressDialog = ProgressDialog.show(context, null,
                getString(StringResources.com_facebook_loading), true, true);
        progressDialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement both interfaces; otherwise either cast throws
        // ClassCastException.
        listener = (AuthFlowListener) activity;
        signInListener = (SignInListener) activity;
        this.activity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuild fragment
        View mainView = buildView();
        container.addView(mainView);
    }

    // [START on_connection_failed]
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        // Only informs the user; the Google button stays active.
        Toast.makeText(context, "Google Play Services error.", Toast.LENGTH_LONG).show();
    }
    // [END on_connection_failed]

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for later rebuilds from onConfigurationChanged.
        this.container = container;
        this.inflater = inflater;

        return buildView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment instance survives activity recreation, so termsUrl and firebaseOptions keep
        // their values.
        setRetainInstance(true);

        // Create session store
        sessionStore = new SessionStore(context);

        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        // Configure Google Sign In
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Looked up by name at runtime; getString throws Resources.NotFoundException if the
        // resource is missing and the ID is 0.
        int clientId = context.getResources()
                .getIdentifier("default_web_client_id", "string",
                        context.getPackageName());
        builder.requestIdToken(getString(clientId));
        builder.requestEmail();
        GoogleSignInOptions gso = builder.build();

        googleSignInClient = GoogleSignIn.getClient(context, gso);

        // Google check state
        GoogleSignInAccount googleUser = GoogleSignIn.getLastSignedInAccount(context);
        // A remembered Google account signs in to Firebase at once, without the terms check or a
        // progress dialog.
        if (googleUser != null) {
            signInWithGoogle(googleUser);
        }

        // Runs after the possible auto sign-in starts; it only affects the keyboard.
        Utils.hideKeyboard(activity);
    }

    /**
     * Has to be set before a sign-in completes for syncUserData to receive it.
     */
    public void setFirebaseOptions(com.google.firebase.FirebaseOptions options) {
        firebaseOptions = options;
    }

    /**
     * An empty string keeps the terms link on the built-in resource.
     */
    public void setTermsUrl(String url) {
        termsUrl = url;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context is used for dialogs, resources and Google sign-in; it is set here before
        // onViewCreated needs it.
        this.context = context;
    }
}
