// Stand-in for Tencent Mars xlog's Xlog appender (com.tencent.mars.xlog, not served; the native
// libmarsxlog is absent): lines are appended as plain text to <logDir>/<prefix>_yyyyMMdd.xlog.
package com.tencent.mars.xlog;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Xlog {
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static int level = LEVEL_INFO;
    private static String path;

    public static void setMaxAliveTime(long seconds) {
    }

    public static void setConsoleLogOpen(boolean open) {
    }

    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        Xlog.level = level;
        path = logDir + namePrefix + "_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".xlog";
    }

    synchronized void write(int level, String tag, String message) {
        if (path == null || level < Xlog.level) {
            return;
        }
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(level + " " + tag + " " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static synchronized void close() {
        path = null;
    }
}
