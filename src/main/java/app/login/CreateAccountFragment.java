/*
 * Registers a new email and password account with Firebase Auth, sets its display name and sends a
 * verification email. onAttach stores the host activity and listener, and onViewCreated builds the
 * toolbar and wires the fields and the submit button. A submit with a name, email and password
 * deletes a current anonymous user and then creates the account. handleCreateAccountResult then
 * chains updateProfile, sendEmailVerification and the listener callback, or shows a toast chosen
 * by exception type. setButtonStyle only takes effect if it is called before onViewCreated,
 * because the style fields are read there once.
 */
package app.login;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import java.util.Locale;

/**
 * The fragment is its own TextWatcher, so one afterTextChanged serves both the name and password
 * fields.
 */
public class CreateAccountFragment extends Fragment implements TextWatcher {
    private static final String TAG = "CreateAccountFragment";

    // Firebase instance variables
    private FirebaseAuth firebaseAuth;
    /**
     * Created in onViewCreated from the host activity; it supplies the saved login email and
     * anonymous flag and receives the new name.
     */
    private SessionStore sessionStore;

    /**
     * Non-null only while a dialog is showing; hideProgress resets it, so calling hide twice does
     * nothing.
     */
    private ProgressDialog progressDialog;

    private Button submitButton;
    private TextInputEditText emailField;
    private TextInputEditText nameField;
    private TextInputEditText passwordField;

    /**
     * The host activity cast in onAttach(Activity); account creation is reported through it.
     */
    private AuthFlowListener listener;

    private Context context;
    private Activity activity;

    // Button style
    private int textColor = Color.BLACK;
    /**
     * Passed straight to setBackgroundResource, where 0 means the button gets no background.
     */
    private int backgroundRes = 0;
    /**
     * When false, the toolbar title and back icon are tinted white and toolbarColor is ignored.
     */
    private boolean useCustomColors = false;
    private int toolbarColor = 0;

    // Helpers
    private void hideProgress() {
        // Guards the error branch, which hides again after the success-or-failure hide above it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgress() {
        // Indeterminate and cancelable, so the user can dismiss it with Back while the request is
        // still running.
        progressDialog = ProgressDialog.show(activity, null,
                getString(StringResources.com_facebook_loading), true, true);
        progressDialog.show();
    }

