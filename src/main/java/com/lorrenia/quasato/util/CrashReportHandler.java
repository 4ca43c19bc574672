/*
 * Final stage of the crash chain: a known Chromium WebView NullPointerException on Android 5.0 to
 * 7.1 is reported to Bugly as a caught exception and stops there. Any other crash is written to
 * logcat and to a timestamped file under AppPreferences.crashDir, then handed to the handler that
 * was the default before this one. The version name in each report comes from a static field
 * shared by all instances.
 */
package com.lorrenia.quasato.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.quasato.common.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Static, so setVersionName on any instance changes the label used by every instance; a null
     * argument keeps the previous value.
     */
    public static String versionName = "";
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashReportHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    public void setVersionName(String versionNameStr) {
        if (versionNameStr != null) {
            versionName = versionNameStr;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            // A true result ends handling here, so the previous default handler never sees that
            // crash.
            if (!tryHandleCrash(e)) {
                logCrash(e);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(t, e);
                }
            }
        } catch (Throwable th) {
            Log.e("RuntimeException", "Unexpected error", th);
        }
    }

    private void logCrash(Throwable ex) {
        if (ex != null) {
            try {
                StringWriter info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);
                ex.printStackTrace(printWriter);

                // When a direct cause exists, its trace is printed after the full trace into the
                // same buffer.
                Throwable cause = ex.getCause();
                if (cause != null) {
                    cause.printStackTrace(printWriter);

                    cause.getCause();
                }

                printWriter.close();

                // The report holds a VersionName line, then PRODUCT/MODEL/SDK=level, then the
                // stack text.
                String message = "VersionName = " + versionName + "\n Device Info = " + Build.PRODUCT + "/" +
                        Build.MODEL + "/" + "SDK=" + Build.VERSION.SDK_INT + "\n Exception info = \n" + info.toString();

                saveCrashToFile(message);
                Log.e("RuntimeException", message);
            } catch (Exception logEx) {
                Log.e("RuntimeException", "Error while retrieving stack trace", logEx);
            }
        }
    }

    private boolean tryHandleCrash(Throwable ex) {
        boolean bRet = isKnownWebViewCrash(ex);
        return bRet;
    }

    private boolean isKnownWebViewCrash(Throwable throwable) {
        boolean result = false;
        // 排除 WebView 上报的已知异常
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && throwable instanceof NullPointerException) {
            StackTraceElement[] elements = throwable.getStackTrace();
            for (StackTraceElement element : elements) {
                if (element == null) {
                    continue;
                }
                if (element.toString().startsWith("org.chromium.content.browser.ContentViewCoreImpl.destroy(ContentViewCoreImpl.java")) {
                    result = true;
                    break;
                }
            }
            if (result) {
                // Logs the current page to Bugly before posting, so the report carries it.
                BuglyLog.v("PAGE", StateManager.getInstance().getCurrentPage());
                CrashReport.postCatchedException(throwable);
            }
        }
        return result;
    }

    private static void saveCrashToFile(String crashInfo) {
        String filePath = AppPreferences.crashDir;
        String fileName = null;
        String time = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
        final String crashInfoToSave = crashInfo;
        // With no directory configured, nothing is written.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        PrintWriter pw = null;
        try {
            File directory = new File(filePath);
            if (!directory.exists()) {
                // mkdir creates only the last path level; if the parent is missing, opening the
                // file fails and the catch logs a warning.
                directory.mkdir();
            }
            // One file per second of local time; append mode means two crashes in the same second
            // share a file, each after a blank line.
            fileName = "crash_" + time + ".txt";
            File file = new File(filePath, fileName);
            // Auto-flush is on for println, and the finally block closes the stream even when
            // writing throws.
            pw = new PrintWriter(new FileOutputStream(file, true),true);
            pw.println();
            pw.println(crashInfoToSave);
        } catch (Exception e) {
            Log.w("RuntimeException", "There are something wrong when output log file.", e);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
}
