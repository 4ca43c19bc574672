package com.lorrenia.quasato.utils;

import com.lorrenia.framework.utils.FileUtils;

import java.io.File;

/**
 * Copies of downloaded song files that the audio engine reads from their plain name.
 */
public class FileCopyUtils {

    private static final String DATA_SUFFIX = ".data";

    /**
     * Copies dir + "x.data" to dir + "x" (kept when it is already there) and returns "x"; when the
     * copy fails the original name is returned, so the caller goes on with the file it had.
     */
    public static String copyDataFile(String dirPath, String fileName) {
        if (fileName == null || !fileName.endsWith(DATA_SUFFIX)) {
            return fileName;
        }
        String plainName = fileName.substring(0, fileName.length() - DATA_SUFFIX.length());
        File target = new File(dirPath, plainName);
        if (target.exists() || FileUtils.copyFile(new File(dirPath, fileName), target)) {
            return plainName;
        }
        return fileName;
    }
}
