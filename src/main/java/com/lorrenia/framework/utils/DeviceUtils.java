package com.lorrenia.framework.utils;

import android.os.Build;

/**
 * Minimal copy (fw-net) of the framework's device helper: the member NetworkFactory calls.
 */
public class DeviceUtils {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
