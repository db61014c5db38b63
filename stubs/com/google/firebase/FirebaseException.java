/*
 * Stand-in for Firebase's FirebaseException (firebase-common, not served here): base of its errors.
 */
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        // A null or empty message is accepted here, while the real class rejects it.
        super(message);
    }
}
