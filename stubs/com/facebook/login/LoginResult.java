/*
 * Stand-in for the Facebook SDK's LoginResult (facebook-login, a sign-in service that cannot work
 * here): the token a login gave.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
                       Set<String> recentlyDeniedPermissions) {
        // The permission sets are dropped; the SDK's LoginResult keeps them for
        // getRecentlyGrantedPermissions and getRecentlyDeniedPermissions.
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
