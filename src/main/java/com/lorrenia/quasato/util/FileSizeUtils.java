package com.lorrenia.quasato.util;

import java.io.File;

/**
 * Sizes on disk: a file's length, or everything under a folder added up. A missing file counts 0.
 */
public class FileSizeUtils {

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long getSize(File file) {
        return getFolderSize(file);
    }

    public static long getFileSize(File file) {
        return getFolderSize(file);
    }

    public static long fileSize(File file) {
        return getFolderSize(file);
    }
}
