/*
 * Stand-in for Firebase Auth's FirebaseAuthException (firebase-auth, not served here): an error
 * from the sign-in service, with its error code.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {

    public FirebaseAuthException(String errorCode, String message) {
        // The error code is put in front of the message here; Firebase keeps the message as given
        // and holds the code apart.
        super(errorCode + ": " + message);
    }
}
