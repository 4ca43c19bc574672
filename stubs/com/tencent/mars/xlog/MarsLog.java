// Stand-in for Tencent Mars xlog's Log facade (com.tencent.mars.xlog, not served): formats each
// message and hands it to the Xlog appender that was set.
package com.tencent.mars.xlog;

public class MarsLog {
    private static Xlog imp;

    public static void setLogImp(Xlog xlog) {
        imp = xlog;
    }

    public static void appenderClose() {
        Xlog.close();
    }

    /** Lines are written at once, so there is nothing to flush. */
    public static void appenderFlush() {
    }

    public static void d(String tag, String format, Object... args) {
        write(Xlog.LEVEL_DEBUG, tag, format, args);
    }

    public static void i(String tag, String format, Object... args) {
        write(Xlog.LEVEL_INFO, tag, format, args);
    }

    public static void w(String tag, String format, Object... args) {
        write(Xlog.LEVEL_WARNING, tag, format, args);
    }

    private static void write(int level, String tag, String format, Object... args) {
        if (imp != null) {
            imp.write(level, tag, args == null || args.length == 0 ? format : String.format(format, args));
        }
    }
}
