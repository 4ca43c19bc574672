package com.lorrenia.quasato.push

import android.content.Context
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.DeviceRequest

/**
 * Keeps the token that Xiaomi push gave this device and registers it with the server, for the logged-in user;
 * run off the main thread (the call is synchronous).
 */
class RegisterResultTask(private val token: String, context: Context) : Runnable {

    override fun run() {
        AppPreferences2.miPushToken2 = token
        val userId = UserManager.getCurrentUserId()
        if (token.isEmpty() || !UserManager.isLoggedIn() || userId.isNullOrEmpty()) {
            return
        }
        val response = QuasaToApplication.getAppComponent().apiService
                .registerXiaoMiDevice(userId, DeviceRequest(DeviceIdUtils.getDeviceId(), token, false))
        LogUtils.debug("RegisterResultTask", "xiaomi token registered: ${response?.isSuccessful}")
    }
}
