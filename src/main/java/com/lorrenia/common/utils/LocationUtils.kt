/*
 * Reports whether the device location mode is anything other than high accuracy, by reading the
 * secure LOCATION_MODE setting.
 */
package com.lorrenia.common.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.lorrenia.framework.utils.AppLog

class LocationUtils {

    companion object{

        /**
         * 判断当前 定位模式 是否 不是 高精度
         */
        fun isLocationModeNotHighAccuracy(context: Context): Boolean {
            try {
                val locationMode: Int
                var isNotOK = false
                // 定位位置服务需要高于 KK
                if (Build.VERSION.SDK_INT >= 19) {
                    AppLog.error("Location Mode : " + Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE))
                    locationMode = Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
                    isNotOK = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY != locationMode
                }
                return isNotOK
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A failed settings read, such as a missing setting, is printed and treated as high
            // accuracy by returning false.
            return false
        }
    }
}
