/*
 * Keeps the recommendation notification running as a started service, and exposes start and stop
 * helpers in its companion. Starting is refused for anonymous users and unless both notification
 * preferences are on. When enabled at creation, onCreate subscribes to ScreenStateObservable and
 * forces an immediate fetch. Each later screen-on event requests a silent fetch, which the fetcher
 * allows at most every two hours. On Android O and later, onStartCommand moves the service to the
 * foreground only when firstStart is false. onDestroy cancels the notification and unsubscribes
 * from screen events.
 */
package com.lorrenia.quasato.recommendnotification

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.locker.int_.ScreenStateObservable
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import java.util.Observable
import java.util.Observer

class RecommendNotificationService : Service(), Observer {
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        val TAG = RecommendNotificationService.javaClass.toString()
        /**
         * Shared by every instance through the companion; while it is true, onStartCommand does
         * not call startForegroundNotification.
         */
        var firstStart = true
        /**
         * On Android O and later this uses startForegroundService; older versions use
         * startService. A failed start is reported to the crash reporter and not rethrown.
         */
        fun startNotificationForeground(context: Context?) {
            if (UserManager.isAnonymous()) {
                return
            }
            if (!isNotificationEnabled()) {
                return
            }
            if (null == context) {
                return
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.applicationContext.startForegroundService(Intent(context, RecommendNotificationService::class.java))
                    LogUtils.warn(TAG, "startForegroundService")
                } else {
                    context.applicationContext.startService(Intent(context, RecommendNotificationService::class.java))
                    LogUtils.warn(TAG, "startService")
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }

        /**
         * Same checks as startNotificationForeground, but always uses plain startService whatever
         * the Android version.
         */
        fun startNotificationService(context: Context?) {
            if (UserManager.isAnonymous()) {
                return
            }
            if (!isNotificationEnabled()) {
                return
            }
            if (null == context) {
                return
            }
            try {
                context.applicationContext.startService(Intent(context, RecommendNotificationService::class.java))
                LogUtils.warn(TAG, "startService")

            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }

        /**
         * No user or preference check here, so the service can still be stopped after the setting
         * is turned off.
         */
        fun stopNotificationService(context: Context?) {
            if (null == context) {
                return
            }
            val intent = Intent(context, RecommendNotificationService::class.java)
            context.applicationContext.stopService(intent)
        }

        /**
         * Enabled only when both the user-level and app-level flags are true; both values are
         * logged on each call.
         */
        fun isNotificationEnabled(): Boolean {
            LogUtils.warn(TAG, " isRecommendNotificationEnable:${UserPreferences.showNotificationSettingItem && AppPreferences2.isOpenNotificationSetting} UserStore.showNotificationSettingItem:${UserPreferences.showNotificationSettingItem} " +
                    " CommonStore.isOpenNotificationSetting:${AppPreferences2.isOpenNotificationSetting}")
            return UserPreferences.showNotificationSettingItem && AppPreferences2.isOpenNotificationSetting
        }
    }

    /**
     * Stays null unless the setting was enabled in onCreate, so later fetch calls do nothing in
     * that case.
     */
    private var scheduler: NotificationFetcher? = null

    override fun update(o: Observable?, arg: Any?) {
        // Only Int payloads are handled; screen-off currently does nothing.
        if (arg is Int) {
            if (arg == ScreenStateObservable.stateOn && isNotificationEnabled()) {
                scheduler?.fetch(true, false)
            } else if (arg == ScreenStateObservable.stateOff) {

            }
            LogUtils.warn("RecommendNotificationService update arg:$arg   isRecommendNotificationEnable:${isNotificationEnabled()}")
        }
    }

    override fun onCreate() {
        super.onCreate()
        // If disabled at creation, the service neither observes the screen nor fetches, even if
        // the setting is turned on later.
        if (isNotificationEnabled()) {
            ScreenStateObservable.addObserver(this)
            scheduler = NotificationFetcher()
            scheduler?.fetch(false, true)
            LogUtils.warn(TAG, "onCreate")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!firstStart) {
            startForegroundNotification()
            LogUtils.warn(TAG, "onStartCommand")
        }
        // Asks the system to recreate the service after it is killed, without a guarantee that
        // onStartCommand is delivered again.
        return START_STICKY_COMPATIBILITY
    }


    override fun onDestroy() {
        RecommendNotificationManager.cancelNotification()
        // Removing an observer that was never added leaves the java.util.Observable unchanged.
        ScreenStateObservable.deleteObserver(this)
        stopForeground(true)
        stopSelf()
        LogUtils.warn("RecommendNotificationService onDestroy")
        super.onDestroy()
    }

    private fun startForegroundNotification() {
        try {
            // Below Android O nothing is done; any exception from building or posting the
            // notification is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notifications = RecommendNotificationManager.getNotification()
                // Puts the manager's notification in the foreground under the fixed id 1002.
                startForeground(1002, notifications)
                LogUtils.warn(TAG, "startForeground")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
