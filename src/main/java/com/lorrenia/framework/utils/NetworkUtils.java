package com.lorrenia.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Minimal copy (fw-net) of the framework's network helper: the members the network code calls.
 */
public class NetworkUtils {

    /**
     * The SIM operator's MCC+MNC, e.g. "310260"; "" when there is none.
     */
    public static String getSimOperator2(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager != null ? manager.getSimOperator() : null;
        return operator == null ? "" : operator;
    }

    /**
     * "Wifi", "4G", "3G", "2G", "NoConnection", or "Unknown" for other mobile networks.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "NoConnection";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            default:
                return "Unknown";
        }
    }
}
