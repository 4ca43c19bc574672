package com.lorrenia.framework.router;

import android.util.Log;

import java.util.Map;

/**
 * Minimal copy (fw-net) of the app router: the member ApiObserver calls to report a bad answer.
 */
public class AppRouter {

    public static void reportErrorWithDetail(String code, String message, Map<String, Object> detail) {
        Log.w("AppRouter", code + " " + message + " " + detail);
    }
}
