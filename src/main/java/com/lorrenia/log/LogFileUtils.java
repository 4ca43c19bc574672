/*
 * Builds dated log file paths and copies log files into a zip stream; AppLogger uses buildLogPath
 * to locate the current file and the zip helpers to export. Log files are named prefix + "_" + a
 * yyyyMMdd date + ".xlog".
 */
package com.lorrenia.log;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class LogFileUtils {
    /**
     * Shared instance, formatting the current clock with the default locale and time zone.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    static String separator = "_";
    static String logSuffix = ".xlog";

    private static boolean createDir(String dir) {
        return ensureExists(new File(dir));
    }

    private static boolean ensureExists(File file) {
        if (file.exists())
            return true;
        else {
            return file.mkdirs();
        }
    }

    /**
     * For dir "/d/log/" and name "app" the result is "/d/log/app_" followed by today's yyyyMMdd
     * and ".xlog". It throws when logDir is empty or cannot be created.
     */
    static String buildLogPath(String logDir, String logName) throws Exception {
        if (TextUtils.isEmpty(logDir)) throw new IllegalArgumentException("log dir is null");
        if (!createDir(logDir)) throw new RuntimeException("create log dir fail");
        return logDir + buildLogName(logName) + logSuffix;
    }

    static String buildLogName(String logName) {
        // The date comes from the current clock, so the same name maps to a new file each day.
        return String.format(logName + "%s%s", separator, dateFormat.format(new Date()));
    }

    public static void zipFiles(ZipOutputStream zos, File file, String date) {
        LogFileUtils.zipFilesMatching(zos, file, date, LogFileUtils.logSuffix);
    }

    /**
     * For a directory, it lists the children whose names contain both filter and suffix and passes
     * each to zipFiles. For a file, it copies the bytes in 1 KB chunks into one entry named after
     * the file alone, with no directory part. An IOException becomes a RuntimeException.
     */
    public static void zipFilesMatching(ZipOutputStream zos, File file, final String filter, final String suffix) {
        FileInputStream fis = null;
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles((dir, name) -> name.contains(filter) && name.contains(suffix));
                for (File f : files) {
                    zipFiles(zos, f, filter);
                }
            } else {
                byte[] buf = new byte[1024];
                fis = new FileInputStream(file);
                ZipEntry zipEntry = new ZipEntry(file.getName());
                zos.putNextEntry(zipEntry);
                int len = 0;
                while ((len = fis.read(buf)) != -1) {
                    zos.write(buf, 0, len);
                }
                zos.closeEntry();
            }
        } catch (IOException ioe) {
            throw new RuntimeException("zip log files fail", ioe);
        } finally {
            // Closed in finally so the input file is released whether the copy succeeded or threw.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
