/*
 * Classifies the device's current connection into one of six integer codes through
 * ConnectivityManager and can render that code as a short label. getNetworkTypeName calls
 * getNetworkType and maps its result through a fixed table, so both depend on the same constants.
 */
package com.lorrenia.quasato.general.crypto

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager

object NetworkTypes {
    /**
     * Codes 0 to 5. getNetworkTypeName switches on these same fields, so its labels follow
     * whatever values they hold.
     */
    private val TYPE_DISCONNECTED = 0
    private var TYPE_WIFI = 1
    private var TYPE_2G = 2
    private var TYPE_3G = 3
    private var TYPE_4G = 4
    private var TYPE_MOBILE = 5

    /**
     * 获取网络状态
     */
    fun getNetworkType(context: Context): Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // When there is no active network, or the active one is not available, the result is
        // disconnected before any per-transport check runs.
        val activeInfo = connectivityManager.activeNetworkInfo ?: return TYPE_DISCONNECTED
        if (!activeInfo.isAvailable) return TYPE_DISCONNECTED
        run {
            // Wi-Fi is tested through its own NetworkInfo, not through the active network, so a
            // connected or connecting Wi-Fi wins even when the active network is mobile.
            val wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            wifiInfo?.apply {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return TYPE_WIFI
                }
            }
        }

        run {
            val mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    ?: return TYPE_DISCONNECTED

            val state = mobileInfo.state
            val name = mobileInfo.subtypeName
            if (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING) return TYPE_DISCONNECTED
            // The generation comes from the active network's subtype, while the state and the
            // fallback name come from the mobile NetworkInfo. For example, an LTE subtype returns
            // 4.
            val type = activeInfo.subtype
            return when (type) {
                TelephonyManager.NETWORK_TYPE_GPRS -> TYPE_2G
                TelephonyManager.NETWORK_TYPE_CDMA -> TYPE_2G
                TelephonyManager.NETWORK_TYPE_EDGE -> TYPE_2G
                TelephonyManager.NETWORK_TYPE_EVDO_0 -> TYPE_3G
                TelephonyManager.NETWORK_TYPE_EVDO_A -> TYPE_3G
                TelephonyManager.NETWORK_TYPE_EVDO_B -> TYPE_3G
                TelephonyManager.NETWORK_TYPE_EHRPD -> TYPE_3G
                TelephonyManager.NETWORK_TYPE_HSDPA -> TYPE_3G
                TelephonyManager.NETWORK_TYPE_HSPA -> TYPE_3G
                TelephonyManager.NETWORK_TYPE_HSPAP -> TYPE_3G
                TelephonyManager.NETWORK_TYPE_HSUPA -> TYPE_3G
                TelephonyManager.NETWORK_TYPE_UMTS -> TYPE_3G
                TelephonyManager.NETWORK_TYPE_IDEN -> TYPE_2G
                TelephonyManager.NETWORK_TYPE_LTE -> TYPE_4G
                TelephonyManager.NETWORK_TYPE_1xRTT -> TYPE_2G
                else -> run {
                    // Unlisted subtypes fall back to a case-insensitive match on the subtype name,
                    // so "wcdma" gives 3 and any other name gives 5.
                    if (name.equals("TD-SCDMA", true) or name.equals("WCDMA", true)
                            or name.equals("CDMA2000", true)) return TYPE_3G
                    TYPE_MOBILE
                }
            }
        }
    }

    fun getNetworkTypeName(context: Context): String {
        val type = getNetworkType(context)
        return when (type) {
            TYPE_DISCONNECTED -> "disconnect"
            TYPE_WIFI -> "wifi"
            TYPE_2G -> "2G"
            TYPE_3G -> "3G"
            TYPE_4G -> "4G"
            TYPE_MOBILE -> "mobile"
            else -> "unknow"
        }
    }
}