    // Event
    private void handleCreateAccountResult(Task<AuthResult> task) {
        // Hide progress and keyboard
        hideProgress();
        // The keyboard is hidden on both the success and the error path.
        Utils.hideKeyboard(activity);

        // Account created
        if (task.getException() == null) {
            // A null exception is taken as success, so the result and its user are read only on
            // this branch.
            FirebaseUser user = task.getResult().getUser();
            UserProfileChangeRequest.Builder builder = new UserProfileChangeRequest.Builder();
            // The name is read when the task completes, so any edit made while the request ran is
            // the one saved.
            builder.setDisplayName(nameField.getText().toString());
            // The outcome of the profile update is not checked; the verification email is sent
            // whether or not it succeeded.
            user.updateProfile(builder.build())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Send verification email
                            user.sendEmailVerification()
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            // Email sent
                                            if (task.getException() == null) {
                                                // With no listener nothing happens here: the name is
                                                // not stored and no toast is shown.
                                                if (listener != null) {
                                                    // The name is stored before onAccountCreated so the
                                                    // next screen can already read it.
                                                    sessionStore.setName(
                                                            nameField.getText().toString());
                                                    Toast.makeText(activity,
                                                            StringResources
                                                                    .login_email_verificacion,
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                    listener.onAccountCreated();
                                                }
                                            } else {
                                                // The account already exists at this point; only the
                                                // email failed, so the listener is not told and the
                                                // user just sees an error toast.
                                                Log.e(TAG, "SendEmailVerification", task.getException().fillInStackTrace());
                                                Toast.makeText(activity,
                                                        StringResources
                                                                .login_email_verification_error,
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    });
                        }
                    });
        } else {
            // If error, show message
            hideProgress();
            // Exception types are tested in this order: weak password, network, existing user,
            // then a generic message.
            Log.e(TAG, "Error Create Account", task.getException().fillInStackTrace());
            if (task.getException() instanceof FirebaseAuthWeakPasswordException) {
                Toast.makeText(activity, StringResources.login_password_weak_content,
                        Toast.LENGTH_LONG).show();
            } else if (task.getException() instanceof FirebaseNetworkException) {
                // Check network
                Toast.makeText(activity, StringResources.error_internet, Toast.LENGTH_LONG)
                        .show();
            } else if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                // If user already exists, show custom message
                Toast.makeText(activity, StringResources.login_create_account_exist,
                        Toast.LENGTH_LONG)
                        .show();
            } else {
                // Any other exception, such as an invalid email format, falls through to this
                // generic create-account error.
                Toast.makeText(activity, StringResources.login_email_error_create_account,
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The button is disabled only when both fields are empty; for example, name "Ana" and an
        // empty password enable it, and the click then flags the password. The email field is not
        // watched.
        if (nameField.getText().toString().isEmpty() && passwordField.getText().toString()
                .isEmpty()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    /**
     * Required by TextWatcher; only the state after a change matters here.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Required by TextWatcher; the button state is updated in afterTextChanged instead.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Stores values only; they are applied to the toolbar and button in onViewCreated.
     */
    public void setButtonStyle(int textColor, int backgroundRes, int toolbarColor, boolean useCustomColors) {
        this.textColor = textColor;
        this.backgroundRes = backgroundRes;
        this.toolbarColor = toolbarColor;
        this.useCustomColors = useCustomColors;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for the drawable lookup in onViewCreated.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login_create_account, container,
                false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Retains this instance across activity recreation, so the style fields and listener
        // survive.
        setRetainInstance(true);

        // Create session store
        sessionStore = new SessionStore(activity);

        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        // Set default language
        Locale currentLocale = getResources().getConfiguration().locale;
        String lang = currentLocale.getLanguage();
        // Only two-letter codes reach Firebase, so "es" is used while a three-letter language code
        // keeps the default language for auth emails.
        if (lang.length() == 2) {
            firebaseAuth.setLanguageCode(lang);
        }

        // Set toolbar
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle(StringResources.login_create_account);
        Drawable icon = ContextCompat.getDrawable(context, DrawableRes.ic_back);

        // Title and icon always share one colour: toolbarColor when custom colours are on, white
        // otherwise.
        if (useCustomColors) {
            toolbar.setTitleTextColor(toolbarColor);

            DrawableCompat.setTint(icon, toolbarColor);
        } else {
            toolbar.setTitleTextColor(Color.WHITE);

            DrawableCompat.setTint(icon, Color.WHITE);
        }

        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system Back key of the host.
                activity.onBackPressed();
            }
        });

        emailField = v.findViewById(R.id.emailView);
        nameField = v.findViewById(R.id.nameView);
        // Only name and password get this watcher, so typing an email never changes the button
        // state.
        nameField.addTextChangedListener(this);
        passwordField = v.findViewById(R.id.passwordView);
        passwordField.addTextChangedListener(this);

        submitButton = v.findViewById(R.id.button);
        // Applied on every view creation, so a rebuilt view keeps the style.
        submitButton.setBackgroundResource(backgroundRes);
        submitButton.setTextColor(textColor);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the email and the password, so only the first empty
                // field gets an error.
                if (!nameField.getText().toString().isEmpty()) {
                    // Checked only once the name is present, so an empty name hides any email or
                    // password error.
                    if (emailField.getText().toString().isEmpty()) {
                        emailField.setError(getString(StringResources.login_email_error));
                    } else if (!passwordField.getText().toString().isEmpty()) {
                        // Shown before the request and hidden in handleCreateAccountResult.
                        showProgress();

                        // An anonymous session is discarded before the new account is made; the
                        // delete is started but not awaited.
                        if ((firebaseAuth.getCurrentUser() != null) && sessionStore.isAnonymous()) {
                            firebaseAuth.getCurrentUser().delete();
                        }

                        // Create user
                        firebaseAuth
                                .createUserWithEmailAndPassword(emailField.getText().toString(),
                                        passwordField.getText().toString())
                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        // All outcomes are handled in one place on the main
                                        // thread's completion callback.
                                        handleCreateAccountResult(task);
                                    }
                                });
                    } else {
                        passwordField.setError(getString(StringResources.login_empty_values));
                    }
                } else {
                    nameField.setError(getString(StringResources.login_empty_values));
                }
            }
        });

        // Check previous persistent data
        if (sessionStore.getLoginEmail() != null) {
            // Prefills the email saved by an earlier login attempt.
            emailField.setText(sessionStore.getLoginEmail());
        }
    }

    /**
     * Sets both activity and listener; the cast throws ClassCastException if the host does not
     * implement AuthFlowListener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        listener = ((AuthFlowListener) activity);
    }
}
