/*
 * Stand-in for Firebase Auth's FirebaseAuthUserCollisionException (firebase-auth, not served
 * here): the address already belongs to an account.
 */
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String errorCode, String message) {
        super(errorCode, message);
    }
}
