/*
 * Receives push payloads, stores them, and decides for each stored push whether it becomes a
 * system notification, when, or whether it is dropped. handlePushMessage parses the JSON and
 * passes a PushInsertTask to the computation scheduler. That task stores the record and filters it
 * by target user and notification permission. It then sets an alarm for "alarm" pushes, or
 * restarts a background HandlerThread that runs the screen-off dispatch after a delay.
 * PushQueueTask walks the unshown records under queueLock and applies expiry, screen state and the
 * limits from PushCache.pushItems to show, drop or defer each one. Deferred pushes re-arm a
 * per-screen-state Timer, and every outcome is logged through EventLogger with a numeric reason.
 */
package com.lorrenia.quasato.push

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.PowerManager
import androidx.collection.ArrayMap
import androidx.core.app.AlarmManagerCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonSyntaxException
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.time.DateFormatUtils
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.common.notification.PushNotificationHelper as AlarmTimeStore
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.push.database.isStored
import com.lorrenia.quasato.push.database.markShown
import com.lorrenia.quasato.push.database.queryUnshown
import com.lorrenia.quasato.push.database.PushRecord
import com.lorrenia.quasato.push.positionmanage.PushPositionManager
import com.lorrenia.framework.state.StateManager
import androidx.fragment.app.FragmentActivity
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

object PushManager2 {
    private val apiComponent = QuasaToApplication.getAppComponent().apiService
    /**
     * There are two holders, one for the screen-on pass and one for the screen-off pass, so their
     * timers never cancel each other; each holder keeps at most one live Timer.
     */
    private val screenOnHolder = PushTimerHolder()
    private val screenOffHolder = PushTimerHolder()

    init {
        // Kotlin runs an object's init block once, on first access, so the observer is registered
        // the first time any member of PushManager2 is used.
        PushPositionManager.registerObserver()
    }

    /** 刷新推送队列 */
    fun refreshPushTimers() {
        if (!UserManager.isLoggedIn()) return
        // Each call schedules its own PushQueueTask; the two passes then run one after the other
        // because both take queueLock.
        dispatchPendingPushes(true)
        dispatchPendingPushes(false)
    }

    /** 亮屏的时候刷新推送队列 */
    fun onScreenOn() {
        // Both the real interactive state and login are checked, so a late or spurious call
        // dispatches nothing, and only the screen-on pass runs here.
        if (!isScreenOn()||!UserManager.isLoggedIn()) return
        dispatchPendingPushes(true)
    }

    fun handleRemoteMessage(remoteMessage: RemoteMessage?) {
        try {
            val map = remoteMessage?.data ?: return
            // org.json's getString throws when the key is absent, so a missing "message" ends up
            // in the catch below and is logged, rather than reaching the elvis return.
            val message = JSONObject(map).getString("message") ?: return
            ChatManager.handleFcmPushMessage(getAppContext(), message)
        } catch (e: Exception) {
            AppLog.error("handleRongRemoteMessage: ", e)
        }
    }

    /**
     * The object monitor serialises parsing; the storage and filtering work runs later on another
     * thread.
     */
    @Synchronized
    fun handlePushMessage(message: String?) {
        if (message.isNullOrEmpty()) return
        val notification: NotificationBean? = try {
            val bean: NotificationBean? = Gsons.getGson().fromJson(message, NotificationBean::class.java)
            LogUtils.warn("~push_receive_json", message)
            bean
        } catch (e: JsonSyntaxException) {
            AppLog.error("parse message failed", e)
            null
        }
        if (notification != null) {
            val record = PushRecord(notification, message)
            // Duplicate detection and insertion happen on the computation scheduler under
            // queueLock, not on the caller's thread.
            Schedulers.computation().scheduleDirect(PushInsertTask(record, notification))
        } else {
            // Reached both for malformed JSON and for a payload that Gson maps to null; the event
            // carries no push fields.
            EventLogger.getInstance().logEvent("push", null, null, null)
        }
    }

    private val handlerLock = Any()
    /**
     * The thread and handler are created together and cleared together, and only while handlerLock
     * is held.
     */
    private var handlerThread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * This is the delay in milliseconds from the latest postThreadQuit call to the screen-off
     * dispatch.
     */
    private const val DELAY_MILLIS = 3000  // 延时后backgroundHandler运行时间

    /**
     * This lock serialises PushInsertTask and PushQueueTask, so a stored-check and insert, or a
     * query and its markShown calls, never interleave with each other.
     */
    private val queueLock = Any()

