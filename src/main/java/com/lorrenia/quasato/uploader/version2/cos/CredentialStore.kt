/*
 * Keeps the cached credential JSON in a private SharedPreferences file whose name includes the
 * routed user id, so each user id reads and writes its own copy.
 */
package com.lorrenia.quasato.uploader.version2.cos

import android.content.Context
import android.content.SharedPreferences
import com.lorrenia.framework.App
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.utils.AppLog

/**
 * 临时密钥缓存类
 */
object CredentialStore {

    fun putString(key: String, value: String?) {
        // apply writes asynchronously, so a failure to persist is not reported to the caller.
        preferences().edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String?): String? {
        return preferences().getString(key, defValue)
    }

    fun saveCredential(credentialJsonStr: String) {
        AppLog.debug("userIdStr222:${userId()}")
        return putString("key_cos_credential", credentialJsonStr)
    }

    fun loadCredential(): String? {
        return getString("key_cos_credential", null)
    }

    private fun preferences(): SharedPreferences {
        return App.INSTANCE.getSharedPreferences("sm_cos_uploader_${userId()}", Context.MODE_PRIVATE)
    }

    fun userId(): String {
        // Falls back to "-1" when the route returns null, so all such cases share one preferences
        // file.
        val userIdStr = (ModuleRouter.open("user", "/getUserId") ?: "-1").toString()
        AppLog.debug("userIdStr:$userIdStr")
        return userIdStr
    }
}
