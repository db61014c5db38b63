/*
 * First step of an email sign-in flow: the button is enabled only while the typed address passes
 * Utils.isValidEmail, and each valid address is saved to SessionStore so that it is filled in next
 * time. Pressing the button asks FirebaseAuth which sign-in methods exist for the address and
 * tells the host, through AuthFlowListener, whether the address is registered. Colors passed to
 * setStyle are read only in onViewCreated, so setStyle must be called before the view is created.
 * The host activity must implement AuthFlowListener, because onAttach casts it.
 */
package app.login;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuth;

public class LoginEmailFragment extends Fragment implements TextWatcher {

    private AuthFlowListener listener;
    private TextInputEditText emailField;
    private Button loginButton;

    private FirebaseAuth auth;

    private Context context;
    private Activity activity;

    private ProgressDialog progressDialog;

    private int textColor = Color.BLACK;
    /**
     * 0 passed to setBackgroundResource removes the button's background.
     */
    private int buttonBackground = 0;
    private boolean useToolbarColor = false;
    private int toolbarColor = 0;

    /**
     * Created in onViewCreated before any text-change callback can use it.
     */
    private SessionStore prefs;

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void showProgress() {
        // Indeterminate and cancelable, so the user can close it with back while the lookup runs.
        this.progressDialog = ProgressDialog.show(getActivity(), null, getString(StringResources.com_facebook_loading), true, true);
        this.progressDialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including the prefill in onViewCreated; each edit that leaves a
        // valid address overwrites the stored login email.
        if(emailField.getText() != null && Utils.isValidEmail(emailField.getText().toString())){
            loginButton.setEnabled(true);
            prefs.setLoginEmail(emailField.getText().toString());
        }
        else
            loginButton.setEnabled(false);
    }

    /**
     * Values are only read in onViewCreated, so changes made afterwards have no effect on the
     * current view.
     */
    public void setStyle(int textColor, int buttonBackground, int toolbarColor, boolean useToolbarColor){
        this.textColor = textColor;
        this.buttonBackground = buttonBackground;
        this.toolbarColor = toolbarColor;
        this.useToolbarColor = useToolbarColor;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Kept for SessionStore, drawables and toasts.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_login_email, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before the prefill setText below, which fires afterTextChanged and writes
        // through prefs.
        prefs = new SessionStore(context);

        // The fragment instance is kept across configuration changes.
        setRetainInstance(true);

        auth = FirebaseAuth.getInstance();

        Toolbar toolbar = view.findViewById(ViewIds.toolbar);
        toolbar.setTitle(StringResources.login_email_title);

        Drawable backArrow = ContextCompat.getDrawable(context, DrawableRes.ic_back);
        // The title and back arrow use toolbarColor only when useToolbarColor is set; otherwise
        // both are white.
        if(useToolbarColor) {
            toolbar.setTitleTextColor(toolbarColor);
            androidx.core.graphics.drawable.DrawableCompat.setTint(backArrow, toolbarColor);
        }
        else {
            toolbar.setTitleTextColor(Color.WHITE);
            androidx.core.graphics.drawable.DrawableCompat.setTint(backArrow, Color.WHITE);
        }

        toolbar.setNavigationIcon(backArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity is assigned in onAttach(Activity).
                activity.onBackPressed();
            }
        });

        emailField = view.findViewById(ViewIds.emailView);

        emailField.addTextChangedListener(this);

        loginButton = view.findViewById(ViewIds.button);
        loginButton.setBackgroundResource(buttonBackground);
        loginButton.setTextColor(textColor);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validated again on click, because the field may have changed since the button
                // was enabled.
                if(emailField.getText() != null && Utils.isValidEmail(emailField.getText().toString())) {
                    showProgress();
                    Utils.hideKeyboard(activity);
                    // Asynchronous; the completion listener runs later and first dismisses the
                    // progress dialog.
                    auth.fetchSignInMethodsForEmail(emailField.getText().toString())
                            .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.SignInMethodQueryResult>() {
                                @Override
                                public void onComplete(@NonNull Task<com.google.firebase.auth.SignInMethodQueryResult> task) {
                                    dismissProgress();
                                    // A non-empty method list means registered and an empty list
                                    // means not registered; a null result or list ends with no
                                    // callback and no message.
                                    if(task.getException() == null){
                                        if(task.getResult() != null && task.getResult().getSignInMethods() != null) {
                                            if (task.getResult().getSignInMethods().size() > 0) {
                                                // Email esta registrado
                                                if (listener != null)
                                                    listener.onEmailRegistered();
                                            } else {
                                                // Email no registrado
                                                if (listener != null)
                                                    listener.onEmailNotRegistered();
                                            }
                                        }
                                    }
                                    else if(task.getException() instanceof FirebaseNetworkException){
                                        // Network failures get their own message; any other
                                        // failure shows login_email_error_verified.
                                        Toast.makeText(context, StringResources.error_internet, Toast.LENGTH_LONG).show();
                                    }
                                    else
                                        Toast.makeText(context, StringResources.login_email_error_verified, Toast.LENGTH_LONG).show();
                                }
                            });
                }
                else
                    emailField.setError(getString(StringResources.login_email_error));
            }
        });

        // Filling the field fires afterTextChanged, which sets the button state and stores the
        // same address again.
        if(prefs.getLoginEmail() != null){
            emailField.setText(prefs.getLoginEmail());
        }

        // An empty field leaves the button in the enabled state its layout gives it.
        if(emailField.getText() != null && !emailField.getText().toString().isEmpty()) {
            if(Utils.isValidEmail(emailField.getText().toString())) {
                loginButton.setEnabled(true);
            }
            else
                loginButton.setEnabled(false);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host does not implement AuthFlowListener; with AndroidX
        // fragments this overload is reached through super.onAttach(Context).
        listener = (AuthFlowListener) activity;
        this.activity = activity;
    }

}
