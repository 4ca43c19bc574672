package com.lorrenia.quasato.util;

import java.io.File;

/**
 * Sizes of the app's caches on disk.
 */
public class FileSizeUtils {

    /**
     * The bytes a file takes, or all the files under a folder; 0 for null or a missing path.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
