package app.login;

import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Cancel and error only hide the fragment's progress. Success hands result.getAccessToken() to
 * signInWithFacebook without hiding progress here.
 */
class AccountsLoginCallback implements FacebookCallback<LoginResult> {
    final LoginAccountsFragment fragment;

    AccountsLoginCallback(LoginAccountsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.hideProgress();
    }

    @Override
    public void onError(FacebookException exception) {
        Log.e("LoginAccountsFragment", "ERROR LOG FACEBOOK", exception);
        fragment.hideProgress();
    }

    @Override
    public void onSuccess(LoginResult result) {
        fragment.signInWithFacebook(result.getAccessToken());
    }
}
