/*
 * Thin static wrapper over android.util.Log that tags each message with the calling class name
 * behind one enable check, plus a Gson JSON helper. Because isEnabled returns a constant false, no
 * log method writes anything and the stack walk never runs.
 */
package com.lorrenia.framework.utils;

import android.util.Log;

import com.google.gson.Gson;

public class AppLog {
    public static void info(String message) {
        if (isEnabled()) {
            Log.i(getCallerTag(), message);
        }
    }

    public static void debug(String message) {
        if (isEnabled()) {
            Log.d(getCallerTag(), message);
        }
    }

    public static void verbose(String message) {
        if (isEnabled()) {
            Log.v(getCallerTag(), message);
        }
    }

    public static void error(String message) {
        if (isEnabled()) {
            Log.e(getCallerTag(), message);
        }
    }

    public static void error(String message, Throwable throwable) {
        if (isEnabled()) {
            Log.e(getCallerTag(), message, throwable);
        }
    }

    public static void warn(String message) {
        if (isEnabled()) {
            Log.w(getCallerTag(), message);
        }
    }

    public static void d(String message) {
        debug(message);
    }

    public static void e(String message) {
        error(message);
    }

    public static void e(String message, Throwable throwable) {
        error(message, throwable);
    }

    /**
     * Index 0 of a fresh Throwable's stack is this method and index 1 the public log method, so
     * index 2 is the class that called that method.
     */
    private static String getCallerTag() {
        return new Throwable().getStackTrace()[2].getClassName();
    }

    private static Boolean isEnabled() {
        return false;
    }

    /**
     * Builds a new Gson on every call, with default settings.
     */
    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
