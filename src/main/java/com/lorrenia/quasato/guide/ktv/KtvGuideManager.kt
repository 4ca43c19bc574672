/*
 * Decides when to fetch and show the KTV guide dialog in MainActivity. requestGuide reuses a
 * cached model or, outside the cooldown, starts one network request at a time. KtvGuideCallback
 * stores the result and its cooldown, then hands the model to showGuide. showGuide shows it only
 * while the activity is resumed, not finishing and on the model's scene, and then records the show
 * time that later cooldown checks compare against. All state lives in this singleton, so it is
 * shared across calls from any MainActivity.
 */
package com.lorrenia.quasato.guide.ktv

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.guide.ktv.bean.KtvGuideData
import com.lorrenia.quasato.guide.ktv.bean.KtvGuideModel
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager

object KtvGuideManager {

    private var guideEnabled = true
    private var cooldownMinutes = 0
    private var loading = false
    /**
     * Starts as true, so nothing shows until onResume has run.
     */
    private var paused = true

    private var scene = "sing"

    private var guideSuppressed = false

    private var cachedGuide: KtvGuideModel? = null

    private val httpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }

    /**
     * Switching to a different scene triggers a new request, or a retry of the cached model.
     * Setting the same scene again does nothing.
     */
    fun setScene(value: String, context: MainActivity) {
        if (value == scene) return
        KtvGuideManager.scene = value
        // 发起请求 见 KtvGuideCallback
        requestGuide(context)
    }

    fun tryShowGuide(context: MainActivity) {
        requestGuide(context)
    }

    fun onResume(context: MainActivity) {
        paused = false
    }

    fun onPause(context: MainActivity) {
        paused = true
    }

    /**
     * 刷新 suppress 值
     */
    fun refreshSuppression(context: MainActivity) {
        guideSuppressed = !QuasaToApplication.isForeground()
    }

    /**
     * 请求数据入口
     *
     */
    private fun requestGuide(context: MainActivity) {
        // loading is cleared only in the callback's onFinish, so a call made during a request is
        // dropped.
        if (loading) return
        // A cached model was fetched but not shown, for example because of a scene mismatch or a
        // pause. It is retried without a new request.
        if (cachedGuide != null) {
            showGuide(context, cachedGuide)
            return
        }
        // 冷却时间内不再请求
        if (wasShownRecently()) return
        loading = true
        httpClient.apiService.loadKtvGuide()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(KtvGuideCallback(context))
    }

    private fun showGuide(context: MainActivity, model: KtvGuideModel?) {
        if (ActivityUtils.isFinishing(context) || paused || model == null) return
        if (scene != model.scene) return
        // A forced model skips the friends-guide check and the promotion cooldown, but the KTV
        // show-time cooldown on the next line still applies.
        if (model.isForceShow || (UserGuideStateManager.shouldShowFriendsGuide() && isCooldownExpired())) {
            if (wasShownRecently()) return

            // The cache is cleared so the same model is not shown twice. Both timestamps get the
            // same time, so the app-promotion cooldown restarts as well.
            cachedGuide = null
            val currentTime = System.currentTimeMillis()
            UserPreferences.lastShowKtvGuideTime = currentTime
            AppPreferences2.setAppPromotionOpenTime(currentTime)
            val dialog = KtvGuideDialog(context, model)
            dialog.setOnDismissListener { UserGuideStateManager.resetDismissed() }
            dialog.show()
            UserGuideStateManager.dismissOnce()
        }
    }

    /**
     * cooldownMinutes is converted to milliseconds as a Long, so 30 minutes gives 1,800,000 ms.
     * With a cooldown of 0, any time after the last promotion counts as expired.
     */
    private fun isCooldownExpired() =
            System.currentTimeMillis() - AppPreferences2.appPromotionOpenTime > cooldownMinutes * 60000L

    /**
     * Before any response arrives the cooldown is 0, so this returns true only when the last show
     * time is not earlier than now.
     */
    private fun wasShownRecently(): Boolean {
        val last = UserPreferences.lastShowKtvGuideTime
        return System.currentTimeMillis() - last <= cooldownMinutes * 60000L
    }

    class KtvGuideCallback(private val context: MainActivity) : ApiObserver<KtvGuideData>() {

        override fun onSuccess(o: KtvGuideData) {
            handleGuideData(o)
        }


        fun handleGuideData(model: KtvGuideData) {
            cachedGuide = model.data
            // A response without a model sets the cooldown back to 0, and showGuide then returns
            // at once.
            cooldownMinutes = model.data?.cooldown ?: 0
            showGuide(context, cachedGuide)
        }

        override fun showError(code: Int, message: String?) {
        }

        override fun onDestroy2() {
        }

        override fun onFinish() {
            loading = false
        }
    }
}
