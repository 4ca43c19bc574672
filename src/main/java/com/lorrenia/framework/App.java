package com.lorrenia.framework;

import android.app.Application;

/**
 * Minimal copy (fw-net) of the framework's application holder: the Application that the app's
 * loader sets at start.
 */
public class App {
    public static Application INSTANCE;
}
