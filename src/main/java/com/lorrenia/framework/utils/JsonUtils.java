package com.lorrenia.framework.utils;

/**
 * Minimal copy (fw-net) of the framework's JSON helper: the member CronetInterceptor calls.
 */
public class JsonUtils {

    public static String toJson(Object value) {
        try {
            return Gsons.get().toJson(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }
}
