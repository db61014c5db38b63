/*
 * Stand-in for Cloud Firestore's DocumentSnapshot (firebase-firestore, not served here): the
 * fields of one document as read, or none when it does not exist.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        // A dotted field path is not followed here, unlike Firestore.
        return data == null ? null : data.get(field);
    }
}
