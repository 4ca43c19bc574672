package com.lorrenia.quasato.utils

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

/**
 * The id the ad SDK knows this device by when asking for test ads: the MD5 of its ANDROID_ID,
 * in upper-case hex.
 */
object TestDeviceUtils {

    @JvmStatic
    fun getTestDeviceId(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val digest = MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
        return digest.joinToString("") { String.format("%02X", it) }
    }
}
