/*
 * Decides when to show the join-family guide dialog on the main screen, and fetches the data for
 * it. onMainActivityShown runs checkAndFetchGuide. That check needs suppression or the first
 * launch, more than two hours since the last show, the guide state manager's approval, a
 * non-anonymous user and no family id. It then either reuses the cached pendingGuide, if the last
 * pull was within two hours, or loads a fresh model through a write-through cache transformer.
 * GuideLoadCallback caches that result, records the pull time and calls showGuideDialog, which
 * applies the model's show-count and cooldown limits. State is kept in this singleton's fields and
 * in UserPreferences timestamps.
 */
package com.lorrenia.quasato.guide.family

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.guide.family.bean.JoinFamilyGuideModel
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager

object FamilyGuideManager {
    /**
     * Holds a guide model set from outside or by a successful load, and is cleared just before a
     * dialog is shown.
     */
    private var pendingGuide: JoinFamilyGuideModel? = null
    /**
     * Set true when refreshSuppression finds the app not in the foreground; after the first launch
     * it is the only way past the first gate in checkAndFetchGuide.
     */
    private var guideSuppressed = false
    /**
     * Lets the first check pass without suppression; it becomes false once the user checks pass,
     * even if no dialog follows.
     */
    private var firstLaunch = true
    private var foreground = true

    /**
     * Lazy, so the app component is only asked for the service on first use.
     */
    private val httpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }

    /** 设置预缓存的 Guide 数据 */
    fun setPendingGuide(guide: JoinFamilyGuideModel?) {
        pendingGuide = guide
    }

    /** 满足条件时加载 Guide 数据并弹窗 */
    fun onMainActivityShown(activity: MainActivity) {
        foreground = false
        checkAndFetchGuide(activity)
    }

    fun onMainActivityHidden(activity: MainActivity) {
        foreground = true
    }

    /** 同步前后台抑制状态 */
    fun refreshSuppression(activity: MainActivity) {
        // Suppression simply mirrors the inverse of the application's foreground flag at the
        // moment of the call.
        guideSuppressed = !QuasaToApplication.isForeground()
    }

    // =====================================================
    // 拉取与弹窗
    // =====================================================

    private fun checkAndFetchGuide(activity: MainActivity) {
        // isShowIntervalElapsed is checked again in showGuideDialog, because on the network path
        // the dialog appears later.
        if (!((guideSuppressed || firstLaunch) && isShowIntervalElapsed() && UserGuideStateManager.shouldShowFriendsGuide())) {
            return
        }
        if (UserManager.isAnonymous()) return
        // A user with a non-empty family id never gets the guide.
        if (!UserManager.currentUser?.family?.familyId.isNullOrEmpty()) return

        firstLaunch = false

        // For example, with a pull 30 minutes ago and a cached model, the cache is shown; with a
        // pull 3 hours ago, a fresh load runs even if a model is cached.
        if (!isFetchIntervalElapsed() && pendingGuide != null) {
            showGuideDialog(activity, pendingGuide)
            return
        }

        val callback = GuideLoadCallback(activity)
        getApi().apiService.loadJoinFamilyGuide()
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(callback)
        UserGuideStateManager.addDisposable(callback.disposable)
    }

    /**
     * Repeats the activity and interval checks because it is also reached asynchronously from
     * GuideLoadCallback.
     */
    private fun showGuideDialog(activity: MainActivity, model: JoinFamilyGuideModel?) {
        if (ActivityUtils.isFinishing(activity)) return
        if (!isShowIntervalElapsed()) return
        if (!UserGuideStateManager.shouldShowFriendsGuide()) return

        val data = model ?: return
        val familyList = data.familyList
        if (familyList.isNullOrEmpty()) return

        val showTimes = UserPreferences.joinFamilyGuideShowTimes
        val lastShowTime = UserPreferences.lastShowJoinFamilyGuideTime
        val currentTime = System.currentTimeMillis()
        // cooldown is in minutes, so a cooldown of 30 gives 1,800,000 ms.
        val cooldownMs = data.cooldown * 60_000L

        // With showTimes 3 and 3 recorded shows, the guide is blocked for good. Because the
        // 120-minute interval has already been required, a cooldown under 120 minutes adds no
        // further delay.
        if (showTimes >= data.showTimes || currentTime - lastShowTime < cooldownMs) return

        pendingGuide = null

        // The count and time are saved before show(), so a dialog closed at once still counts.
        UserPreferences.joinFamilyGuideShowTimes = showTimes + 1
        UserPreferences.lastShowJoinFamilyGuideTime = currentTime

        // dismissOnce before showing and resetDismissed on dismiss bracket the dialog's lifetime.
        UserGuideStateManager.dismissOnce()
        val dialog = JoinFamilyGuideDialog(activity, data)
        dialog.setOnDismissListener {
            UserGuideStateManager.resetDismissed()
        }
        dialog.show()
    }

    // =====================================================
    // 工具
    // =====================================================

    private fun isShowIntervalElapsed(): Boolean {
        // 120 * 60,000 ms is 7,200,000 ms, or two hours; the comparison is strict.
        return System.currentTimeMillis() - UserPreferences.lastShowJoinFamilyGuideTime > 120 * 60_000L
    }

    private fun isFetchIntervalElapsed(): Boolean {
        return System.currentTimeMillis() - UserPreferences.lastPullFamilyGuideTime > 120 * 60_000L
    }

    private fun getApi(): HttpClient = this.httpClient

    // =====================================================
    // Callback
    // =====================================================

    private class GuideLoadCallback(private val activity: MainActivity) :
        ApiObserver<JoinFamilyGuideModel>() {
        /**
         * If the show is then blocked, a later check within two hours reuses the cached model
         * instead of fetching.
         */
        override fun onSuccess(model: JoinFamilyGuideModel) {
            // 先缓存，再尝试弹窗
            setPendingGuide(model)
            UserPreferences.lastPullFamilyGuideTime = System.currentTimeMillis()
            showGuideDialog(activity, model)
        }

        /**
         * On error, pendingGuide and the pull time stay unchanged, so the next passing check
         * fetches again.
         */
        override fun showError(code: Int, message: String?) {
            // Silent fail
        }

        override fun onFinish() {

        }

        override fun onDestroy2() {

        }
    }
}
