/*
 * Stand-in for Firebase Storage's FirebaseStorage (firebase-storage, not served here): a file store
 * kept on the device, under files/firebase_storage/ of the default FirebaseApp.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        // A new instance is made on each call, always for the default app; Firebase gives back one
        // instance per app and bucket.
        return new FirebaseStorage(new File(app.getApplicationContext().getFilesDir(), "firebase_storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }
}
