/*
 * Runs an email-and-password sign-in screen backed by Firebase Auth. onAttach casts the host
 * activity to both AuthFlowListener and SignInListener. onViewCreated builds the view from
 * setStyle's values and a SessionStore, and the fragment watches its own password field to enable
 * the sign-in button. A sign-in first deletes the current Firebase user if the session is
 * anonymous. On success it needs a verified email before passing the user and any FirebaseOptions
 * to SessionStore.syncUserData, and onSignInCompleted fires only once that sync task completes.
 * Failures show a toast chosen by exception type.
 */
package app.login;

import app.res.ResourceIds;
import app.res.LayoutRes;
import app.res.DrawableRes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseUser;

public class SignInFragment extends Fragment implements TextWatcher {

    /**
     * Both listeners are the same host activity, cast in onAttach(Activity). A host lacking either
     * interface throws ClassCastException there.
     */
    private AuthFlowListener listener;
    private SignInListener signInListener;
    private TextInputEditText emailField;
    private TextInputEditText passwordField;
    private Button signInButton;
    private Context context;
    private FirebaseAuth auth;
    private SessionStore profileManager;
    private ProgressDialog loadingDialog;

    private int textColor = Color.BLACK;
    private int backgroundRes = 0;
    private boolean useCustomColor = false;
    private int titleColor = 0;
    /**
     * Passed unchanged to syncUserData. It stays null unless setFirebaseOptions was called.
     */
    private com.google.firebase.FirebaseOptions firebaseOptions = null;

    private void hideLoading() {
        // Does nothing once the fragment is no longer added, so a late Firebase callback leaves
        // the dialog and the field untouched.
        if (isAdded() && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoading() {
        loadingDialog = ProgressDialog.show(context, null,
                getString(StringResources.com_facebook_loading), true,
                true);
        loadingDialog.show();
    }

    /**
     * Read only in onViewCreated, so it must be called before the view is created. When
     * useCustomColor is false, the toolbar title and arrow are white and titleColor is ignored.
     */
    public void setStyle(int textColor, int backgroundRes, int titleColor, boolean useCustomColor) {
        this.textColor = textColor;
        this.backgroundRes = backgroundRes;
        this.titleColor = titleColor;
        this.useCustomColor = useCustomColor;
    }

    public void setFirebaseOptions(com.google.firebase.FirebaseOptions options) {
        firebaseOptions = options;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_login_sign_in,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profileManager = new SessionStore(context);
        // A retained instance keeps the style fields and Firebase options across configuration
        // changes.
        setRetainInstance(true);
        auth = FirebaseAuth.getInstance();

        Toolbar toolbar = view.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.login_email_title);

        Drawable arrow = ContextCompat.getDrawable(context, DrawableRes.ic_back);
        if(useCustomColor ) {
            toolbar.setTitleTextColor(titleColor);
            DrawableCompat.setTint(arrow, titleColor);
        } else {
            toolbar.setTitleTextColor(Color.WHITE);
            DrawableCompat.setTint(arrow, Color.WHITE);
        }

        toolbar.setNavigationIcon(arrow);
        // The back arrow delegates to the activity's back handling.
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());

        emailField = view.findViewById(ResourceIds.emailView);
        passwordField = view.findViewById(ResourceIds.passwordView);
        // The fragment itself is the TextWatcher, and afterTextChanged turns the sign-in button on
        // or off.
        passwordField.addTextChangedListener(this);

        Button forgotPasswordButton = view.findViewById(ResourceIds.buttonForgot);
        signInButton = view.findViewById(ResourceIds.buttonSignIn);

        forgotPasswordButton.setBackgroundResource(backgroundRes);
        signInButton.setBackgroundResource(backgroundRes);

        signInButton.setTextColor(textColor);
        forgotPasswordButton.setTextColor(textColor);

        // Forgot-password leaves the navigation to AuthFlowListener.
        forgotPasswordButton.setOnClickListener((View.OnClickListener) v -> {
                if(listener != null) {
                    listener.onForgotPassword();
                }
        });

        signInButton.setOnClickListener(v -> {
            // Only the password is checked here. The email is sent exactly as typed, so a
            // malformed address ends up in the failure branch below.
            if(!passwordField.getText().toString().isEmpty())  {
                showLoading();
                // Closes the keyboard so the progress dialog and any toast are not hidden behind
                // it.
                Utils.hideKeyboard(getActivity());
                // The delete is started but not awaited, so it runs alongside the sign-in request
                // that follows.
                if (auth.getCurrentUser() != null && profileManager.isAnonymous()) {
                    auth.getCurrentUser().delete();
                }
                auth.signInWithEmailAndPassword(emailField.getText().toString(),
                        passwordField.getText().toString()).addOnCompleteListener(task -> {
                            if(task.isSuccessful()) {
                                FirebaseUser firebaseUser = task.getResult().getUser();
                                // An unverified account is still signed in to Firebase, but it
                                // gets only a toast, with no sync and no completion callback.
                                if (firebaseUser.isEmailVerified()) {
                                    Task<Boolean> saveResult = profileManager.syncUserData(context,
                                            firebaseUser, firebaseOptions);

                                    // A null task from syncUserData just closes the dialog, and
                                    // onSignInCompleted is not called.
                                    if (saveResult != null) {
                                        saveResult.addOnCompleteListener(
                                                task1 -> {
                                                    hideLoading();
                                                    // The debug line is written only when the result is
                                                    // false. In every case where this callback reaches
                                                    // that point, the listener is then told sign-in is
                                                    // complete.
                                                    if (task1.getResult() != null && !task1.getResult()) {
                                                        Log.d("LoginSignInFragment",
                                                                "Imagen de perfil guardada correctamente!!");
                                                    }
                                                    if(signInListener != null) {
                                                        signInListener.onSignInCompleted();
                                                    }
                                                });
                                    } else {
                                        hideLoading();
                                    }
                                } else {
                                    hideLoading();
                                    Toast.makeText(getActivity(),
                                            StringResources.login_account_validate_content,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                hideLoading();
                                Log.e("LoginSignInFragment", "Error SignIn",
                                        task.getException().fillInStackTrace());
                                // Exception types map to messages in this order: network, wrong
                                // credentials, unknown or disabled user, then a generic sign-in
                                // error.
                                if (task.getException() instanceof FirebaseNetworkException) {
                                    Toast.makeText(getActivity(), StringResources.error_internet,
                                            Toast.LENGTH_LONG).show();
                                } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                    Toast.makeText(getActivity(),
                                            StringResources.login_password_wrong_content,
                                            Toast.LENGTH_LONG).show();
                                } else if (task.getException() instanceof FirebaseAuthInvalidUserException) {
                                    Toast.makeText(getActivity(),
                                            StringResources.login_invalid_user,
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getActivity(),
                                            StringResources.login_sign_in_error,
                                            Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                );
            } else {
                // An empty password shows a field error and starts no request.
                passwordField.setError(getString(StringResources.error_empty_pass));
            }

        });

        // Prefills the email last used to log in. Only the password field has the watcher, so this
        // does not touch the button state.
        if (profileManager.getLoginEmail() != null) {
            emailField.setText(profileManager.getLoginEmail());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        signInListener = (SignInListener) activity;
        listener = (AuthFlowListener) activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field instead of s. The button is enabled exactly when the password is
        // non-empty.
        String password = passwordField.getText().toString();
        if (!password.isEmpty()) {
            signInButton.setEnabled(true);
        } else {
            signInButton.setEnabled(false);
        }
    }
}
