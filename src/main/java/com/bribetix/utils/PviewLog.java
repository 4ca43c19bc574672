package com.bribetix.utils;

import android.util.Log;

/**
 * The SDK's log, written under one tag.
 */
public class PviewLog {
    private static final String TAG = "PviewLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
