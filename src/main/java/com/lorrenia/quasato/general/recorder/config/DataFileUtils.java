/*
 * Tells whether a path ends in ".data", ignoring case; null or empty gives false.
 */
package com.lorrenia.quasato.general.recorder.config;

import android.text.TextUtils;

public class DataFileUtils {
    public static boolean isDataFile(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".data");
    }
}
