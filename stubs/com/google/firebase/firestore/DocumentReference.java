/*
 * Stand-in for Cloud Firestore's DocumentReference (firebase-firestore, not served here): reads and
 * writes one document of the on-device FirebaseFirestore stand-in.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(firestore.read(path)));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> set(Object data, SetOptions options) {
        try {
            // Only a Map is accepted; any other object fails the Task, where Firestore would store
            // a POJO's fields.
            firestore.write(path, (Map<String, Object>) data, options.merge);
            return Tasks.forResult(null);
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }
}
