package com.lorrenia.quasato.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.lorrenia.common.utils.CacheDirUtils;
import com.lorrenia.framework.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Where the app keeps its files: downloaded songs, recordings, distortion tests, and the
 * helpers that delete them. Folders lie under the external files dir when it exists, else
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

    public static String getRecordPath(Context context) {
        return folder(context, "record");
    }

    public static String getDistortionPath(Context context) {
        return folder(context, "distortion");
    }

    /** The songs' files, which SongDownloader downloads into the download folder. */
    public static String getSongsDir(Context context) {
        return getDownloadPath(context);
    }

    public static String getFilesPath(Context context) {
        return FileUtils.getFilesDir(context).getAbsolutePath();
    }

    public static String getDcimPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            return folder(context, Environment.DIRECTORY_DCIM);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        return CacheDirUtils.getCacheDir(context, preferExternal);
    }

    /** The length of an audio file in milliseconds, 0 when it can't be read. */
    public static long getAudioDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && FileUtils.deleteFile(file);
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static void deleteFiles(List<File> files) {
        for (File file : files) {
            deleteFile(file);
        }
    }

    private static String folder(Context context, String name) {
        File dir = new File(getStoragePath(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
