package com.lorrenia.log;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Minimal copy (fw-net) of the app's file logger: the members the gateway code calls. This copy
 * writes to android.util.Log once opened and enabled.
 */
public class AppLogger {
    public static AtomicBoolean opened = new AtomicBoolean(false);
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void info(String tag, String format, Object... args) {
        if (!opened.get() || !enabled) return;
        Log.i(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
