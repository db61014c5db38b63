package com.ixrivik.application;

import app.application.App;

/**
 * The application class that the manifest names.
 */
public class IxrivikApp extends App {
}
