/*
 * Turns reward-task events read from the shared CacheManager into mission requests and then into a
 * reward screen. start subscribes to PurseTaskEvent, KtvStayEvent and PurseDialogEvent. Each
 * mission event runs SafetyVerifier, sends a PurseTaskRequest built from the verifier result and
 * the black- and white-listed packages installed on the device, and wraps the reply in a
 * TaskDialogBean. TaskCallback stores a PurseDialogEvent when a reply carries task info, which the
 * PurseDialogEvent subscriber turns into a PurseTaskActivity launch, while each branch moves its
 * own counter or timestamp in UserPreferences. The invite mission and the register guide each have
 * their own gated flow, and stop clears only the long-lived subscriptions, not requests already
 * running.
 */
package com.lorrenia.quasato.growth.purse

import com.google.gson.reflect.TypeToken
import com.lorrenia.common.utils.SafetyVerifier
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.event.KtvStayEvent
import com.lorrenia.quasato.growth.purse.dialog.RewardTipsDialog
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager
import com.lorrenia.quasato.user.state.UserStateConstants
import com.lorrenia.quasato.user.state.UserStateDefaults
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * A process-wide singleton, so taskSent, missionInviteText and the lazy package lists keep their
 * values across start and stop cycles; only disposables is emptied by stop.
 */
object PurseTaskManager {
    /**
     * Read only by the RegisterSelf branch, where true suppresses the guide request; it is public
     * and nothing in this object assigns it, so its value comes from callers.
     */
    var taskSent = false
    /**
     * Holds the user id for which requestMissionInvite last ran; both profile subscribers compare
     * it with the current user id, so each user id triggers the invite request at most once per
     * process.
     */
    private var missionInviteText: String? = null
    /**
     * Resolved once, when the object is first used; every mission call goes through its apiService
     * property.
     */
    private val apiComponent: ApiClient = QuasaToApplication.getAppComponent().apiService
    /**
     * Holds only the event subscriptions made in start and subscribeProfileTasks. A
     * CompositeDisposable that has been cleared still accepts new additions, so start can
     * subscribe again after stop.
     */
    private val disposables = CompositeDisposable()

