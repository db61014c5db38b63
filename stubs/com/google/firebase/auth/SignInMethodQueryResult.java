/*
 * Stand-in for Firebase Auth's SignInMethodQueryResult (firebase-auth, not served here): the ways
 * an email address can sign in; empty for an unknown address.
 */
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {

    List<String> getSignInMethods();
}