    fun postThreadQuit() {
        synchronized(handlerLock) {
            if (handler == null) {
                handlerThread = HandlerThread("notice_handler_thread").also {
                    it.start()
                }
                handler = Handler(handlerThread!!.looper)
            }
            // Each call restarts the countdown. With calls at 0 ms and 2000 ms, the first post is
            // removed and the task runs once, at about 5000 ms.
            postGeneration++
            handler!!.removeCallbacksAndMessages(null)
            handler!!.postDelayed(PushThreadQuitTask, DELAY_MILLIS.toLong())
        }
    }

    /**
     * PushThreadQuitTask compares this counter with a copy taken before dispatching. A post made
     * during the dispatch therefore keeps the thread alive for the new run.
     */
    private var postGeneration = 0

    class PushTimerHolder() {
        var timer: Timer? = null
        val lock: Object = Object()
    }

    /**
     * This dispatches the screen-off queue, then, unless a newer post was made meanwhile, stops
     * the thread and nulls it under the same lock, so the next postThreadQuit builds a fresh one.
     */
    private object PushThreadQuitTask : Runnable {
        override fun run() {
            val generation = synchronized(handlerLock) { postGeneration }
            dispatchPendingPushes(false)
            synchronized(handlerLock) {
                if (handler != null && generation == postGeneration) {
                    // On API 18 and above, quitSafely lets messages already due run before
                    // stopping; quit discards everything still queued.
                    if (Build.VERSION.SDK_INT >= 18) {
                        handlerThread!!.quitSafely()
                    } else {
                        handlerThread!!.quit()
                    }
                    handlerThread = null
                    handler = null
                }
            }
        }
    }

    /**
     * 推送弹出log回收
     * @param reason 原因枚举
     * 0 --> 不是当前用户的推送
     * 1  --> 没有通知权限
     * 2  --> 免打扰时间
     * 3  --> 亮屏时不展示
     * 4  --> 过期
     * 5  --> 每天展示次数上限
     * 6  --> 每次展示次数上限
     * 7  --> 定时推送插入队列
     * 8  --> 后台 6h 后推送
     * @param delete
     * 0 表明该推送是需要维持
     * 1 表明该推送可以删除
     */
    private fun logPushAbandon(reason: Int, delete: Int, record: PushRecord?) {
        // With a null record the map holds only reason and delete, because buildPushLogParams
        // returns an empty map.
        val params = buildPushLogParams(record).apply {
            put("reason", reason)
            put("delete", delete)
        }
        EventLogger.getInstance().logActionEvent("push", "push_abandon", null, params)
    }

    /**
     * 后台处理过滤后的推送时的统计log
     *
     */
    private fun logPushHandled(record: PushRecord) {
        val params = buildPushLogParams(record)
        EventLogger.getInstance()
            .logActionEvent("push", "push_handle", null, params)
    }

    /**
     * Each notification field falls back to "" when the notification or that field is null;
     * is_current_user is logged as a Boolean.
     */
    private fun buildPushLogParams(record: PushRecord?): ArrayMap<String, Any> {
        return ArrayMap<String, Any>().also {
            if (record != null) {
                val notification = record.notification
                it["push_id"] = notification?.id ?: ""
                it["action"] = notification?.actionUrl ?: ""
                it["source"] = notification?.source ?: ""
                it["r_info"] = notification?.rInfo ?: ""
                it["type"] = notification?.type ?: ""
                it["unique_id"] = record.uniqueId
                it["target_id"] = record.targetUserId ?: ""
                it["is_current_user"] = isTargetedAtCurrentUser(record.notification)
            }
        }
    }

    /**
     * 推送展示log回收
     *
     */
    private fun logPushShown(record: PushRecord) {
        val params = buildPushLogParams(record)
        EventLogger.getInstance().logShowEvent("push", null, null, params)
        // The show event is flushed at once instead of waiting for a later batch.
        EventLogger.getInstance().flush()
    }

    /** 现在属于免打扰期间 */
    private fun isQuietHours(): Boolean {
        // The quiet window applies only when the user setting is on. It covers local hours 23
        // through 7, so 23:30 gives true and 08:00 gives false.
        return UserPreferences.isOpenNightNotAt && (Calendar.getInstance()
            .get(Calendar.HOUR_OF_DAY) >= 23 || Calendar.getInstance()
            .get(Calendar.HOUR_OF_DAY) < 8)
    }

