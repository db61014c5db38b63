/*
 * Holds two public, mutable fields for the whole process, since Android creates one Application
 * instance per process.
 */
package com.ixrivik.application;

import app.application.App;
import app.helpers.CompletionListener;
import app.helpers.FavoriteObservable;

/**
 * The application class that the manifest names.
 */
public class IxrivikApp extends App {

    /**
     * Notifies the registered list screens of the row they must update.
     */
    public FavoriteObservable tracker = new FavoriteObservable();

    /**
     * The list screen that registered itself with the tracker last; null when none is shown.
     */
    public CompletionListener adsManager;

    /**
     * Returns the field as it stands, so callers get null whenever no list screen is registered.
     */
    public CompletionListener getAdManager() {
        return adsManager;
    }
}
