package com.lorrenia.framework;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Holds the running application, so code without a Context of its own reaches it.
 * The application class sets {@link #INSTANCE} when it starts.
 */
public final class App {

    public static Application INSTANCE;

    private App() {
    }

    public static Object getSystemService(String name) {
        return INSTANCE.getSystemService(name);
    }

    public static String getString(int resId) {
        return INSTANCE.getString(resId);
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return INSTANCE.getSharedPreferences(name, mode);
    }
}
