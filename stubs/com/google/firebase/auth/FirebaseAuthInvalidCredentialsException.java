/*
 * Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (firebase-auth, not served
 * here): a malformed address or a wrong password.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
