package com.lorrenia.quasato.utils;

import android.content.Context;

import com.lorrenia.framework.utils.FileUtils;

import java.io.File;

/**
 * Where the app keeps its files. Folders lie under the external files dir when it exists, else
 * under the internal files dir, and are created on first use.
 */
public class StorageUtils {

    public static String getStoragePath(Context context) {
        File dir = FileUtils.getExternalFilesDir(context);
        if (dir == null || !dir.exists()) {
            dir = FileUtils.getFilesDir(context);
        }
        return dir.getAbsolutePath();
    }

    public static String getDownloadPath(Context context) {
        return folder(context, "download");
    }

    private static String folder(Context context, String name) {
        File dir = new File(getStoragePath(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
