/*
 * Stand-in for Firebase Auth's FirebaseAuthInvalidUserException (firebase-auth, not served here):
 * no account for that address.
 */
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String errorCode, String message) {
        super(errorCode, message);
    }
}
