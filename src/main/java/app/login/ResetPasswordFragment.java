/*
 * Lets the user ask Firebase Auth to email a password-reset link. onAttach stores the context and
 * the host activity, which must implement AuthFlowListener. onViewCreated styles the toolbar and
 * button from the values given to setStyle, prefills the email from a SessionStore and wires the
 * reset button. A successful send hands control back to the listener's email-login step, while
 * failures show a toast chosen by exception type. One progress dialog covers the request and is
 * dismissed both on completion and when the view is destroyed.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.auth.FirebaseAuth;

public class ResetPasswordFragment extends Fragment {
    /**
     * Cast from the host activity in onAttach(Activity). A host that does not implement
     * AuthFlowListener makes that cast throw ClassCastException.
     */
    private AuthFlowListener listener;
    private Activity activity;

    private Toolbar toolbar;
    private TextInputEditText emailField;
    private Button resetButton;
    private Context context;
    private SessionStore profileManager;
    private ProgressDialog loadingDialog;
    private FirebaseAuth auth;

    /**
     * Defaults used when setStyle is never called: black button text, no button background and a
     * white toolbar title and arrow.
     */
    private int textColor = Color.BLACK;
    private int backgroundRes = 0;
    private boolean useCustomColor = false;
    private int titleColor = 0;

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Uses the context saved in onAttach, so the dialog belongs to the current host activity.
     */
    private void showLoading() {
        loadingDialog = ProgressDialog.show(context, null,
                getString(StringResources.com_facebook_loading), true,
                true);
        loadingDialog.show();
    }

    /**
     * These fields are read only in onViewCreated, so this must be called before the view is
     * created. When useCustomColor is true, titleColor tints both the toolbar title and back arrow;
     * otherwise both are white. The button background stays 0 unless set here.
     */
    public void setStyle(int textColor, int backgroundRes, int titleColor, boolean useCustomColor) {
        this.textColor = textColor;
        this.backgroundRes = backgroundRes;
        this.titleColor = titleColor;
        this.useCustomColor = useCustomColor;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_login_restore,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilt each time a new view is created, not once per fragment.
        profileManager = new SessionStore(context);
        // Retaining the instance keeps the values given to setStyle across configuration changes,
        // so a recreated view is styled the same way.
        setRetainInstance(true);
        auth = FirebaseAuth.getInstance();
        toolbar = view.findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResources.login_recover_password);

        // Needs the activity saved in onAttach(Activity). The drawable is tinted before it becomes
        // the navigation icon.
        Drawable arrow = ContextCompat.getDrawable(activity, DrawableRes.ic_back);
        if(useCustomColor ) {
            toolbar.setTitleTextColor(titleColor);
            DrawableCompat.setTint(arrow, titleColor);
        } else {
            toolbar.setTitleTextColor(Color.WHITE);
            DrawableCompat.setTint(arrow, Color.WHITE);
        }

        toolbar.setNavigationIcon(arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        emailField = view.findViewById(ResourceIds.emailView);
        resetButton = view.findViewById(ResourceIds.button);
        // A backgroundRes of 0, the default, removes the button's background.
        resetButton.setBackgroundResource(backgroundRes);
        resetButton.setTextColor(textColor);

        // Prefills the field with the last login email, if the store has one.
        if (profileManager.getLoginEmail() != null) {
            emailField.setText(profileManager.getLoginEmail());
        }

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address gets a field error; any other is sent exactly as typed, with
                // no trim or format check.
                if (emailField.getText().toString().isEmpty()) {
                    emailField.setError(getString(StringResources.login_email_error));
                    return;
                }
                showLoading();
                auth.sendPasswordResetEmail(emailField.getText().toString()).addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                hideLoading();
                                // Success is judged by a null exception. It returns the user to
                                // the email sign-in step through the listener.
                                if (task.getException() == null) {
                                    if (listener != null) {
                                        listener.onEmailLoginSelected();
                                    }
                                } else {
                                    // Network failures get their own message, and every other
                                    // failure shows the same login_email_error_verified text.
                                    if (task.getException() instanceof FirebaseNetworkException) {
                                        Toast.makeText(context, StringResources.error_internet,
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context,
                                                StringResources.login_email_error_verified,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * The loading dialog belongs to the activity this view was made in, so it goes with the view.
     */
    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the drawable lookup and the back navigation in onViewCreated.
        this.activity = activity;
        listener = (AuthFlowListener) activity;
    }
}