    /**
     * Subscribes only when RewardTaskManager reports a supported region, and otherwise returns
     * with nothing registered. Each call adds fresh subscriptions, so two calls without a stop in
     * between leave two subscribers for each event type.
     */
    fun start() {
        if (!RewardTaskManager.isInSupportedRegion()) return
        LogUtils.warn("RewordsTask", "start")
        // subscribeProfileTasks applies its four-hour and registered-user gates at this moment, so
        // a later login does not add the invite subscribers until start runs again.
        subscribeProfileTasks()
        // Events are observed on the main thread, so the preference checks and the SafetyVerifier
        // calls chained below start there.
        disposables.add(CacheManager.getInstance().get(PurseTaskEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (!UserManager.isRegisteredUser()) {
                        // An unregistered user returns before the remove below, so the event stays
                        // in the cache and this subscriber does not consume it.
                        return@subscribe
                    }
                    // The event is removed before it is dispatched, which keeps a later read of
                    // this type from handing the same event back.
                    CacheManager.getInstance().remove(PurseTaskEvent::class.java)
                    LogUtils.warn("RewordsTask", "PurseTaskEvent " + event.task)
                    // The mission branches share one shape: verify on the main thread, switch to
                    // io for the API call, wrap the reply with the event's task type, and return
                    // to the main thread for the callback. These requests are not added to
                    // disposables, so stop does not cancel one that is already running.
                    when (event.task) {
                        // Register goes ahead only while the stored register mission value is 0.
                        // It passes hide = true, which skips the one-week age check and the guide
                        // dialog in requestAwardGuide.
                        PurseTaskType.Register -> {
                            // 注册
                            if (UserPreferences.getPurseMissionRegister2() != 0) return@subscribe
                            requestAwardGuide(true)
                        }
                        // RegisterSelf also stops when taskSent is true. It passes hide = false,
                        // so both the account-age check and the guide dialog apply.
                        PurseTaskType.RegisterSelf -> {
                            if (taskSent || UserPreferences.getPurseMissionRegister2() != 0) {
                                return@subscribe
                            }
                            requestAwardGuide(false)
                        }
                        PurseTaskType.PushOpen -> {
                            // 推送开启
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        // The request carries the verifier's maxLines, hint and
                                        // label plus the installed black- and white-listed
                                        // packages; this branch passes no durations argument.
                                        apiComponent.apiService.missionPush(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray())
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        // A success moves the push-open counter by +1 and an error
                                        // routed to onError moves it by -1, so the stored value
                                        // tracks successes minus reported failures.
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.updatePushOpenCount(1)
                                        }

                                        // Errors with code -1 never reach this method, because
                                        // TaskCallback.showError filters them out, so in that case
                                        // the counter is left unchanged.
                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.updatePushOpenCount(-1)
                                        }
                                    })
                        }
                        // The same pipeline as PushOpen, sent to missionSing, with the sing
                        // counter moved by +1 on success or -1 on error.
                        PurseTaskType.SingOnce -> {
                            // 唱歌
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionSing(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray())
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.updateSingCount(1)
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.updateSingCount(-1)
                                        }
                                    })
                        }
                        // Watch sends durations = 20 to missionView and moves the watch counter by
                        // +1 or -1.
                        PurseTaskType.WatchOnce -> {
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionView(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(),
                                                        durations = 20)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.updateWatchCount(1)
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.updateWatchCount(-1)
                                        }
                                    })
                        }
                        // Share uses missionShare with no durations argument and moves the share
                        // counter by +1 or -1.
                        PurseTaskType.ShareOnce -> {
                            // 分享
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionShare(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray())
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.updateShareCount(1)
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.updateShareCount(-1)
                                        }
                                    })
                        }
                        // The listen branches share missionListen and differ only in durations (60
                        // here, then 180, 600 and 1200) and in which timestamp they record.
                        PurseTaskType.Listen1Min -> {
                            // 1分钟
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionListen(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(),
                                                        durations = 60)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            // The timestamp is written on success and on error
                                            // alike, so a failed request records its attempt time
                                            // just as a success does.
                                            UserPreferences.setListen1MinTime(System.currentTimeMillis())
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.setListen1MinTime(System.currentTimeMillis())
                                        }
                                    })
                        }
                        // The same as Listen1Min with durations = 180, recording the Listen3Min
                        // timestamp.
                        PurseTaskType.Listen3Min -> {
                            // 3分钟
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionListen(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(),
                                                        durations = 180)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.setListen3MinTime(System.currentTimeMillis())
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.setListen3MinTime(System.currentTimeMillis())
                                        }
                                    })
                        }
                        // The same as Listen1Min with durations = 600, recording the Listen10Min
                        // timestamp.
                        PurseTaskType.Listen10Min -> {
                            // 10分钟
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionListen(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(),
                                                        durations = 600)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.setListen10MinTime(System.currentTimeMillis())
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.setListen10MinTime(System.currentTimeMillis())
                                        }
                                    })
                        }
                        // KtvStay30S sends durations = 600 to missionKtv and moves the KTV-stay
                        // counter by +1 or -1.
                        PurseTaskType.KtvStay30S -> {
                            // ktv停留
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionKtv(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(),
                                                        durations = 600)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.updateKtvStayCount(1)
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.updateKtvStayCount(-1)
                                        }
                                    })
                        }
                        // Comment sends durations = 600 to missionComment and moves the comment
                        // counter by +1 or -1.
                        PurseTaskType.CommentOnce -> {
                            // 评论
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionComment(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(),
                                                        durations = 600)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.updateCommentCount(1)
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.updateCommentCount(-1)
                                        }
                                    })
                        }
                        // The same as Listen1Min with durations = 1200, recording the Listen20Min
                        // timestamp.
                        PurseTaskType.Listen20Min -> {
                            // 听歌20分钟
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionListen(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(),
                                                        durations = 1200)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.setListen20MinTime(System.currentTimeMillis())
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.setListen20MinTime(System.currentTimeMillis())
                                        }
                                    })
                        }
                        // The level-up branches send durations = null and a level of 3, 10 or 20
                        // to missionLevelUp, and each keeps its own counter.
                        PurseTaskType.UserLevelUp3 -> {
                            // 提升三级
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionLevelUp(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(), durations = null, level = 3)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.updateLevelUp3Count(1)
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.updateLevelUp3Count(-1)
                                        }
                                    })
                        }
                        // Level 10 variant of the level-up request, with its own counter.
                        PurseTaskType.UserLevelUp10 -> {
                            // 提升10级
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionLevelUp(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(), durations = null, level = 10)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.updateLevelUp10Count(1)
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.updateLevelUp10Count(-1)
                                        }
                                    })
                        }
                        // Level 20 variant of the level-up request, with its own counter.
                        PurseTaskType.UserLevelUp20 -> {
                            // 提升20级
                            SafetyVerifier.verify(App.INSTANCE, false)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(Schedulers.io())
                                    .flatMap {
                                        apiComponent.apiService.missionLevelUp(
                                                PurseTaskRequest(it.maxLines, it.hint, it.label,
                                                        installedBlackApps.toTypedArray(),
                                                        installedWhiteApps.toTypedArray(), durations = null, level = 20)
                                        )
                                    }
                                    .map { TaskDialogBean(event.task, it) }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : TaskCallback() {
                                        override fun addHandler(taskMsg: TaskMsgBean?) {
                                            super.addHandler(taskMsg)
                                            UserPreferences.updateLevelUp20Count(1)
                                        }

                                        override fun onError(message: String?) {
                                            super.onError(message)
                                            UserPreferences.updateLevelUp20Count(-1)
                                        }
                                    })
                        }
                        else -> {
                        }
                    }
                })
        // A KtvStayEvent is removed from the cache and then forwarded to
        // RewardTaskManager.postKtvStay30SEvent.
        disposables.add(CacheManager.getInstance().get(KtvStayEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    CacheManager.getInstance().remove(KtvStayEvent::class.java)
                    RewardTaskManager.postKtvStay30SEvent()
                })
        // Opens PurseTaskActivity for the stored TaskDialogBean. It uses the top activity as the
        // context while that activity is alive, and otherwise App.INSTANCE.
        disposables.add(CacheManager.getInstance().get(PurseDialogEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    CacheManager.getInstance().remove(PurseDialogEvent::class.java)
                    val activity = StateManager.getInstance().topActivity
                    if (ActivityUtils.isActivityAlive(activity)) {
                        // The !! relies on isActivityAlive returning true only for a non-null
                        // activity.
                        PurseTaskActivity.start(activity!!, event.task)
                    } else {
                        PurseTaskActivity.start(App.INSTANCE, event.task)
                    }
                })
    }

    /**
     * Disposes the event subscriptions added by start and subscribeProfileTasks; mission requests
     * already running still reach their callbacks.
     */
    fun stop() {
        LogUtils.warn("RewordsTask", "stop")
        disposables.clear()
    }

    /**
     * The base observer for every mission request. onSuccess hands the bean to handleResult, which
     * queues a PurseDialogEvent when task info is present and then calls addHandler. Subclasses
     * override addHandler and onError to update UserPreferences.
     */
    open class TaskCallback : ApiObserver<TaskDialogBean>() {

        /**
         * These overrides replace the ApiObserver versions with no-ops for the mission requests.
         */
        override fun onFinish() {}
        override fun onDestroy2() {}

        override fun onSuccess(t: TaskDialogBean) {
            handleResult(t)
        }

        /**
         * A null bean, or a bean whose taskInfo is null, skips the dialog event, but addHandler
         * still runs with null, so the success counters move even when there is nothing to show.
         */
        open fun handleResult(result: TaskDialogBean?) {
            if (result != null && result.taskInfo != null) {
                // Removing first leaves at most one pending PurseDialogEvent, the newest, for the
                // subscriber registered in start.
                CacheManager.getInstance().remove(PurseDialogEvent::class.java)
                CacheManager.getInstance().put(PurseDialogEvent(result))
            }
            addHandler(result?.taskInfo)
        }

        open fun addHandler(taskMsg: TaskMsgBean?) {}
        open fun onError(message: String?) {}
        /**
         * A code of -1 is dropped here. Any other code reaches onError with its message, which is
         * where subclasses roll back their counters. For example, showError(500, msg) calls
         * onError(msg), while showError(-1, msg) does nothing.
         */
        override fun showError(code: Int, message: String?) {
            if (code != -1) {
                onError(message)
            }
        }
    }

    /**
     * Through lazy, the list is parsed and filtered once, on first access, and then reused; later
     * changes to the stored list or to the installed packages are not seen while the process
     * lives. If parsing yields null, the list stays empty.
     */
    val installedBlackApps: List<String> by lazy {
        val packageList = ArrayList<String>()
        // The TypeToken keeps the ArrayList<String> generic type for Gson, which type erasure
        // would otherwise lose.
        val savedPackageList = Gsons.getGson().fromJson<ArrayList<String>>(AppPreferences2.getAppsBlackList2(), object : TypeToken<ArrayList<String>>() {}.type)
        // Only entries installed on this device are kept, in stored order and with duplicates
        // included.
        savedPackageList?.forEach { pack ->
            if (DeviceUtils2.isPackageInstalled(pack)) {
                packageList.add(pack)
            }
        }
        packageList
    }

    /**
     * Filtered lazily in the same way as installedBlackApps, but from the white list preference.
     */
    val installedWhiteApps: List<String> by lazy {
        val packageList = ArrayList<String>()
        val savedPackageList = Gsons.getGson().fromJson<ArrayList<String>>(AppPreferences2.getAppsWhiteList2(), object : TypeToken<ArrayList<String>>() {}.type)
        savedPackageList?.forEach { pack ->
            if (DeviceUtils2.isPackageInstalled(pack)) {
                packageList.add(pack)
            }
        }
        packageList
    }

    /**
     * Adds the invite subscribers only when at least four hours have passed since the stored
     * refresh time and the user is registered. Both gates are checked once, when this method is
     * called.
     */
    private fun subscribeProfileTasks() {
        // 邀请好友事件在上次更新时间后4小时执行
        if (System.currentTimeMillis() - UserPreferences.getPurseMissionInviteLastRefreshTime2() < 1000 * 60 * 60 * 4) return
        if (!UserManager.isRegisteredUser()) return

        disposables.add(CacheManager.getInstance().get(UserStateConstants::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // On a UserStateConstants change, the invite is requested only if it has not
                    // yet run for the current user id and the friends guide should show.
                    if (missionInviteText == UserManager.getCurrentUserId()) return@subscribe
                    if (!UserGuideStateManager.shouldShowFriendsGuide()) {
                        return@subscribe
                    }
                    requestMissionInvite()
                })
        disposables.add(CacheManager.getInstance().get(UserStateDefaults::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // On a UserStateDefaults change, the friends-guide check is skipped; only a
                    // user id the invite has not yet run for is needed.
                    if (missionInviteText == UserManager.getCurrentUserId()) return@subscribe
                    requestMissionInvite()
                }
        )
    }

    /**
     * Records the user id before the request is made, so a failing request still blocks another
     * attempt for this user until the id changes. The invite time is written on both success and
     * error.
     */
    private fun requestMissionInvite() {
        missionInviteText = UserManager.getCurrentUserId()
        // The reply goes through RxCache's write-through transformer before it is wrapped as an
        // InviteNew TaskDialogBean.
        apiComponent.apiService.missionInvite()
                .compose(RxCache.getWriteThroughTransformer())
                .map { TaskDialogBean(PurseTaskType.InviteNew, it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : TaskCallback() {
                    override fun addHandler(taskMsg: TaskMsgBean?) {
                        super.addHandler(taskMsg)
                        UserPreferences.setMissionInviteTime(System.currentTimeMillis())
                    }

                    override fun onError(message: String?) {
                        super.onError(message)
                        UserPreferences.setMissionInviteTime(System.currentTimeMillis())
                    }
                })
    }

    /**
     * Chains the register mission: fetch the guide config, decide whether to continue, run
     * SafetyVerifier with true, send missionRegister, then report through TaskCallback as a
     * Register task. hide = true skips the age check and the dialog, but not the closed check.
     */
    private fun requestAwardGuide(hide: Boolean) {
        apiComponent.apiService.missionAwardGuide()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // Order matters. closed is tested first, so a closed config fails even when
                    // hide is true; only after that does hide short-circuit the rest.
                    when {
                        it.closed == true -> {
                            Observable.error<Boolean>(IOException())
                        }
                        // Past hide, createdOn is treated as seconds and scaled to ms before
                        // 604,800,000 ms (1000 * 60 * 60 * 24 * 7, which fits in Int) is added.
                        // For example, createdOn = 2,000,000 gives 2,604,800,000 ms, and any later
                        // current time yields ApiException(-1001, ""). A null createdOn counts as
                        // 0, so it fails this check.
                        hide -> {
                            Observable.just(true)
                        }
                        (it.createdOn ?: 0L) * 1000 + 1000 * 60 * 60 * 24 * 7 < System.currentTimeMillis() -> {
                            // 注册超过一周则返回错误
                            Observable.error<Boolean>(ApiException(-1001, ""))
                        }
                        else -> checkDialogCondition(it)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // Verification runs on the main thread once the condition emits true; this
                    // call passes true, where the mission branches pass false.
                    SafetyVerifier.verify(App.INSTANCE, true)
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    // The register request uses the same PurseTaskRequest fields as the PushOpen
                    // branch, with no durations argument.
                    apiComponent.apiService.missionRegister(
                            PurseTaskRequest(it.maxLines, it.hint, it.label,
                                    installedBlackApps.toTypedArray(),
                                    installedWhiteApps.toTypedArray())
                    )
                }
                .map { TaskDialogBean(PurseTaskType.Register, it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : TaskCallback() {
                    // A success counts one invite reward and records its time.
                    override fun addHandler(taskMsg: TaskMsgBean?) {
                        super.addHandler(taskMsg)
                        UserPreferences.updateInviteRewardCount(1)
                        UserPreferences.setInviteRewardTime(System.currentTimeMillis())
                    }

                    // A failure decrements the invite reward count. The message is shown as a
                    // toast only when it is non-blank and either hide is true or the verify type
                    // is not 99.
                    override fun onError(message: String?) {
                        super.onError(message)
                        UserPreferences.updateInviteRewardCount(-1)
                        if ((hide || AppPreferences2.getUseVerifyType2() != 99)
                                && !message.isNullOrBlank()) {
                            ToastUtils.show(message)
                        }
                    }

                })
    }

    /**
     * Returns true at once when the verify type is 99. Otherwise it needs a non-null guideRegister
     * and a live top activity, and shows a RewardTipsDialog whose click emits true. A null config,
     * a missing guideRegister or a dead activity yields an IOException instead.
     */
    private fun checkDialogCondition(config: PurseGuideConfig?): Observable<Boolean> {
        // 验证类型为99时直接通过
        if (AppPreferences2.getUseVerifyType2() == 99) {
            return Observable.just(true)
        }
        val activity = StateManager.getInstance().topActivity
        val t = config?.guideRegister
        return if (t != null) {
            if (ActivityUtils.isActivityAlive(activity)) {
                // The Observable never completes. Each click before disposal emits true, and the
                // flatMap downstream turns each emission into its own verify and register request.
                // If the dialog closes without a click, nothing is emitted and missionRegister is
                // never sent.
                Observable.create<Boolean> { emitter ->
                    val dailog = RewardTipsDialog(activity!!, R.style.RewardDialog)
                    dailog.setTitle(ResourceUtils.getString(R.string.reward_task_register_guide_title))
                    dailog.setIcon(t.image)
                    dailog.setMoney(t.awardMoney)
                    dailog.setActionText(ResourceUtils.getString(R.string.reward_task_validate_button))
                    dailog.setClickCallback {
                        // The isDisposed check stops a click from emitting once the subscriber has
                        // gone.
                        if (!emitter.isDisposed) {
                            emitter.onNext(true)
                        }
                        true
                    }
                    dailog.setTaskId("cashtaskguide")
                    // The dialog name is built from PurseTaskType.RegisterSelf, while the result
                    // of this flow is reported as a Register task.
                    dailog.setDialogName("mission_${PurseTaskType.RegisterSelf}")
                    dailog.setPageName(StateManager.getInstance().topPageSource)
                    dailog.show()
                }
            } else {
                Observable.error(IOException())
            }

        } else {
            Observable.error(IOException())
        }
    }
}
