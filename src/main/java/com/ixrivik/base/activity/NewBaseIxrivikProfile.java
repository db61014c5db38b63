/*
 * A profile screen built on ProfileActivity that also registers itself as that screen's
 * ProfileListener, so logout and name-change events come back here. onCreate resolves app
 * resources by name, builds a Google sign-in client and, only for app id 1, shows a phone row that
 * opens an edit dialog. Phone and name edits clear the profile sync flag in PreferencesManager,
 * upload the profile through CloudSync, and set the flag again only on a confirmed true result.
 * Logout asks for confirmation, shows a loading dialog, uploads all data, then signOutAndRestart
 * clears the local session, signs out of every provider and reopens Home. The progressDialog field
 * is shared by showLoading, hideLoading and the upload callback, and its nullness tells whether
 * sign-out already closed the loading.
 */
package com.ixrivik.base.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.ixrivik.application.IxrivikApp;
import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.objects.RouteEntry;

import app.application.App;
import app.ads2.CloudSync;
import app.login.ProfileListener;
import app.login.ProfileActivity;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.StringRes;
import app.helpers.AppUtils;

public class NewBaseIxrivikProfile extends ProfileActivity implements ProfileListener {

    /**
     * Created in onCreate after super.onCreate; the dialog and upload callbacks read and write the
     * phone and the sync flag through it.
     */
    PreferencesManager prefs;

    private int appId;

    /**
     * Both stay null unless appId is 1, and showPhoneEditDialog is only reachable through
     * phoneWrapper's click listener, which is set in that same branch.
     */
    private TextView phoneText;
    private View phoneWrapper;

    /**
     * Built with enableAutoManage in onCreate; signOutAndRestart signs out through it and then
     * stops the auto-management and disconnects it.
     */
    private GoogleApiClient googleClient;

    /**
     * Non-null only between showLoading and hideLoading.
     */
    private ProgressDialog progressDialog;

