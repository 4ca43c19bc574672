/*
 * Wraps the Mars xlog native logger. A static block loads its libraries once, init stores the
 * application context, and open starts a background thread that resolves the log directory, trims
 * an oversized current file and opens xlog. After that, debug, info and warn forward to MarsLog.
 * Each of these write calls checks nativeLoaded, the opened flag and isReady, so a call made
 * before open finishes, or while logging is off, is dropped silently. The static logDirPath is
 * shared by writing, trimming, zipping and the date lookup, and the export helpers zip files from
 * it through LogFileUtils.
 */
package com.lorrenia.log;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mars.xlog.MarsLog;
import com.tencent.mars.xlog.Xlog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipOutputStream;

public class AppLogger {
    public static String logNamePrefix = "";
    /**
     * 1024*1024*10 = 10485760 bytes; trimLogFile deletes the current day's file once it is larger
     * than this.
     */
    private static long maxFileSize = 1024 * 1024 * 10;// 10M
    /**
     * 60*60*48 = 172800, handed to Xlog.setMaxAliveTime just before Xlog.open.
     */
    private static long maxAliveTime = 60 * 60 * 48;// 48小时
    /**
     * Starts false, so isReady refuses every write until setEnabled(true) is called, even after
     * open succeeds.
     */
    private static boolean enabled = false;
    private static String logDirPath = "";
    private static boolean nativeLoaded;

