/*
 * Turns user actions into reward-task events. Each post or check method reads stored progress
 * flags from UserPreferences, and when its conditions hold it puts a PurseTaskEvent into
 * CacheManager for other code to consume. Listening time is kept per recording in a sorted map of
 * at most ten entries, which is persisted as JSON and summed against minute milestones. While
 * monitoring is on, an RxJava interval on the io scheduler polls the player, and
 * saveListenRecording stops that timer before it updates the map. Listening work is gated by
 * isRewardTaskActive, which needs a supported region, a register flag of 1 and a register time
 * less than seven days old.
 */
package com.lorrenia.quasato.growth.purse

import android.content.DialogInterface
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CountryCodes
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.message.notification.NotificationUtils
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit

object RewardTaskManager {

    /**
     * Milestones are multiples of this value, and the polling period is this value plus one, so 61
     * seconds.
     */
    private const val LISTEN_SECONDS = 60

    /**
     * 最多记录听过的录音数目
     */
    private const val LISTEN_RECORDING_MAX = 10

    /**
     * Loaded once, on first access, from stored JSON, and an empty map is used when the parse does
     * not yield a TreeMap. Keys are recording ids and values are played seconds stored as strings.
     * Because the map is sorted by key, firstKey is the lexicographically smallest id.
     */
    private val listenRecordingMap by lazy {
        val json = UserPreferences.getPurseMissionListenDuration2()
        (Gsons.defaultGson().fromJson(json, TreeMap::class.java) as? TreeMap<String, String>)
            ?: TreeMap()
    }

    /**
     * Holds the running interval. startMonitorRecording assigns it and stopMonitorRecording
     * disposes it.
     */
    private var recordingMonitor: Disposable? = null

