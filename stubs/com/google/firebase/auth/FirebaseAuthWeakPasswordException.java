/*
 * Stand-in for Firebase Auth's FirebaseAuthWeakPasswordException (firebase-auth, not served here):
 * a password shorter than six characters.
 */
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

    public FirebaseAuthWeakPasswordException(String errorCode, String message) {
        super(errorCode, message);
    }
}