    /**
     * The two first-run flags are read before clearSession and written back after it, so clearing
     * the session does not show the home and transport-selection introductions again.
     */
    private void signOutAndRestart() {
        PreferencesManager preferencesManager = new PreferencesManager(this);
        boolean isFirstHome = preferencesManager.isFirstHome();
        boolean isFirstSelectTransport = preferencesManager.isFirstSelectTransportNew();

        RouteEntry.clearHistory(this);

        preferencesManager.clearSession();

        preferencesManager.setFirstHome(isFirstHome);
        preferencesManager.setFirstSelectTransportNew(isFirstSelectTransport);

        // The Google sign-out sits in its own try so that a failure there is only logged, and the
        // Facebook and Firebase sign-outs below still run.
        try {
            com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleClient);
            googleClient.stopAutoManage(this);
            googleClient.disconnect();
        } catch (Exception e) {
            Log.e("NewBaseIxrivikProfile", "Error restart select account: " + e.getMessage());
        }
        com.facebook.login.LoginManager.getInstance().logOut();
        FirebaseAuth.getInstance().signOut();
        ((App) getApplicationContext()).setShowAds(true);
        Class<?> nextClass = null;
        try {
            // Home is looked up by name under the app's own package, for example "com.example.app"
            // gives "com.example.app.Home"; if no such class exists the trace is printed, nothing
            // is started, and the loading is still hidden below.
            nextClass = Class.forName(getApplicationContext().getPackageName() + ".Home");
            Intent intent = new Intent(getApplicationContext(), nextClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        hideLoading();
    }

    /**
     * Setting the field to null matters: the logout upload callback checks it afterwards to tell
     * whether sign-out already ran.
     */
    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Skipped when the activity is finishing, which leaves progressDialog null; the dialog is
     * indeterminate and can be cancelled by the user.
     */
    private void showLoading() {
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, null, getString(StringRes.loading), true, true);
            progressDialog.show();
        }
    }

    /**
     * The dialog starts with the current phone text and places the cursor at its end.
     */
    void showPhoneEditDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle(getString(StringRes.profile_phone_edit));

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(LayoutRes.dialog_phone_edit, null);

        final EditText phoneInput = customView.findViewById(ResourceIds.phoneView);
        phoneInput.setText(phoneText.getText().toString());
        phoneInput.setSelection(phoneText.getText().length());

        builder.setView(customView);

        builder.setNegativeButton(StringRes.button_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // The positive button gets a null listener here and its real listener is attached after
        // show(), which keeps the dialog open when validation fails; only the explicit dismiss at
        // the end closes it.
        builder.setPositiveButton(StringRes.button_save, null);
        final AlertDialog dialog = builder.create();

        // Asks for the soft keyboard to be visible as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Order of checks: an empty input gives one error, an input that AppUtils rejects
                // gives another, and both return before dismiss so the user can correct the
                // number.
                if (phoneInput.getText().toString().equals("")) {
                    Toast.makeText(NewBaseIxrivikProfile.this, StringRes.error_empty_phone,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (!AppUtils.isValidPhone(phoneInput.getText().toString())) {
                    Toast.makeText(NewBaseIxrivikProfile.this, StringRes.no_phone, Toast.LENGTH_SHORT).show();
                    return;
                } else if (phoneInput.getText().toString().compareTo(prefs.getPhone()) != 0) {
                    if (!phoneInput.getText().toString().equals(prefs.getPhone())) {
                        prefs.setSyncProfileNameEmail(false);
                        // The phone is stored and shown trimmed, while the comparison above uses
                        // the untrimmed text.
                        prefs.setPhone(phoneInput.getText().toString().trim());

                        CloudSync cloudSync = new CloudSync(NewBaseIxrivikProfile.this, appId);
                        Task<Boolean> uploadTask = cloudSync.uploadProfile();
                        if (uploadTask != null) {
                            uploadTask.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                @Override
                                public void onComplete(Task<Boolean> task) {
                                    if (task.isSuccessful() && task.getResult() != null && task.getResult()) {
                                        prefs.setSyncProfileNameEmail(true);
                                    }
                                }
                            });
                        }
                        // The label is updated right away, without waiting for the upload to
                        // finish.
                        phoneText.setText(phoneInput.getText().toString().trim());
                    }
                } else {
                    // When the number is unchanged, the profile is still marked unsynced and
                    // uploaded again.
                    prefs.setSyncProfileNameEmail(false);
                    CloudSync cloudSync = new CloudSync(NewBaseIxrivikProfile.this, appId);
                    Task<Boolean> uploadTask = cloudSync.uploadProfile();
                    if (uploadTask != null) {
                        uploadTask.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                if (task.isSuccessful() && task.getResult() != null && task.getResult()) {
                                    prefs.setSyncProfileNameEmail(true);
                                }
                            }
                        });
                    }
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onLogoutRequested() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.logout);
        builder.setMessage(StringRes.sure);
        builder.setPositiveButton(StringRes.sYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The loading appears before the upload starts and stays up until the callback
                // below or signOutAndRestart closes it.
                showLoading();
                // Built with the application context rather than the activity, unlike the profile
                // uploads in this class.
                CloudSync cloudSync = new CloudSync(getApplication(), appId);
                Task<Boolean> uploadTask = cloudSync.uploadAll();
                if (uploadTask != null) {
                    uploadTask.addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // Sign-out runs when uploadAll gives no task, or when the task
                            // succeeds and either its result is a non-null true or FirebaseAuth
                            // has no current user. In every other case signOutAndRestart is not
                            // called.
                            if (task.isSuccessful()) {
                                if (task.getResult() != null && task.getResult()) {
                                    signOutAndRestart();
                                } else if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                    signOutAndRestart();
                                }
                            }
                            // signOutAndRestart hides the loading; when it did not run, the
                            // loading closes here and the failure is shown.
                            if (progressDialog != null) {
                                hideLoading();
                                Toast.makeText(NewBaseIxrivikProfile.this, StringRes.error_general, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // With no upload task, sign-out runs at once with no data uploaded.
                    signOutAndRestart();
                }
            }
        });
        builder.setNegativeButton(StringRes.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; nothing is uploaded and no loading is shown.
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onNameChanged() {
        // Marks the profile unsynced and uploads it again. The flag returns to true only when the
        // upload succeeds with a true result.
        prefs.setSyncProfileNameEmail(false);
        Task<Boolean> task = new CloudSync(this, appId)
                .uploadProfile();
        if (task != null) {
            task.addOnCompleteListener(task2 -> {
                if (task2.isSuccessful() && task2.getResult() != null && task2.getResult()) {
                    prefs.setSyncProfileNameEmail(true);
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, with white and the "button_accent" drawable looked up by
        // name.
        setLogoutButtonStyle(Color.WHITE,
                getResources().getIdentifier("button_accent", "drawable", getPackageName()));

        // The app type comes from an integer resource named "appID", found by name so each app
        // flavor can supply its own value.
        appId = getResources().getInteger(getResources().getIdentifier(
                "appID", "integer",
                getPackageName()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(
                    getResources().getIdentifier("primaryDarkColor", "color",
                            getPackageName())));
        }

        // Set data user
        if (((IxrivikApp) getApplication()).getToken() == null) {
            App app = (IxrivikApp) getApplication();
            // For app id 4 only the token is set, from the fbAppId string; every other id gets the
            // ad unit, AdMob app id, ad icons and packages, plus the same fbAppId.
            if (appId != 4) {
                app.setUserData(getString(
                        getResources().getIdentifier("admobBannerNative", "string",
                                getPackageName())),
                        getString(getResources().getIdentifier("admobAppId", "string",
                                getPackageName())),
                        AppUtils.getAdIcons(this, appId),
                        AppUtils.getAdPackages(this, appId),
                        getString(getResources().getIdentifier("fbAppId", "string",
                                getPackageName())));
            } else {
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string",
                        getPackageName())));
            }
        }

        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so onLogoutRequested and onNameChanged on this activity receive
        // the inherited listener's calls.
        listener = this;


        prefs = new PreferencesManager(this);

        // The ID token is requested for the web client id found by name as
        // "default_web_client_id", along with the user's email.
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        builder.requestIdToken(getString(getResources().getIdentifier("default_web_client_id", "string", getPackageName())));
        builder.requestEmail();
        GoogleSignInOptions gso = builder.build();
        GoogleApiClient.Builder googleBuilder =
                new GoogleApiClient.Builder(this);
        // Auto-management ties the client's connection to this activity's lifecycle; connection
        // failures reach an empty handler.
        googleBuilder.enableAutoManage(this,
                new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                });


        googleBuilder.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API,
                gso);
        googleClient = googleBuilder.build();

        // Only app id 1 repurposes the inherited type row, giving it a phone icon and the stored
        // phone, and making it visible and tappable.
        if (appId == 1) {
            ImageView phoneIcon = findViewById(ResourceIds.iconTypeView);
            phoneIcon.setImageResource(DrawableRes.ic_phone);

            phoneText = findViewById(ResourceIds.typeView);
            phoneWrapper = findViewById(ResourceIds.wrapperType);
            phoneWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhoneEditDialog();
                }
            });
            phoneWrapper.setVisibility(View.VISIBLE);

            phoneText.setText(prefs.getPhone());
        }
    }
}
