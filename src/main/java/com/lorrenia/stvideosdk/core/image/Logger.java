/*
 * Wraps android.util.Log behind one static switch that starts off, and tags each message with the
 * class name of the code that called the logger.
 */
package com.lorrenia.stvideosdk.core.image;

import android.util.Log;

public class Logger {

    private static boolean enabled = false;


    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }


    public static void debug(String msg) {
        if (isEnabled()) {
            Log.d(callerTag(), msg);
        }
    }


    public static void info(String msg) {
        if (isEnabled()) {
            Log.i(callerTag(), msg);
        }
    }


    public static void log(String msg) {
        if (isEnabled()) {
            Log.d(callerTag(), msg);
        }
    }


    public static void error(String str) {
        if (isEnabled()) {
            Log.e(callerTag(), str);
        }
    }


    public static void error(Throwable ex) {
        if (isEnabled()) {
            Log.e(callerTag(), "error", ex);
        }
    }


    public static void error(String msg, Throwable ex) {
        if (isEnabled()) {
            Log.e(callerTag(), msg, ex);
        }
    }


    private static String callerTag() {
        // Frame 0 is callerTag and frame 1 is the public Logger method, so frame 2 is its caller
        // and the tag is that caller's fully qualified class name; calling callerTag from any
        // deeper helper would tag the wrong class.
        return new Throwable().getStackTrace()[2].getClassName();
    }


    private static Boolean isEnabled() {
        return enabled;
    }

}
