/*
 * Stand-in for Firebase's Timestamp (firebase-firestore, not served here): a point in time as
 * Firestore gives back a stored Date.
 */
package com.google.firebase;

import java.util.Date;

public final class Timestamp {

    private final long millis;

    public Timestamp(Date date) {
        this.millis = date.getTime();
    }

    public Date toDate() {
        return new Date(millis);
    }
}