    /**
     * Posts Register only while the register flag is 0, and first clears the cached PurseConstants
     * entry.
     */
    fun postRegisterEvent() {
        if (UserPreferences.getPurseMissionRegister2() == 0) {
            CacheManager.getInstance().remove(PurseConstants::class.java)
            CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.Register))
        }
    }

    /**
     * Adds a registered-user check to the register flag being 0.
     */
    fun postRegisterSelfEvent() {
        if (UserManager.isRegisteredUser() && UserPreferences.getPurseMissionRegister2() == 0) {
            CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.RegisterSelf))
        }
    }

    /**
     * Picks one tier by level: level 12 falls in 10..19 and posts UserLevelUp10 only if that
     * tier's flag is 0. A null level, or a level below 3 or above 99, matches no range and posts
     * nothing.
     */
    fun checkUserLevelUp(userLevel: Int?) {
        if (UserPreferences.getPurseMissionRegister2() == 1) {
            if (userLevel in 3..9) {
                if (UserPreferences.getPurseMissionLevelUp32() == 0) {
                    CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.UserLevelUp3))
                }
            } else if (userLevel in 10..19) {
                if (UserPreferences.getPurseMissionLevelUp102() == 0) {
                    CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.UserLevelUp10))
                }
            } else if (userLevel in 20..99) {
                if (UserPreferences.getPurseMissionLevelUp202() == 0) {
                    CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.UserLevelUp20))
                }
            }
        }
    }

    /**
     * Single-shot task pattern, also used by sing, share, KTV and comment: the register flag must
     * be 1 and the task's own flag must be 0.
     */
    fun postWatchOnceEvent() {
        if (UserPreferences.getPurseMissionRegister2() == 1 && UserPreferences.getPurseMissionWatch2() == 0) {
            CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.WatchOnce))
        }
    }

    fun postSingOnceEvent() {
        if (UserPreferences.getPurseMissionRegister2() == 1 && UserPreferences.getPurseMissionSing2() == 0) {
            CacheManager.getInstance()
                .put(PurseTaskEvent(PurseTaskType.SingOnce))
        }
    }

    /**
     * 获取已经听过的歌曲总时长（秒）
     */
    private fun getTotalListenDuration(playedRecordSmId: String): Int {
        // Skips the recording now playing so that the caller can add its live seconds without
        // counting it twice. Values that fail to parse count as 0.
        var totalListenDuration = 0
        listenRecordingMap.entries.forEach {
            if (it.key != playedRecordSmId) {
                totalListenDuration += it.value.toIntOrNull() ?: 0
            }
        }
        return totalListenDuration
    }

    fun saveListenRecording(smId: String, playedSeconds: Int) {
        if (!isRewardTaskActive()) {
            return
        }
        stopMonitorRecording() // 当记录听过的录音时，先停止定时器
        // Removing an existing key first means replaying a recording does not use up another slot.
        if (listenRecordingMap.containsKey(smId)) {
            listenRecordingMap.remove(smId)
        }
        // When the map already holds ten entries, one is evicted before inserting, so the size
        // never exceeds LISTEN_RECORDING_MAX.
        if (listenRecordingMap.size >= LISTEN_RECORDING_MAX) {
            listenRecordingMap.remove(listenRecordingMap.firstKey())
        }
        listenRecordingMap[smId] = "$playedSeconds"
        // The whole map is written back on each save.
        val json = Gsons.defaultGson().toJson(listenRecordingMap, TreeMap::class.java)
        UserPreferences.purseMissionListenDuration = json
    }

    /**
     * 检测听录音达到里程碑
     */
    fun checkListenMilestone(smId: String, playedSeconds: Int) {
        if (!isRewardTaskActive()) {
            return
        }
        // Example: other recordings total 100 s and this one has played 90 s, giving 190, which
        // lies in 180 until 600 and targets Listen3Min.
        val totalListenDuration =
            getTotalListenDuration(smId) + playedSeconds
        LogUtils.warn("RewordsTask", "listenTask total duration = $totalListenDuration")
        // Only the tier that contains the total is examined, and totals under 60 seconds post
        // nothing. Each tier posts only when its stored timestamp is not from the current day.
        when (totalListenDuration) {
            in LISTEN_SECONDS until LISTEN_SECONDS * 3 -> {
                if (UserPreferences.getPurseMissionRegister2() == 1
                    && !DateFormatUtils.isSameDay(System.currentTimeMillis(), UserPreferences.getPurseMissionListen12())
                ) {
                    CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.Listen1Min))
                }
            }
            in LISTEN_SECONDS * 3 until LISTEN_SECONDS * 10 -> {
                if (UserPreferences.getPurseMissionRegister2() == 1
                    && !DateFormatUtils.isSameDay(System.currentTimeMillis(), UserPreferences.getPurseMissionListen32())
                ) {
                    CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.Listen3Min))
                }
            }
            in LISTEN_SECONDS * 10 until LISTEN_SECONDS * 20 -> {
                if (UserPreferences.getPurseMissionRegister2() == 1
                    && !DateFormatUtils.isSameDay(System.currentTimeMillis(), UserPreferences.getPurseMissionListen102())
                ) {
                    CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.Listen10Min))
                }
            }
            in LISTEN_SECONDS * 20..Int.MAX_VALUE -> {
                if (UserPreferences.getPurseMissionRegister2() == 1
                    && !DateFormatUtils.isSameDay(System.currentTimeMillis(), UserPreferences.getPurseMissionListen202())
                ) {
                    CacheManager.getInstance()
                        .put(PurseTaskEvent(PurseTaskType.Listen20Min))
                }
            }
            else -> { // 其他情况不做处理
            }
        }
    }

    fun startMonitorRecording() {
        if (!isRewardTaskActive()) {
            return
        }
        LogUtils.warn("RewordsTask", "startMonitorRecordingPlayer")
        // Fires immediately and then every 61 seconds on an io thread. It calls
        // checkListenMilestone only while the player is active and the recording id is not blank.
        recordingMonitor =
            Observable.interval(0, LISTEN_SECONDS + 1L, TimeUnit.SECONDS,
                    Schedulers.io())
                .subscribe {
                    if (QuasaToPlayerController.getInstance().isPlayerActive) {
                        val smId =
                            QuasaToPlayerController.getInstance().currentRecordingId

                        val playedSeconds =
                            QuasaToPlayerController.getInstance().getPlayedSeconds()
                        if (smId.isNotBlank()) {
                            checkListenMilestone(smId, playedSeconds)
                        }
                    }
                }
    }

    fun stopMonitorRecording() {
        LogUtils.warn("RewordsTask", "stopMonitorRecordingPlayer")
        // If no monitor was ever started, this only logs. The disposed handle stays in the field.
        recordingMonitor?.dispose()
    }

    fun requestPushOpen() {
        if (UserPreferences.getPurseMissionRegister2() == 1) {
            UserPreferences.setShowMyVocalDots(true)
            // With notifications enabled, PushOpen is posted only after onNotificationEnabled has
            // recorded a successful callback; otherwise a tip toast is shown.
            if (NotificationUtils.isNotificationEnabled()) {
                if (AppPreferences2.getPurseMissionPushReceivedSuccess2()) {
                    CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.PushOpen))
                } else {
                    ToastUtils.show(
                        ResourceUtils.getString(
                            R.string.reward_task_push_apply_tips
                        )
                    )
                }
            } else {
                // 未开启通知时，延迟弹窗引导用户去设置里开启
                MainThreadUtils.postDelayed(Runnable {
                    // Runs 100 ms later and shows nothing if the current activity is no longer
                    // active. The dialog's button opens the notification settings and dismisses
                    // itself.
                    val activity = StateManager.getInstance().currentActivity
                    if (ActivityUtils.isContextActive(activity)) {
                        val dialog = createMessageDialog(
                            activity!!,
                            ResourceUtils.getString(R.string.open_notification),
                            ResourceUtils.getString(R.string.turn_on_notification_tips),
                            ResourceUtils.getString(R.string.turn_on),
                            DialogInterface.OnClickListener { dialog, _ ->
                                NotificationUtils.openNotificationSettings(activity)
                                dialog.dismiss()
                            }
                        )
                        dialog?.show()
                    }
                }, 100)
            }
        }
    }

    fun onNotificationEnabled() {
        // 首次成功收到'开启推送'的回调后，设置 true，不再校验
        AppPreferences2.setPurseMissionPushReceivedSuccess(true)
        // Posts PushOpen only if the register flag is 1 and the push task has been clicked.
        if (UserPreferences.getPurseMissionRegister2() == 1
            && UserPreferences.isPurseMissionPushTaskClicked()
        ) {
            CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.PushOpen))
        }
    }

    fun postShareOnceEvent() {
        if (UserPreferences.getPurseMissionRegister2() == 1 && UserPreferences.getPurseMissionShare2() == 0) {
            CacheManager.getInstance()
                .put(PurseTaskEvent(PurseTaskType.ShareOnce))
        }
    }

    private fun isRewardTaskActive(): Boolean {
        // 7 * 24 * 60 * 60 * 1000 equals 604,800,000 ms, one week after the stored register time,
        // and this product fits in an Int.
        return isInSupportedRegion() && UserPreferences.getPurseMissionRegister2() == 1 &&
                UserPreferences.getPurseRegisterTime2() + (7 * 24 * 60 * 60 * 1000) > System.currentTimeMillis()
    }

    /**
     * 国家地区是否可用
     */
    fun isInSupportedRegion(): Boolean {
        // Requires the flavor check first. It then accepts if either the stored user country code
        // or the device country code, upper-cased in the default locale, is in the South Asia
        // list. A null or blank code counts as no match, so the check falls through to the device
        // code.
        return AppConfig.isThevoiceFlavor() &&
            (UserPreferences.countryCode?.takeIf { it.isNotBlank() }
                ?.let {
                    CountryCodes.getSouthAsiaCountries().contains(it.toUpperCase(Locale.getDefault()))
                } == true
                    || DeviceUtils3.getCountryCode()?.takeIf { it.isNotBlank() }
                ?.let {
                    CountryCodes.getSouthAsiaCountries().contains(it.toUpperCase(Locale.getDefault()))
                } == true)
    }

    fun postKtvStay30SEvent() {
        if (UserPreferences.getPurseMissionRegister2() == 1 && UserPreferences.getPurseMissionKtv2() == 0) {
            CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.KtvStay30S))
        }
    }

    fun postCommentOnceEvent() {
        if (UserPreferences.getPurseMissionRegister2() == 1 && UserPreferences.getPurseMissionComment2() == 0) {
            CacheManager.getInstance().put(PurseTaskEvent(PurseTaskType.CommentOnce))
        }
    }
}
