package com.lorrenia.framework.utils;

import android.content.Context;
import android.os.Build;

/**
 * Minimal copy (fw-net) of the framework's device helper: the member NetworkFactory calls.
 */
public class DeviceUtils {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /* The device facts that callers reach through this name; DeviceUtils2 holds them. */

    public static int getScreenWidth() {
        return DeviceUtils2.getScreenWidth();
    }

    public static int getScreenHeight() {
        return DeviceUtils2.getScreenHeight();
    }

    public static int getVisibleHeight() {
        return DeviceUtils2.getVisibleHeight();
    }

    public static boolean isX86() {
        return DeviceUtils2.isX86();
    }

    public static String getChannel() {
        return DeviceUtils2.getChannel();
    }

    public static int compareVersion(String v1, String v2) {
        return DeviceUtils2.compareVersion(v1, v2);
    }

    public static void openSettings(Context context) {
        DeviceUtils2.openSettings(context);
    }
}
