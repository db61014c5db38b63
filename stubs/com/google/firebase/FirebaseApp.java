/*
 * Stand-in for Firebase's FirebaseApp (firebase-common, not served here): named app instances that
 * hold the application context and their options. The default app is made by FirebaseInitProvider
 * when the process starts, as the real library does.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final Map<String, FirebaseApp> APPS = new LinkedHashMap<>();

    private final Context context;
    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(Context context, String name, FirebaseOptions options) {
        this.context = context;
        this.name = name;
        this.options = options;
    }

    /** Makes the default app; a new application context means a new process, so older apps go. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        FirebaseApp current = APPS.get(DEFAULT_APP_NAME);
        if (current != null && current.context == appContext) {
            return current;
        }
        APPS.clear();
        return initializeApp(appContext, new FirebaseOptions.Builder().build(), DEFAULT_APP_NAME);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        if (APPS.containsKey(name)) {
            throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
        }
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        FirebaseApp app = new FirebaseApp(appContext, name, options);
        APPS.put(name, app);
        return app;
    }

    public static synchronized FirebaseApp getInstance() {
        return getInstance(DEFAULT_APP_NAME);
    }

    public static synchronized FirebaseApp getInstance(String name) {
        FirebaseApp app = APPS.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(APPS.values());
    }

    public String getName() {
        return name;
    }

    public Context getApplicationContext() {
        return context;
    }
}
