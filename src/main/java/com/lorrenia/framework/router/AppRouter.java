package com.lorrenia.framework.router;

import android.util.Log;

import java.util.Map;

/**
 * Minimal copy (fw-net) of the app router: the members the network code calls.
 */
public class AppRouter {

    public static void reportErrorWithDetail(String code, String message, Map<String, Object> detail) {
        Log.w("AppRouter", code + " " + message + " " + detail);
    }

    /**
     * Whether every API call with a name is logged; off in this copy.
     */
    public static boolean isApiLoggingEnabled() {
        return false;
    }
}
