/*
 * Sets up Bugly crash reporting at startup. A UserStrategy sets the upload process, a crash-time
 * callback and the version fields, and then Bugly is initialized. The user id and user data are
 * set next, and a login subscription keeps the user id current afterwards.
 */
package com.lorrenia.quasato.common.crash

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.ProcessUtils
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.user.UserManager

object CrashReporter {

    fun init() {
        CrashReport.UserStrategy(App.INSTANCE).apply {
            // 设置是否在主进程上传crash
            setUploadProcess(ProcessUtils.isMainProcess(App.INSTANCE))
            // 设置App在上报crash前做一些定制操作，如添加自定义数据
            setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
                // Runs while a crash is being handled. A null page or source becomes an empty
                // string, both values are written to the Bugly log, and the returned map is
                // attached to that crash as extra data.
                override fun onCrashHandleStart(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): MutableMap<String, String> {
                    val page = StateManager.getInstance().currentPage ?: ""
                    val source = StateManager.getInstance().currentSource ?: ""
                    trackPage(page, source)
                    val map: MutableMap<String, String> = ArrayMap()
                    map["page"] = page
                    map["source"] = source
                    return map
                }
            })
            setAppVersion("7.7.9_${DeviceUtils2.getVersionCode()}")
            setAppPackageName("com.desiapp.android.desi")
        }.let {
            // The third argument turns on Bugly debug mode when either the build config or the
            // stored preference asks for it. The same expression is reused for
            // setIsDevelopmentDevice below.
            CrashReport.initCrashReport(
                    App.INSTANCE,
                    "YOUR_BUGLY_APP_ID",
                    AppConfig.isDebug() || AppPreferences2.getBuglyDebug(),
                    it)
        }
        // Falls back to the device id when no user is logged in, so reports sent before login
        // still carry an id.
        val userId = UserManager.currentUserId
        if (!TextUtils.isEmpty(userId)) {
            CrashReport.setUserId(userId)
        } else {
            CrashReport.setUserId(DeviceIdUtils.getDeviceId())
        }
        CrashReport.setIsDevelopmentDevice(App.INSTANCE, AppConfig.isDebug() || AppPreferences2.getBuglyDebug())
        CrashReport.putUserData(App.INSTANCE, "language", CommonUtils.getLanguage())
        CrashReport.putUserData(App.INSTANCE, "country", CommonUtils.getCountry())
        CrashReport.putUserData(App.INSTANCE, "debug", AppConfig.isDebug().toString())
        CrashReport.putUserData(App.INSTANCE, "commitId", "1733fd5")
        // Any exception from reading packageCodePath is swallowed, so the rest of init still runs,
        // including the login subscription.
        try {
            CrashReport.putUserData(App.INSTANCE, "packageCodePath", App.INSTANCE.packageCodePath)
        } catch (ignore: Exception) {
        }
        // Each later login replaces the Bugly user id with that user's id through updateUserId.
        UserManager.observeLogin()
                .subscribe { e -> updateUserId(e.userID) }
    }

    /**
     * 更新 bugly 用户 id
     */
    fun updateUserId(userID: String) {
        CrashReport.setUserId(userID)
    }

    /**
     * 设置 psVersionCode 用户数据
     */
    fun setPsVersion(psVersionCode: String) {
        CrashReport.putUserData(App.INSTANCE, "psVersionCode", psVersionCode)
    }

    /**
     * 记录页面埋点数据
     */
    fun trackPage(page: String, source: String) {
        BuglyLog.d("CrashReporter", "trackPage(page=$page source=$source)")
    }
}
