/*
 * Builds file paths for shared media in three places: a public DCIM folder named after the app,
 * the app's own external movies folder and a temp folder in the external cache. Folders are
 * created on demand. Video paths come from a song key and a recording id, and the copy and the
 * existence check reuse that same path.
 */
package com.lorrenia.quasato.share;

import android.os.Environment;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.quasato.QuasaToApplication;

import java.io.File;
import java.io.IOException;

public class ShareFileUtils {

    /**
     * Creates DCIM/<app show name> if it is absent but ignores the mkdirs result, so the path may
     * point into a folder that could not be made.
     */
    public static String getDcimFilePath(String fileName) {
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File dir = new File(dcimDir, AppConfig.INSTANCE.getAppShowName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }


    /**
     * Spaces anywhere in the result become underscores, e.g. ("My Song", "r1") gives
     * My_Song_r1.mp4.
     */
    public static String buildVideoFileName(String optimusPrime, String recordingId) {
        return String.format("%s_%s.mp4", optimusPrime, recordingId).replace(" ", "_");
    }

    public static String getVideoPath(String optimusPrime, String recordingId) {
        return getMoviesFilePath(buildVideoFileName(optimusPrime, recordingId));
    }


    /**
     * Creates a real empty file with prefix quasato and suffix .temp and returns its path. On
     * IOException it prints the trace and returns null.
     */
    public static String createTempFilePath() {
        try {
            File tempFile = File.createTempFile("quasato", ".temp", getTempCacheDir());
            return tempFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * getExternalFilesDir can return null, so the folder is created only when it is non-null.
     */
    public static String getMoviesFilePath(String fileName) {
        File moviesDir = QuasaToApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (moviesDir != null && !moviesDir.exists()) {
            moviesDir.mkdirs();
        }
        return new File(moviesDir, fileName).getAbsolutePath();
    }

    /**
     * If a plain file already sits at cache/temp, it is deleted and replaced by a folder.
     */
    private static File getTempCacheDir() {
        File externalCacheDir = QuasaToApplication.getAppContext().getExternalCacheDir();
        File tempCache = new File(externalCacheDir, "temp");
        if (!tempCache.exists()) {
            tempCache.mkdirs();
        } else {
            if (tempCache.isFile()) {
                tempCache.delete();
                tempCache.mkdirs();
            }
        }
        return tempCache;
    }


    public void writeVideoFile(String optimusPrime, String recordingId, String sourcePath) {
        FileUtils.copyFile(sourcePath, getVideoPath(optimusPrime, recordingId));
    }

    /**
     * Logs the expected path only when the file is missing.
     */
    public static boolean isVideoFileExists(String optimusPrime, String recordingId) {
        if (!FileUtils.exists(getVideoPath(optimusPrime, recordingId))) {
            AppLog.info("download file = " + getVideoPath(optimusPrime, recordingId));
            return false;
        }
        return true;
    }
}
