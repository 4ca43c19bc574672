package com.lorrenia.framework.utils;

/**
 * Minimal copy (fw-net) of the framework's string helper: the members DeviceIdUtils calls.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isBlank(CharSequence value) {
        return value == null || value.toString().trim().isEmpty();
    }
}
