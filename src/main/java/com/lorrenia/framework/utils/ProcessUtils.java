/*
 * Identifies the current process by reading its command line from /proc and caches the name in a
 * static field for the checks.
 */
package com.lorrenia.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Description：进程是否为主进程
 */

public class ProcessUtils {
    private static String processName;

    /**
     * 当前进程是否为主进程
     *
     * @return true:主进程 false:非主进程
     */
    public static boolean isMainProcess(Context context) {
        // The main process runs under the package name, so only an exact match counts. A null name
        // from a failed read gives false.
        return TextUtils.equals(context.getPackageName(), getProcessName());
    }

    /**
     * False when the name could not be read. Otherwise it is a plain substring test, so
     * "com.example:remote" contains ":remote".
     */
    public static boolean processNameContains(String name) {
        final String processName = getProcessName();
        return !TextUtils.isEmpty(processName)
                && processName.contains(name);
    }

    public static String getProcessName() {
        // Double-checked locking reads /proc only once a name is found. A null result leaves the
        // cache empty, so the next call reads again.
        if (processName == null) {
            synchronized (ProcessUtils.class) {
                if (processName == null) {
                    processName = readProcessCmdline(android.os.Process.myPid());
                }
            }
        }
        return processName;
    }

    private static String readProcessCmdline(int pid) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String cmd = bufferedReader.readLine();
            if (!TextUtils.isEmpty(cmd)) {
                // cmdline separates arguments with NUL bytes and has no newline, so readLine
                // returns all of it. trim strips trailing NUL bytes, since they fall below the
                // space character.
                cmd = cmd.trim();
            }
            return cmd;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
