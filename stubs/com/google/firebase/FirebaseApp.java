/*
 * Stand-in for Firebase's FirebaseApp (firebase-common, not served here): named app instances that
 * hold the application context and their options. The default app belongs to the running
 * application (the real library makes it from a content provider when the process starts); a new
 * application means a new process, so the apps of an older one go.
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

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        startWithProcess();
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
        startWithProcess();
        FirebaseApp app = APPS.get(name);
        if (app == null) {
            throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
        }
        return app;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        startWithProcess();
        return new ArrayList<>(APPS.values());
    }

    private static void startWithProcess() {
        Context application;
        try {
            application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FirebaseApp current = APPS.get(DEFAULT_APP_NAME);
        if (application != null && (current == null || current.context != application)) {
            APPS.clear();
            // The default app here always exists with empty options; the real default app is built
            // from the project's resource values and is absent when they are missing.
            APPS.put(DEFAULT_APP_NAME, new FirebaseApp(application, DEFAULT_APP_NAME,
                    new FirebaseOptions.Builder().build()));
        }
    }

    public String getName() {
        return name;
    }

    public Context getApplicationContext() {
        return context;
    }
}