    static {
        // Both exceptions and errors such as UnsatisfiedLinkError are caught, so a missing library
        // leaves nativeLoaded false instead of failing class loading; the public entry points that
        // check it then return early.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
            nativeLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            nativeLoaded = false;
        } catch (Error e) {
            e.printStackTrace();
            nativeLoaded = false;
        }
    }

    /**
     * Set only by the winning compareAndSet in openXlog and cleared by close; log calls test it
     * before touching MarsLog.
     */
    public static AtomicBoolean opened = new AtomicBoolean(false);
    private static Context appContext;


    /**
     * Must run before open or hasLogsFor, because resolveLogDir and xlogCacheDir read appContext.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void open(String logNamePrefix) {
        if (!nativeLoaded) {
            reportNotInit("xlog so file is not init");
            return;
        }
        // Rejects an open while one is active; the compareAndSet in openXlog also stops two
        // callers that both pass this check from opening twice.
        if (opened.get()) {
            reportNotInit("xlog is already open");
            return;
        }
        // File work and the native open run off the caller's thread, so open returns before
        // logging is live and messages sent right after it are dropped.
        new Thread(() -> openXlog(logNamePrefix), "FileLog-Thread").start();
    }

    private static void openXlog(String logNamePrefix) {
        try {
            if (opened.compareAndSet(false, true)) {
                AppLogger.logNamePrefix = logNamePrefix;
                // The directory must be known before trimLogFile, which builds the file path from
                // it.
                logDirPath = resolveLogDir();
                trimLogFile();
                String cacheDir = xlogCacheDir();
                try {
                    Xlog.setMaxAliveTime(maxAliveTime);
                    Xlog.open(
                            false, Xlog.LEVEL_INFO, Xlog.AppednerModeAsync,
                            cacheDir, logDirPath, AppLogger.logNamePrefix,
                            "7e696e640083088827fe5cf770660a1e3af08e9bc84fa1aa8e859b4f2e4aad4c5bbd9fba06a88708418f54e57ee9430702a1bae6e3f9c33a2902bd25e2faea47"
                    );
                    Xlog.setConsoleLogOpen(false);

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                // Installed even if Xlog.open threw above, because that inner catch swallows the
                // failure.
                MarsLog.setLogImp(new Xlog());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        if (!nativeLoaded) {
            reportNotInit("xlog so file is not init");
            return;
        }
        try {
            MarsLog.appenderClose();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally so that a failed close still allows a later open.
            opened.set(false);
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String resolveLogDir() {
        // Computed once and cached. The external files dir is preferred, with internal storage as
        // the fallback when it is unavailable; both end in "/log/", which later paths rely on
        // because names are appended directly.
        if (TextUtils.isEmpty(logDirPath)) {
            File externalFilesDir = appContext.getExternalFilesDir("");
            if (externalFilesDir != null) {
                logDirPath = externalFilesDir.getAbsolutePath() + "/log/";
            } else {
                logDirPath = appContext.getFilesDir().getAbsolutePath() + "/log/";
            }
        }
        return logDirPath;
    }

    private static String xlogCacheDir() {
        return appContext.getFilesDir().getAbsolutePath() + "/xlog/";
    }

    /**
     * Returns false while disabled; otherwise it fills logDirPath on first use, which needs init
     * to have run.
     */
    public static boolean isReady() {
        if (!enabled) return false;
        if (TextUtils.isEmpty(logDirPath)) {
            logDirPath = resolveLogDir();
            return !TextUtils.isEmpty(logDirPath);
        }
        return true;
    }

    public static void debug(String tag, String format, Object... args) {
        if (!nativeLoaded) {
            reportNotInit("xlog so file is not init");
            return;
        }
        if (!opened.get()) return;
        try {
            if (isReady()) {
                MarsLog.d(tag, format, args);
            }
        } catch (java.lang.Exception e) {
            // ignored
        } catch (OutOfMemoryError e) {
            // Requests a collection and drops the message instead of letting the error reach the
            // caller.
            System.gc();
        } catch (Error e) {
            // ignored
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (!nativeLoaded) {
            reportNotInit("xlog so file is not init");
            return;
        }
        if (!opened.get()) return;
        try {
            if (isReady()) {
                MarsLog.i(tag, format, args);
            }
        } catch (java.lang.Exception e) {
            // ignored
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Error e) {
            // ignored
        }
    }

    public static void warn(String tag, String format, Object... args) {
        // Unlike debug and info, this skips reportNotInit and catches only exceptions, so errors
        // thrown by MarsLog reach the caller.
        if (!nativeLoaded || !opened.get()) return;
        try {
            if (isReady()) {
                MarsLog.w(tag, format, args);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /** Info, under the name most callers use. */
    public static void log(String tag, String format, Object... args) {
        info(tag, format, args);
    }

    public static void flush() {
        if (nativeLoaded && opened.get()) MarsLog.appenderFlush();
    }

    // Intentionally a no-op.
    private static void reportNotInit(String msg) {
    }

    /**
     * Returns null until logDirPath is set; otherwise it returns the path of today's file for this
     * name, creating the directory if needed.
     */
    public static File getLogFile(String name) throws Exception {
        if (!TextUtils.isEmpty(logDirPath)) {
            return new File(LogFileUtils.buildLogPath(logDirPath, name));
        }
        return null;
    }

    private static void trimLogFile() {
        try {
            // Delete the current log file once it exceeds the size limit
            File xlogFile = getLogFile(logNamePrefix);
            // Deleted before xlog opens, so a file over maxFileSize is not appended to again.
            if (xlogFile != null && fileSize(xlogFile) > maxFileSize) {
                xlogFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long fileSize(File file) throws Exception {
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            long length = fis.available();
            fis.close();
            return length;
        } else {
            return 0;
        }
    }

    /**
     * Writes logDirPath + date + "_log.zip" containing the .xlog files whose names contain date.
     * It returns false on an IOException, while a RuntimeException from LogFileUtils is not caught
     * here.
     */
    public static boolean exportLogs(String date) {
        try {
            File zipFile = new File(getZipPath(date));
            if (!zipFile.exists()) zipFile.createNewFile();
            try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
                File logDir = new File(logDirPath);
                LogFileUtils.zipFiles(zos, logDir, date);
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Empty filter and suffix strings match every name, so every entry of path is passed on into
     * targetPath.
     */
    public static boolean zipFileTo(String path, String targetPath) {
        try {
            File zipFile = new File(targetPath);
            if (!zipFile.exists()) zipFile.createNewFile();
            try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)))) {
                File logDir = new File(path);
                LogFileUtils.zipFilesMatching(zos, logDir, "", "");
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String zipFileName(String date) {
        // For date "d" the name is "d_log.zip".
        return String.format("%s_log.zip", date);
    }

    public static String getZipPath(String date) {
        return logDirPath + zipFileName(date);
    }

    public static File getZipFile(String date) {
        return new File(getZipPath(date));
    }

    public static boolean hasLogsFor(String datePrefix) {
        File dir = new File(resolveLogDir());
        if (dir.exists()) {
            // Matches names containing both datePrefix and ".xlog"; true when at least one exists.
            String[] names = dir.list((dir1, name) -> name.contains(datePrefix) && name.contains(LogFileUtils.logSuffix));
            return names.length != 0;
        }
        return false;
    }
}
