/*
 * Stand-in for Firebase Storage's StorageReference (firebase-storage, not served here): the path of
 * one stored file of the on-device FirebaseStorage stand-in.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    private final File root;
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Only leading and trailing slashes are dropped; Firebase also collapses repeated slashes
        // inside the path.
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(root, path.isEmpty() ? child : path + "/" + child);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = new File(root, path);
        if (!file.isFile()) {
            // Failures here are a FileNotFoundException or an IOException; Firebase fails with a
            // StorageException that carries an error code.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("The maximum allowed size was exceeded: " + path));
        }
        try {
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public UploadTask putBytes(byte[] bytes) {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.forException(e));
        }
    }
}
