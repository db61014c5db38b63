/*
 * Stand-in for the Facebook SDK's LoginButton (facebook-login, a sign-in service that cannot work
 * here): a button that, clicked, logs in for its fragment through the LoginManager stand-in, which
 * answers the registered callback.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = Collections.emptyList();
    private Fragment fragment;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            // Without setFragment a click does nothing; the SDK's button logs in for its activity
            // instead.
            if (fragment != null) {
                LoginManager.getInstance().logInWithReadPermissions(fragment, permissions);
            }
        });
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