    /**
     * 判断手机当前是否是亮屏
     *
     * @return  if `true`，屏幕亮<br></br>
     * if `false`，屏幕暗<br></br>
     */
    private fun isScreenOn(): Boolean {
        val pw = App.INSTANCE.getSystemService(Context.POWER_SERVICE) as PowerManager
        // API 20 and above report isInteractive; older versions fall back to isScreenOn.
        return if (Build.VERSION.SDK_INT >= 20) pw.isInteractive else pw.isScreenOn
    }

    private fun getAppContext(): Context {
        return QuasaToApplication.getAppContext()
    }

    private fun dispatchPendingPushes(screenOn: Boolean) {
        if (isQuietHours()) {
            // No record is attached, so this log has no push fields. Pending pushes stay stored,
            // and this call re-arms no timer.
            logPushAbandon(2, 0, null)
            return
        }

        Schedulers.computation().scheduleDirect(PushQueueTask(screenOn))
    }

    private fun scheduleTimer(delay: Long, screenOn: Boolean) {
        val holder = if (screenOn) {
            this.screenOnHolder
        } else {
            this.screenOffHolder
        }
        // A delay of -1 means the pass found no scheduled push, so any existing timer for that
        // screen state is cancelled and cleared. Any other value replaces the timer with a fresh
        // one.
        if (delay != -1L) {
            synchronized(holder.lock) {
                if (holder.timer != null) holder.timer?.cancel()
                holder.timer = Timer()
                holder.timer?.schedule(PushTimerTask(holder, screenOn, delay), delay)
            }
        } else {
            if (holder.timer != null) {
                synchronized(holder.lock) {
                    holder.timer?.cancel()
                    holder.timer = null
                }
            }
        }
    }

    /**
     * When the timer fires, a screen-on pass dispatches only if the screen is still interactive; a
     * screen-off pass always dispatches.
     */
    private class PushTimerTask(private val holder: PushTimerHolder, private val screenOn: Boolean, private val delay: Long) : TimerTask() {
        override fun run() {
            val ownTimer = synchronized(holder.lock) { holder.timer }
            if (!screenOn || isScreenOn()) {
                dispatchPendingPushes(screenOn)
            }
            if (holder.timer != null) {
                synchronized(holder.lock) {
                    // The holder is cleared only if it still holds the timer captured at the start
                    // of this run. A newer timer set in the meantime, for example by the pass just
                    // scheduled, is left running.
                    if (holder.timer === ownTimer) {
                        holder.timer?.cancel()
                        holder.timer = null
                    }
                }
            }
        }
    }

    private class PushInsertTask(private val record: PushRecord, private val bean: NotificationBean) : Runnable {
        override fun run() {
            synchronized(queueLock) {
                // A push already stored is dropped here, so a repeated delivery of the same
                // payload is not handled twice.
                if (isStored(record)) {
                    AppLog.info("notification already been shown " + bean.uniqueId)
                    return
                }
                // The record is stored before the user and permission checks, so it stays in the
                // store even when those checks stop handling here.
                record.insert()
                val params = buildPushLogParams(record)
                EventLogger.getInstance().logEvent("push", null, null, params)
                if (!isTargetedAtCurrentUser(bean)) {
                    logPushAbandon(0, 0, record)
                    return
                }
                if (!NotificationManagerCompat.from(getAppContext()).areNotificationsEnabled()) {
                    logPushAbandon(1, 1, record)
                    EventLogger.getInstance().logHandledEvent("push", null, null, params)
                    // shownCount is set to 2 and persisted, so the record leaves the unshown
                    // state.
                    record.shownCount = 2
                    record.update()
                    // If the current activity is not a FragmentActivity, null is passed.
                    ForbiddenGuideDialog.showIfNeeded(StateManager.getInstance().currentActivity as? FragmentActivity)
                    EventLogger.getInstance().flush()
                    return
                } else {
                    handlePushByType(record)
                    // This hook runs only when notifications are enabled, after the type-specific
                    // handling.
                    RewardTaskManager.onNotificationEnabled()
                }
                EventLogger.getInstance().flush()
            }
        }
    }

