package com.lorrenia.framework.utils;

import android.content.Context;

/** NetworkUtils under the names some callers use. */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isConnectedToMobileOrWifi(Context context) {
        return NetworkUtils.isConnectedToMobileOrWifi(context);
    }

    public static String getNetworkType2(Context context) {
        return NetworkUtils.getNetworkType(context);
    }
}
