/*
 * Stand-in for Cloud Firestore's FirebaseFirestore (firebase-firestore, not served here): a small
 * document store kept on the device, one private JSON file per FirebaseApp
 * (files/firestore/<app>.json). Documents are maps; a Date is kept and given back as a Timestamp,
 * whole numbers come back as Long, as Firestore does.
 */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;
import com.google.firebase.Timestamp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static final Map<String, FirebaseFirestore> INSTANCES = new HashMap<>();
    private static final String TIMESTAMP = "__timestamp";

    private final FirebaseApp app;
    private final File file;

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
        File dir = new File(app.getApplicationContext().getFilesDir(), "firestore");
        // All collections share this one file, which is read whole on every read and rewritten
        // whole on every write; calls finish at once, with no cache or sync.
        file = new File(dir, app.getName().replaceAll("[^A-Za-z0-9]", "_") + ".json");
    }

    public static FirebaseFirestore getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        FirebaseFirestore instance = INSTANCES.get(app.getName());
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
            INSTANCES.put(app.getName(), instance);
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    // ---- the store, used by DocumentReference

    synchronized Map<String, Object> read(String path) throws IOException {
        JSONObject doc = load().optJSONObject(path);
        return doc == null ? null : toMap(doc);
    }

    synchronized void write(String path, Map<String, Object> data, boolean merge) throws IOException {
        JSONObject all = load();
        try {
            JSONObject doc = merge && all.has(path) ? all.getJSONObject(path) : new JSONObject();
            all.put(path, put(doc, data));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(all.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject load() throws IOException {
        if (!file.exists()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Writes the fields into doc; a map over a map is merged field by field (SetOptions.merge). */
    private static JSONObject put(JSONObject doc, Map<?, ?> data) throws JSONException {
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            JSONObject old = doc.optJSONObject(key);
            if (value instanceof Map && old != null && !old.has(TIMESTAMP)) {
                doc.put(key, put(old, (Map<?, ?>) value));
            } else {
                doc.put(key, toJson(value));
            }
        }
        return doc;
    }

    private static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Date || value instanceof Timestamp) {
            Date date = value instanceof Date ? (Date) value : ((Timestamp) value).toDate();
            return new JSONObject().put(TIMESTAMP, date.getTime());
        } else if (value instanceof Map) {
            return put(new JSONObject(), (Map<?, ?>) value);
        } else if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJson(item));
            }
            return array;
        } else if (value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        // GeoPoint, Blob and DocumentReference values are refused here, though Firestore stores
        // them.
        throw new IllegalArgumentException("Unsupported type: " + value.getClass().getName());
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, fromJson(object.opt(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) {
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // A map that a caller stored with a "__timestamp" field comes back as a Timestamp,
            // unlike Firestore.
            return object.has(TIMESTAMP) ? new Timestamp(new Date(object.optLong(TIMESTAMP))) : toMap(object);
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).opt(i)));
            }
            return list;
        } else if (value instanceof Integer || value instanceof Long) {
            // org.json writes a whole-valued Double with no fraction, for example 3.0 as 3, so it
            // reads back as Long 3, where Firestore keeps a Double.
            return ((Number) value).longValue();
        } else if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
