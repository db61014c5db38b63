/*
 * Sets up a login screen before super.onCreate: it fills the application's ad data when no token
 * is set, styles the sign-in button, and passes Firebase options for app id 1 only. When sign-in
 * completes, a progress dialog stays up while user data is fetched. The screen closes through
 * AdRateHelper once the fetch task completes.
 */
package com.ixrivik.base.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.ixrivik.application.IxrivikApp;

import app.login.LoginActivity;
import app.login.SignInListener;
import app.ads2.CloudSync;
import app.res.ColorIds;
import app.res.StringRes;

import app.helpers.AdRateHelper;
import app.helpers.AppUtils;

public class NewBaseLoginActivity extends LoginActivity implements SignInListener {

    private int appId;

    private ProgressDialog progressDialog;

    /**
     * Does nothing when no dialog exists, so it still works when showProgressDialog skipped
     * creating one.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * No dialog is created while the activity is finishing; the dialog is indeterminate and the
     * user can cancel it.
     */
    private void showProgressDialog() {
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this, null,
                    getString(StringRes.loading), true, true);
            progressDialog.show();
        }
    }

    @Override
    public void onSignInCompleted() {
        showProgressDialog();
        CloudSync sync = new CloudSync(this, appId);
        // The completion source is handed to the fetch, which completes the task. The listener
        // runs on success and on failure alike, so the screen closes either way.
        TaskCompletionSource<Boolean> completionSource = new TaskCompletionSource<>();
        Task<Boolean> complete = completionSource.getTask();
        sync.fetchUserData(completionSource);
        complete.addOnCompleteListener(task -> {
            hideProgressDialog();
            AdRateHelper.closeWithResult(NewBaseLoginActivity.this);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appId = getResources().getInteger(getResources().getIdentifier("appID", "integer", getPackageName()));

        IxrivikApp app = (IxrivikApp) getApplication();
        if (app.getToken() == null) {
            // App id 4 only sets up the Facebook id
            if (appId != 4) {
                app.setUserData(getString(getResources().getIdentifier("admobBannerNative", "string", getPackageName())),
                        getString(getResources().getIdentifier("admobAppId", "string", getPackageName())),
                        AppUtils.getAdIcons(this, appId), AppUtils.getAdPackages(this, appId),
                        getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            } else {
                app.setToken(getString(getResources().getIdentifier("fbAppId", "string", getPackageName())));
            }
        }

        // The button drawable is looked up by name in the running package, and the accent colour
        // comes from the app's colour ids.
        setStyle(-1, getResources().getIdentifier("button_accent", "drawable", getPackageName()),
                "", ContextCompat.getColor(this, ColorIds.accentColor), false);

        if (appId == 1)
            setFirebaseOptions(AppUtils.createFirebaseOptions());

        super.onCreate(savedInstanceState);
    }

}
