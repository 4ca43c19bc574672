/*
 * Background storage housekeeping started by checkCache on TaskExecutor. In order, it trims the
 * song data cache, resets repository upload flags, trims the recording directories, and deletes
 * distortion debug files not tagged with the current native library key. Recording trimming sums
 * the sizes of three storage directories. When the total is above 200 MiB, or when the clean-cache
 * screen asks, it deletes the oldest top-level entries of each directory in turn, skipping those
 * an unsaved recording still points to, and then calls purgeMissingFiles. cleanRecordFiles is a
 * separate entry point for a single recording folder.
 */
package com.lorrenia.quasato.break_.launch;

import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.baserecord.StoragePathsKt;
import com.lorrenia.framework.utils.Gsons;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.executors.TaskExecutor;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.util.FileSizeUtils;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.utils.StorageUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 检查缓存空间的LOGIC
 */

public class DiskCacheChecker {
    private static DiskCacheChecker instance;

    /**
     * Snapshot of one directory entry, used to sort candidates by modification time.
     */
    private class CacheFileEntry {
        public String name; // Name excluding the path
        public String path; // The full path to file including the name
        public long lastModified; // Milliseconds since Jan 1 1970 when modified

        @Override
        public String toString() {
            return "name:" + name + ",path:" + path + ",lastModified:" + lastModified;
        }
    }

    /**
     * Orders entries by lastModified ascending, so a sort puts the oldest entry first. The raw
     * Comparator casts both arguments to CacheFileEntry.
     */
    private class FileTimeComparator implements Comparator {
        @SuppressWarnings("CompareToZero")
        public int compareByModified(CacheFileEntry file1, CacheFileEntry file2) {
            return file1.lastModified < file2.lastModified ? -1 : (file1.lastModified == file2.lastModified ? 0 : 1);
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareByModified((CacheFileEntry) arg0, (CacheFileEntry) arg1);
        }
    }

    private DiskCacheChecker() {
    }

    /**
     * Both null checks run while holding the class lock, so concurrent callers get the same single
     * instance.
     */
    public static DiskCacheChecker getInstance() {
        synchronized (DiskCacheChecker.class) {
            if (instance == null) {
                synchronized (DiskCacheChecker.class) {
                    if (instance == null) {
                        instance = new DiskCacheChecker();
                    }
                }
            }
        }
        return instance;
    }