    private class PushQueueTask(private val screenOn: Boolean) : Runnable {
        override fun run() {
            synchronized(queueLock) {
                // delay holds the earliest start of a scheduled push, in milliseconds from now, or
                // -1 when there is none. displayRecords counts shows per key during this pass
                // only.
                val pendingPushes = queryUnshown()
                var delay = -1L
                val displayRecords = hashMapOf<String, Int>()
                pendingPushes.forEach dealList@{ pushRecord ->
                    //统计pushRecord总量
                    logPushHandled(pushRecord)
                    val pushType = pushRecord.pushType
                    // The expiry check runs before the settings loop, so it applies even when
                    // PushCache.pushItems has no entries.
                    if (!pushRecord.isNotExpired) {
                        // Expired records are marked shown so later queries skip them, and the log
                        // is flagged deletable.
                        pushRecord.markShown()
                        //超过有效期，无展示意义
                        logPushAbandon(4, 1, pushRecord)
                        LogUtils.warn("~push_handle_result", "${pushRecord.uniqueId}过期")
                        return@dealList
                    }
                    // The first item whose pushType matches decides the record's fate, because
                    // every branch ends with return@dealList. A null pushType or no match falls
                    // through to the direct show below.
                    for (target in PushCache.pushItems) {
                        if (pushType != null && pushType == target.pushType) {
                            // showType "1" items pass the screen-on pass. In the screen-off pass
                            // they pass only if startTime is at least 21600 s in the past, and a
                            // null startTime counts as 0. A push that started 10800 s ago is held
                            // with reason 8.
                            if (!screenOn && target.showType == "1") {
                                //灭屏时，开始不足6小时的推送不展示
                                if (System.currentTimeMillis() / 1000 - (pushRecord.startTime
                                        ?: 0L) < 21600
                                ) {
                                    logPushAbandon(8, 0, pushRecord)
                                    return@dealList
                                }
                            }
                            // Items with any other showType are never shown from the screen-on
                            // pass; they stay stored for a screen-off pass.
                            if (screenOn && target.showType != "1") {
                                logPushAbandon(3, 0, pushRecord)
                                return@dealList
                            }
                            // A null priority is passed as -1. A limit of -1 disables that check.
                            val dailyLimit = target.getDailyLimit(pushRecord.priority ?: -1)
                            val eachLimit = target.getEachLimit(pushRecord.priority ?: -1)
                            val key = pushRecord.buildShowTimesKey()
                            // The daily count comes from a persisted entry, unlike displayRecords.
                            // With dailyLimit 3 and a count of 3, the push is held with reason 5.
                            val displayRecord = getOrCreateShowTimes(key)
                            //今天展示上限
                            if (dailyLimit != -1 && dailyLimit <= displayRecord.count) {
                                LogUtils.warn("~push_handle_result", "${pushRecord.uniqueId}每天展示次数达到上限")
                                logPushAbandon(5, 0, pushRecord)
                                return@dealList
                            }
                            //本次展示上限
                            if (eachLimit != -1 && eachLimit <= displayRecords[key] ?: 0) {
                                //本次阻止掉立刻显示的推送，直接丢弃
                                if (screenOn) {
                                    // With eachLimit 2, the third same-key push in one screen-on
                                    // pass is dropped for good if it is immediate. Scheduled
                                    // pushes, and any push in a screen-off pass, stay stored for a
                                    // later pass.
                                    if (!pushRecord.isScheduled) {
                                        pushRecord.markShown()
                                        logPushAbandon(6, 1, pushRecord)
                                    } else {
                                        logPushAbandon(6, 0, pushRecord)
                                    }
                                } else {
                                    logPushAbandon(6, 0, pushRecord)
                                }
                                LogUtils.warn("~push_handle_result", "${pushRecord.uniqueId}每次展示次数达到上限")
                                return@dealList
                            }
                            //定时推送
                            if (pushRecord.isScheduled) {
                                // Scheduled pushes are checked only after the limits and stay
                                // unshown. With start times of now+120 s and now+60 s, delay ends
                                // up as 60000 ms.
                                logPushAbandon(7, 0, pushRecord)
                                LogUtils.warn("~push_handle_result", "${pushRecord.uniqueId}定时")
                                delay = if (delay != -1L) {
                                    Math.min((pushRecord.startTime ?: 0L) * 1000 - System.currentTimeMillis(), delay)
                                } else {
                                    (pushRecord.startTime ?: 0L) * 1000 - System.currentTimeMillis()
                                }
                                PushCache.saveShowTimes()
                                return@dealList
                            }
                            //没有通知权限
                            if (!NotificationManagerCompat.from(getAppContext()).areNotificationsEnabled()) {
                                LogUtils.warn("~push_handle_result", "${pushRecord.uniqueId}没有权限")
                                logPushAbandon(1, 1, pushRecord)
                                if (pushRecord.notification != null) {
                                    EventLogger.getInstance()
                                        .logHandledEvent("push", null, null, buildPushLogParams(pushRecord))
                                }
                                pushRecord.shownCount = 2
                                pushRecord.update()
                                ForbiddenGuideDialog.showIfNeeded(StateManager.getInstance().currentActivity as? FragmentActivity)
                                PushCache.saveShowTimes()
                                return@dealList
                            }
                            //等等一切正常，使其展示
                            LogUtils.warn("~push_handle_result", "${pushRecord.uniqueId}展示")
                            showNotification(pushRecord, pushRecord.notification)
                            // The record is marked shown even when showNotification returned early
                            // for a null notification.
                            pushRecord.markShown()
                            // This per-pass count feeds the eachLimit check for later records with
                            // the same key.
                            displayRecords[key] = (displayRecords[key] ?: 0) + 1
                            logPushShown(pushRecord)
                            PushCache.saveShowTimes()
                            return@dealList
                        }
                    }
                    //未在设置中配置的推送，直接展示
                    showNotification(pushRecord, pushRecord.notification)
                    pushRecord.markShown()
                    logPushShown(pushRecord)
                }
                // After the loop, this pass's timer is re-armed for the earliest scheduled push,
                // or cleared when delay is still -1.
                scheduleTimer(delay, screenOn)
            }
        }
    }

