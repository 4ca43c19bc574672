package com.lorrenia.framework;

import android.app.Application;

/**
 * The running application, for code that has no context of its own. Set once at launch
 * (LaunchManager.init).
 */
public final class App {
    public static Application INSTANCE;

    private App() {
    }
}
