package com.lorrenia.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's connection: whether there is one, and its kind as the logs name it: "Wifi", "5G",
 * "4G", "3G", "2G", "NoConnection" or "Unknown".
 */
public final class NetworkUtils {

    public static final String WIFI = "Wifi";
    public static final String NO_CONNECTION = "NoConnection";
    public static final String UNKNOWN = "Unknown";

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnectedToMobileOrWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean is4GNetwork(Context context) {
        return "4G".equals(getNetworkType(context));
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NO_CONNECTION;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return UNKNOWN;
        }
    }

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The name of the mobile network's operator; "" when unknown. */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = telephony(context);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getNetworkOperatorName2(Context context) {
        return getNetworkOperatorName(context);
    }

    public static String getNetworkProvider(Context context) {
        return getNetworkOperatorName(context);
    }

    /** MCC and MNC of the SIM ("46001"); "" when there is no SIM. */
    public static String getSimOperator2(Context context) {
        TelephonyManager tm = telephony(context);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** The SIM's country code, upper case ("IN"); "" when there is no SIM. */
    public static String getSimCountryIso2(Context context) {
        TelephonyManager tm = telephony(context);
        String iso = tm == null ? null : tm.getSimCountryIso();
        return iso == null ? "" : iso.toUpperCase(java.util.Locale.ROOT);
    }
}