    private fun handlePushByType(pushRecord: PushRecord) {
        // During quiet hours the record stays stored and no alarm or delayed dispatch is started.
        if (isQuietHours()) {
            logPushAbandon(2, 0, pushRecord)
            return
        }
        val notification = pushRecord.notification
        // The type match ignores case. Every other type goes through the delayed screen-off
        // dispatch instead of being shown right away.
        if ("alarm".equals(notification?.type, true)) {
            scheduleAlarm(notification)
        } else {
            postThreadQuit()
        }
    }

    private fun scheduleAlarm(notification: NotificationBean?) {
        val triggerTime = notification?.time ?: return
        val nowTime = DateFormatUtils.getServerTime() / 1000
        LogUtils.warn("tessmoor", "alarm utc time is $triggerTime")
        LogUtils.warn("tessmoor", "local utc Time is $nowTime")
        LogUtils.warn("tessmoor", "local time is " + System.currentTimeMillis() / 1000)
        // notification.time and server time are both in seconds. The gap is measured against
        // server time, while the trigger below uses the local clock, so a skewed device clock does
        // not shift when the alarm fires.
        val leftTime = triggerTime - nowTime
        LogUtils.warn("tessmoor", "time offset is $leftTime")
        // Only alarms due within the next day are accepted. A time 600 s ahead arms an alarm at
        // local now plus 600000 ms; a time 0 s or 86400 s ahead is rejected.
        if (leftTime in 1L until 86400L) {
            LogUtils.warn("tessmoor", "alarm utc time is valid.")
            val intent = Intent(getAppContext(), SMAlarmNotificationService::class.java).also {
                it.action = SMAlarmNotificationService.ACTION_ALARM
                val bundle = Bundle().also {
                    it.putParcelable(SMAlarmNotificationService.EXTRA_NOTIFICATION, notification)
                }
                it.putExtra(SMAlarmNotificationService.EXTRA_BUNDLE, bundle)
            }
            val triggerTimeMillis = System.currentTimeMillis() + leftTime * 1000
            // With request code 0 and FLAG_CANCEL_CURRENT, any earlier PendingIntent for the same
            // intent is cancelled and replaced by this one.
            val pendingIntent = PendingIntent.getService(getAppContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)

            setAlarm(triggerTimeMillis, pendingIntent)
        } else {
            LogUtils.warn("tessmoor", "alarm utc time is invalid.")
        }
    }

    private fun setAlarm(triggerAtMillis: Long, pendingIntent: PendingIntent) {
        val alarmManager = getAppContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        alarmManager?.apply {
            // The RTC type does not wake the device, and allow-while-idle lets the alarm fire
            // during Doze. The trigger time is saved only when an AlarmManager was obtained.
            AlarmManagerCompat.setAndAllowWhileIdle(this, AlarmManager.RTC, triggerAtMillis, pendingIntent)
            AlarmTimeStore.saveAlarmNotificationTime(triggerAtMillis)
        }
    }

    private fun showNotification(pushRecord: PushRecord, notification: NotificationBean?) {
        // A null notification shows nothing and records no show count.
        notification ?: return
        PushCache.recordShow(pushRecord)
        sendPushNotification(getAppContext(), notification)
    }

    private fun isTargetedAtCurrentUser(bean: NotificationBean?): Boolean {
        val targetId = bean?.targetUserId
        // Returns false when the bean or its target id is null, or when the id differs from the
        // current user.
        return targetId != null && targetId == UserManager.currentUserId
    }
}
