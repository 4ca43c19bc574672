package com.lorrenia.log;

import java.io.File;

/**
 * The log export of {@link AppLogger} under the names the upload code uses: a name selects the
 * log files that contain it, which are zipped for upload.
 */
public class FileLog {
    public static boolean canUploadLog(String name) {
        return AppLogger.hasLogsFor(name);
    }

    public static boolean prepareUploadZipFile(String name) {
        return AppLogger.exportLogs(name);
    }

    public static File getUploadZipFile(String name) {
        return AppLogger.getZipFile(name);
    }
}
