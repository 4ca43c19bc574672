/*
 * Chooses a cache directory for the app. External app cache is used when requested, storage is
 * mounted and the directory exists or can be created; otherwise the internal cache is used, and as
 * a last resort a path built from the package name. getCachePath appends a subdirectory name and a
 * trailing separator, but does not create that subdirectory.
 */
package com.lorrenia.common.utils;

import android.content.Context;
import android.os.Environment;

import com.lorrenia.framework.utils.LogUtils;

import java.io.File;

public class CacheDirUtils {

    private static final String TAG = CacheDirUtils.class.getSimpleName();

    /**
     * 获取缓存路径
     */
    public static String getCacheDirPath(Context context) {
        // Always asks for external storage first.
        File cacheDir = getCacheDir(context, true);
        return cacheDir.getAbsolutePath();
    }

    /**
     * 获取缓存路径
     *
     * @param name 目录名
     */
    public static String getCachePath(Context context, String name) {
        // A null context yields an empty string rather than a path.
        if (context == null) {
            return "";
        }

        // Example: with a cache dir of <cache> and name "img", the result is <cache>/img/ with a
        // trailing separator.
        return getCacheDirPath(context.getApplicationContext()) + File.separator + name + File.separator;
    }

    public static File getCacheDir(Context context, boolean preferExternal) {
        File appCacheDir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = getSdCardCacheDir(context);
        }

        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            // This fallback path is only named here and not created.
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            LogUtils.warn(TAG, "Can't define system cache directory! use " + cacheDirPath);
            appCacheDir = new File(cacheDirPath);
        }

        return appCacheDir;
    }

    public static File getSdCardCacheDir(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        // A null external dir is passed through as null. A dir that neither exists nor can be
        // created also becomes null, so getCacheDir falls back to the internal cache.
        if (externalCacheDir != null && !externalCacheDir.exists() && !externalCacheDir.mkdirs()) {
            LogUtils.warn(TAG, "could not create SDCard cache");
            externalCacheDir = null;
        }
        return externalCacheDir;
    }
}
