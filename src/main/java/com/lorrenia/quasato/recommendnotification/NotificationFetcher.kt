/*
 * Throttles requests for recommendation-notification data and turns the replies into a shown
 * notification. fetch decides from the time since this instance's last request whether to call
 * loadRecommendNotifications. FetchCallback passes a successful model to
 * RecommendNotificationManager. It shows error toasts only for non-silent fetches, so background
 * refreshes fail quietly.
 */
package com.lorrenia.quasato.recommendnotification

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.recommendnotification.model.RecommendNotificationBean

class NotificationFetcher {
    companion object {
    }

    /**
     * Starts at 0, so the first unforced fetch of an instance always passes either gap check.
     */
    private var lastFetchTime: Long = 0
    private var api: HttpClient? = QuasaToApplication.getAppComponent().apiService

    fun fetch(silent: Boolean, forceForOnCreate: Boolean) {
        val callback = FetchCallback(silent)
        // A forced fetch skips both gap checks but still restarts the timer for later calls.
        if (forceForOnCreate) {
            api?.loadRecommendNotifications(callback)
            lastFetchTime = System.currentTimeMillis()
            return
        }

        if (silent) {
            // Silent fetches need a gap of more than 2 hours (7,200,000 ms) since the last
            // request.
            if (System.currentTimeMillis() - lastFetchTime > 1000 * 60 * 60 * 2) {
                api?.loadRecommendNotifications(callback)
                lastFetchTime = System.currentTimeMillis()
            }
        } else {
            // User-driven fetches only need more than 500 ms, which drops rapid repeated taps.
            if (System.currentTimeMillis() - lastFetchTime > 500) {
                api?.loadRecommendNotifications(callback)
                lastFetchTime = System.currentTimeMillis()
            }
        }
    }
}

class FetchCallback(private val silent: Boolean) : ApiObserver<RecommendNotificationBean>() {
    override fun onSuccess(model: RecommendNotificationBean) {
        RecommendNotificationManager.showNotification(model)
    }

    override fun showError(errorCode: Int, message: String) {
        if (!silent) ToastUtils.show(ResourceUtils.getString(R.string.recommend_notification_get_data_failed))
    }

    override fun onFinish() {
    }

    /**
     * Shows the no-network toast, and only for user-driven fetches.
     */
    override fun onDestroy2() {
        if (!silent) ToastUtils.show(ResourceUtils.getString(R.string.recommend_notification_no_network))
    }
}
