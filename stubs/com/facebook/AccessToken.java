/*
 * Stand-in for the Facebook SDK's AccessToken (facebook-core, a sign-in service that cannot work
 * here): the token of the Facebook login, held for the running process. Its text is an unsigned
 * JWT whose payload names the account (sub, email, name), which the FirebaseAuth stand-in reads.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final Date expires;

    /** The real constructor also takes the app and user ids, permissions, source and dates. */
    public AccessToken(String accessToken, Date expirationTime) {
        this.token = accessToken;
        this.expires = expirationTime;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
