// Stand-in for RongCloud IMLib (io.rong.common.RLog): the SDK's log, written to Android's Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void e(String tag, String msg) { Log.e(tag, msg); }
    public static void w(String tag, String msg) { Log.w(tag, msg); }
    public static void i(String tag, String msg) { Log.i(tag, msg); }
    public static void d(String tag, String msg) { Log.d(tag, msg); }
}
