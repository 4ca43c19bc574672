package com.lorrenia.quasato.common;

import android.content.Context;

import com.lorrenia.framework.App;

/**
 * The application context, for code that has no context of its own at hand.
 */
public class SMAppUtils {

    public static Context getContext() {
        return App.INSTANCE;
    }
}