    public final void checkCache() {
        // Returns at once, and the steps run in sequence on an executor thread. The first logged
        // duration covers only trimCache. The second covers checkDownloadFiles plus
        // checkAllRecordFiles, and the third covers the distortion cleanup.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                SongDataCache.INSTANCE.trimCache();
                long endTime = System.currentTimeMillis();
                LogUtils.d("SMDiskCacheChecker", "SMDiskCacheChecker checkDownloadFiles cost time:" + (endTime - startTime));
                checkDownloadFiles();
                // false means the record directories are trimmed only when their combined size
                // exceeds the cap.
                checkAllRecordFiles(false);
                startTime = endTime;
                endTime = System.currentTimeMillis();
                LogUtils.d("SMDiskCacheChecker", "SMDiskCacheChecker checkRecordFiles cost time:" + (endTime - startTime));
                startTime = endTime;
                cleanDistortionDebugFiles();
                endTime = System.currentTimeMillis();
                LogUtils.d("SMDiskCacheChecker", "SMDiskCacheChecker checkDistortionDebugFiles cost time:" +
                        (endTime - startTime));
            }
        });
    }

    private void checkDownloadFiles() {
        RecordingRepository.getInstance().resetUploadFlags();
    }

    /**
     * @param isCalledByCleanCacheViewModel when true, trims regardless of the total cache size
     */
    public void checkAllRecordFiles(boolean isCalledByCleanCacheViewModel) {
        LogUtils.d("SMDiskCacheChecker", "SMDiskCacheChecker checkAllRecordFiles.");
        File musicRecordDir = new File(StorageUtils.getRecordPath(QuasaToApplication.getAppContext()));
        File newRecordingDir = new File(StoragePathsKt.getStorageDir());
        File newRecordingFallbackDir = new File(StoragePathsKt.getStorageDirOrFallback());
        // Returns early only when none of the three directories exists.
        if (!musicRecordDir.exists() && !newRecordingDir.exists() && !newRecordingFallbackDir.exists()) {
            return;
        }
        // A size stays 0 when its directory is missing or measuring it throws. That also skips the
        // directory's trim below, unless the call comes from the clean-cache screen.
        long musicRecordSize = 0L;
        long newRecordingSize = 0L;
        long newRecordingFallbackSize = 0L;
        if (musicRecordDir.exists() && musicRecordDir.isDirectory()) {
            try {
                musicRecordSize = FileSizeUtils.getFolderSize(musicRecordDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (newRecordingDir.exists() && newRecordingDir.isDirectory()) {
            try {
                newRecordingSize = FileSizeUtils.getFolderSize(newRecordingDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (newRecordingFallbackDir.exists() && newRecordingFallbackDir.isDirectory()) {
            try {
                newRecordingFallbackSize = FileSizeUtils.getFolderSize(newRecordingFallbackDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long sumSize = musicRecordSize + newRecordingSize + newRecordingFallbackSize;
        // Equals 200 * 1024 * 1024 bytes, and the cap applies to the three directories combined.
        long maxCacheSize = 209715200L; // 200M
        if (isCalledByCleanCacheViewModel || sumSize > maxCacheSize) {
            // Entries that these unsaved recordings point at are kept out of deletion by
            // trimDirectory.
            List<MyRecordings> recordingsList = RecordingRepository.getInstance().listUnsavedRecordings();
            // Automatic runs free only the excess over the cap, while the clean-cache path targets
            // the whole total. For example, a 230 MiB total gives a 30 MiB target automatically
            // but a 230 MiB target from the screen.
            long sizeLimit = !isCalledByCleanCacheViewModel ? sumSize - maxCacheSize : sumSize;
            // Each directory is given the excess still left after the directories trimmed
            // before it.
            if (musicRecordSize > 0 || isCalledByCleanCacheViewModel) {
                trimDirectory(recordingsList, musicRecordDir, sizeLimit);
                // Subtracts what was actually freed, measured by sizing the directory again. For
                // example, a 30 MiB target that freed 35 MiB leaves -5, so the later directories
                // are skipped.
                sizeLimit -= musicRecordSize - FileSizeUtils.getFolderSize(musicRecordDir);
            }
            if (sizeLimit > 0 && (newRecordingSize > 0 || isCalledByCleanCacheViewModel)) {
                trimDirectory(recordingsList, newRecordingDir, sizeLimit);
                sizeLimit -= newRecordingSize - FileSizeUtils.getFolderSize(newRecordingDir);
            }
            if (sizeLimit > 0 && (newRecordingFallbackSize > 0 || isCalledByCleanCacheViewModel)) {
                trimDirectory(recordingsList, newRecordingFallbackDir, sizeLimit);
            }

            // Runs after trimming whenever any directory had content, or always on the clean-cache
            // path.
            if (musicRecordSize > 0 || newRecordingSize > 0 || newRecordingFallbackSize > 0 || isCalledByCleanCacheViewModel) {
                RecordingRepository.getInstance().purgeMissingFiles();
            }
        }
    }

    /**
     * With a non-empty recordingsList, only entries no unsaved recording refers to become
     * candidates. An empty list makes every entry a candidate, and a null list trims nothing.
     */
    private void trimDirectory(List<MyRecordings> recordingsList, File dir, long sizeLimit) {
        if (!dir.exists()) {
            return;
        }

        if (dir.exists() && dir.isDirectory() && recordingsList != null) {
            if (recordingsList.size() > 0) {
                // listFiles returns only top-level entries, so whole recording folders are
                // selected and deleted as units.
                trimOldestFiles(dir.listFiles((parentDir, name) -> isFileReferenced(recordingsList, parentDir, name)), sizeLimit);
            } else {
                trimOldestFiles(dir.listFiles(), sizeLimit);
            }
        }
    }

    /**
     * Returns true when no unsaved recording refers to the entry's absolute path, so only such
     * entries reach trimOldestFiles.
     */
    private boolean isFileReferenced(List recordingsList, File dir, String aDir) {
        File fileDir = new File(dir, aDir);
        return isNotInUse(recordingsList, fileDir.getAbsolutePath());
    }

    /**
     * Deletes every entry in the distortion directory whose name lacks the first eight characters
     * of NativeLibLoader.getLibKey(), keeping only the files that carry that prefix.
     */
    private void cleanDistortionDebugFiles() {
        File distortionDir = new File(StorageUtils.getDistortionPath(QuasaToApplication.getAppContext()));
        File[] filesToClean = distortionDir.listFiles(new FileFilter() {
            // Computed once per filter. getLibKey must return at least 8 characters, or substring
            // throws.
            String prefix = NativeLibLoader.getLibKey().substring(0, 8);

            @Override
            public boolean accept(File pathname) {
                return !pathname.getName().contains(prefix);
            }
        });

        // listFiles yields null when the directory is missing, and then nothing is deleted.
        if (filesToClean != null && filesToClean.length > 0) {
            for (File needDeleteFileName : filesToClean) {
                LogUtils.d("SMDiskCacheChecker", "checkDistortionDebugFiles--->>>needDeleteFileName = " + needDeleteFileName.getName());
                StorageUtils.deleteFile(needDeleteFileName);
            }
        }
    }

    /**
     * Collects entries oldest-first until their summed size passes sizeToClean, then deletes them
     * in one batch.
     */
    private void trimOldestFiles(File[] files, long sizeToClean) {
        if (files != null && files.length > 0) {
            ArrayList<CacheFileEntry> fileEntrys = new ArrayList<>();

            for (int i = 0; i < files.length; i++) {
                File item = files[i];

                CacheFileEntry cacheFileEntry = new CacheFileEntry();
                cacheFileEntry.name = item.getName();
                cacheFileEntry.path = item.getPath();
                cacheFileEntry.lastModified = item.lastModified();
                fileEntrys.add(cacheFileEntry);
            }

            if (fileEntrys.size() > 0) {
                Collections.sort(fileEntrys, new FileTimeComparator());
            }

            long size = 0;

            ArrayList<File> filesToDelete = new ArrayList<File>();

            // Oldest files first, until the collected size exceeds the amount to clean
            for (int i = 0; i < fileEntrys.size(); i++) {
                File item = new File(fileEntrys.get(i).path);
                // The check runs before a file is added, so the last file taken overshoots the
                // target. With a target of 30 and oldest sizes 20, 15 and 10, it takes 20 and 15
                // (35 in total) and skips 10. After the overshoot, continue lets the loop finish
                // without adding more.
                if (size > sizeToClean)
                    continue;

                // Directories count the total size of their contents.
                size += FileSizeUtils.getFolderSize(item);
                filesToDelete.add(item);
            }

            // Deletion waits until selection ends, so every size above was measured on files still
            // present.
            StorageUtils.deleteFiles(filesToDelete);
        }
    }

    /**
     * Deletes one recording folder's video.mp4 and its .wav and .m4a files, except any ending in
     * audio_mixer_on.m4a. Other files and the folder itself stay. Any exception is logged and
     * stops the remaining deletions.
     */
    public void cleanRecordFiles(File recordDir) {
        if (recordDir == null) {
            return;
        }
        Log.i("SMDiskCacheChecker", "SMDiskCacheChecker myRecordings,recordPath:" + recordDir.getAbsolutePath());

        try {
            File videoFile = new File(recordDir, "video.mp4");
            if (videoFile.exists() && videoFile.isFile()) {
                StorageUtils.deleteFile(videoFile);
                LogUtils.d("SMDiskCacheChecker", "SMDiskCacheChecker cleanRecordFile:" + videoFile.getAbsolutePath());
            }
            File[] files = recordDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.endsWith("audio_mixer_on.m4a")) {
                        return false;
                    }
                    if (name.endsWith(".wav") || name.endsWith(".m4a")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            if (files != null && files.length > 0) {
                for (File file : files) {
                    StorageUtils.deleteFile(file);
                    LogUtils.d("SMDiskCacheChecker", "SMDiskCacheChecker cleanRecordFile:" + file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a substring match: it returns false when some unsaved recording's curRecordDir contains
     * path, so an entry equal to that record dir, or any directory above it, counts as in use.
     * Each recording's JSON is parsed again for every candidate entry, and malformed JSON makes
     * Gson throw out of this method.
     */
    private boolean isNotInUse(List<MyRecordings> recordingsList, String path) {
        if (recordingsList == null || recordingsList.size() == 0) {
            return true;
        }

        for (MyRecordings recordings : recordingsList) {
            String composeParamsJsonOld = recordings.getComposeParamsInJson();
            if (TextUtils.isEmpty(composeParamsJsonOld)) {
                continue;
            }
            SMParams params = Gsons.getGson().fromJson(composeParamsJsonOld, SMParams.class);
            if (params != null && !TextUtils.isEmpty(params.getCurRecordDir())) {
                if (params.getCurRecordDir().contains(path)) {
                    return false;
                }
            }
        }

        return true;
    }
}
