package com.lorrenia.framework.utils;

import android.util.Log;

/**
 * Minimal copy (fw-net) of the framework's log helper: the members the network and gateway code
 * call, written to android.util.Log.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
