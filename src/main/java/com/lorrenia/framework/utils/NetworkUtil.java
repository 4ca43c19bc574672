package com.lorrenia.framework.utils;

import android.content.Context;

/** NetworkUtils.getNetworkType under the name some callers use. */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
