package com.lorrenia.framework.utils;

import android.util.Log;

/**
 * The app's log: each level forwards to {@link android.util.Log}. Calls without a tag log
 * under {@link #TAG}.
 */
public final class LogUtils {

    public static final String TAG = "QuasaTo";

    private LogUtils() {
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? TAG : tag;
    }

    public static void verbose(String msg) { Log.v(TAG, text(msg)); }
    public static void verbose(String tag, String msg) { Log.v(tag(tag), text(msg)); }
    public static void verbose(String tag, String msg, Throwable t) { Log.v(tag(tag), text(msg), t); }

    public static void debug(String msg) { Log.d(TAG, text(msg)); }
    public static void debug(String tag, String msg) { Log.d(tag(tag), text(msg)); }
    public static void debug(String tag, String msg, Throwable t) { Log.d(tag(tag), text(msg), t); }

    public static void info(String msg) { Log.i(TAG, text(msg)); }
    public static void info(String tag, String msg) { Log.i(tag(tag), text(msg)); }
    public static void info(String tag, String msg, Throwable t) { Log.i(tag(tag), text(msg), t); }

    public static void warn(String msg) { Log.w(TAG, text(msg)); }
    public static void warn(String tag, String msg) { Log.w(tag(tag), text(msg)); }
    public static void warn(String tag, String msg, Throwable t) { Log.w(tag(tag), text(msg), t); }

    public static void error(String msg) { Log.e(TAG, text(msg)); }
    public static void error(String tag, String msg) { Log.e(tag(tag), text(msg)); }
    public static void error(String tag, String msg, Throwable t) { Log.e(tag(tag), text(msg), t); }

    /** A failure that should never happen: logged as "what a terrible failure". */
    public static void fatal(String msg) { Log.wtf(TAG, text(msg)); }
    public static void fatal(String tag, String msg) { Log.wtf(tag(tag), text(msg)); }

    /** Logs the message with the stack of the caller. */
    public static void trace(String msg) { Log.d(TAG, text(msg), new Throwable("trace")); }

    public static void log(String msg) { debug(msg); }
    public static void log(String tag, String msg) { debug(tag, msg); }

    public static void infoFormatted(String tag, String format, Object... args) {
        info(tag, String.format(format, args));
    }

    public static void v(String msg) { verbose(msg); }
    public static void v(String tag, String msg) { verbose(tag, msg); }
    public static void d(String msg) { debug(msg); }
    public static void d(String tag, String msg) { debug(tag, msg); }
    public static void i(String msg) { info(msg); }
    public static void i(String tag, String msg) { info(tag, msg); }
    public static void w(String msg) { warn(msg); }
    public static void w(String tag, String msg) { warn(tag, msg); }
    public static void w(String tag, String msg, Throwable t) { warn(tag, msg, t); }
    public static void e(String msg) { error(msg); }
    public static void e(String tag, String msg) { error(tag, msg); }
    public static void e(String tag, String msg, Throwable t) { error(tag, msg, t); }
}
