/*
 * Keeps process-wide guide state in plain in-memory boolean flags. The dismiss and complete
 * methods set these flags, and the shouldShow queries combine them with AppPreferences2 guide
 * settings. Three readiness setters feed scheduleReadyTimer, which after 300 ms puts a
 * UserStateConstants instance into CacheManager. resetDismissed puts a UserStateDefaults instance
 * there.
 */
package com.lorrenia.quasato.user.state

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.cache.CacheManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.TimerTask

object UserGuideStateManager {
    private val mDispose by lazy { CompositeDisposable() }
    /**
     * A daemon Timer, created on the first schedule, so ReadyCheckTask runs off the main thread.
     */
    private val readyTimer by lazy { Timer(true) }
    private var completed = false
    /**
     * Public and writable. While it is true, shouldShowGuide, shouldShowFriendsGuide and
     * everything built on them return false.
     */
    var dismissed = false
    private var finishedByUser = false
    private var skipForever = false
    private var accountReady = false
    private var permissionReady = false
    private var profileReady = false
    private var userSkipped = false

    // Posts an event once all readiness flags have been set.
    class ReadyCheckTask : TimerTask() {
        override fun run() {
            CacheManager.getInstance().put(UserStateConstants())
        }
    }

    fun addDisposable(dispose: Disposable) {
        mDispose.add(dispose)
    }

    fun clearDisposables() {
        mDispose.clear()
    }

    /**
     * With isForever, only skipForever is set, which stops later ready markers. Otherwise the call
     * records a user skip and finish. Both cases set dismissed.
     */
    fun dismissGuide(isForever: Boolean = false) {
        if (isForever) {
            skipForever = true
        } else {
            userSkipped = true
            finishedByUser = true
        }
        dismissed = true
    }

    fun completeGuide() {
        dismissGuide(false)
        completed = true
    }

    /**
     * Uses the default false, so it counts as a user skip and finish, not a forever skip.
     */
    fun finishGuide() {
        AppPreferences2.setFloatWindowShowGuide(true)
        dismissGuide()
    }

    fun setPermissionReady(isReady: Boolean) {
        // Only an actual change reaches scheduleReadyTimer. For example, calling
        // setPermissionReady(true) twice schedules at most once.
        if (permissionReady == isReady) {
            return
        }
        permissionReady = isReady
        scheduleReadyTimer()
    }

    fun setAccountReady(isReady: Boolean) {
        if (accountReady == isReady) {
            return
        }
        accountReady = isReady
        scheduleReadyTimer()
    }

    fun setProfileReady(isReady: Boolean) {
        if (profileReady == isReady) {
            return
        }
        profileReady = isReady
        scheduleReadyTimer()
    }

    /**
     * Each call with all three flags true schedules a new task; flipping a flag off and on again
     * posts the marker a second time.
     */
    private fun scheduleReadyTimer() {
        // Once skipForever is set, no marker is posted whatever the flags say.
        if (skipForever) {
            return
        }
        if (permissionReady && accountReady && profileReady) {
            // Posts the marker 300 ms later on one shared daemon Timer thread.
            readyTimer.schedule(ReadyCheckTask(), 300)
        }
    }

    fun updateUserSkipped(skipped: Boolean) {
        userSkipped = skipped
    }

    /**
     * Only dismissed is cleared, so a set finishedByUser still keeps shouldShowFriendsGuide false.
     */
    fun resetDismissed() {
        dismissed = false
        CacheManager.getInstance().put(UserStateDefaults())
    }

    fun skipByUser() {
        userSkipped = true
        dismissGuide(false)
    }

    fun markCompleted() {
        completed = true
    }

    fun dismissOnce() {
        dismissed = true
    }

    fun dismissSilently() {
        dismissed = true
    }

    fun shouldShowGuide(): Boolean {
        return !completed && !dismissed && AppPreferences2.getAdShowGuide2()
    }

    fun shouldShowFriendsGuide(): Boolean {
        return !finishedByUser && !dismissed && AppPreferences2.getAdShowGuide2()
    }

    fun shouldShowOnLaunch(): Boolean {
        // Adds the userSkipped check, which updateUserSkipped(false) can clear again.
        return !userSkipped && shouldShowFriendsGuide()
    }

    fun canShowWithPermission(isReady: Boolean): Boolean {
        // All three must hold: the friends guide is allowed, the float-window guide preference is
        // off or the caller is ready, and the player floating window is open.
        return shouldShowFriendsGuide() && (!AppPreferences2.getFloatWindowShowGuide2() || isReady) && AppRouter.isPlayerFloatingWindowOpen()
    }
}
