/*
 * Creates a missing directory with its parents, returns true if the path already exists, and
 * otherwise returns what mkdirs reports.
 */
package com.lorrenia.quasato.quic.util;

import java.io.File;

public class FileUtils {

    public static boolean ensureDirectory(File cacheFileParent) {
        if (!cacheFileParent.exists()) {
            return cacheFileParent.mkdirs();
        } else {
            return true;
        }
    }
}
