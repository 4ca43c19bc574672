/*
 * Handles the open and refresh actions sent from the recommendation notification, and only in the
 * main process. Open closes system dialogs, launches the splash deep link for the carried id and
 * forces a fetch that ignores throttling. Refresh tells RecommendNotificationManager and requests
 * a throttled, non-silent fetch. Both actions log a click event with the id and container type.
 * Unknown or empty actions are only logged.
 */
package com.lorrenia.quasato.recommendnotification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ProcessUtils
import com.lorrenia.framework.utils.SmLinks

class RecommendNotificationReceiver : BroadcastReceiver(), LogRecordSource {
    companion object {
        private val TAG = RecommendNotificationReceiver::class.java.name
    }

    /**
     * Created on first use and kept for the life of this receiver instance, so its throttle timer
     * covers only fetches made through this instance.
     */
    private val scheduler: NotificationFetcher? by lazy { NotificationFetcher() }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts that reach other processes are ignored, so fetching and notification work
        // happen only in the main process.
        if(!ProcessUtils.isMainProcess(context)){
            LogUtils.verbose(TAG, "onReceive not in main process")
            return
        }

        val action = intent.action
        if (TextUtils.isEmpty(action)) {
            LogUtils.verbose(TAG, " onReceive the action is null.")
            return
        }
        LogUtils.warn(TAG, " onReceive the action is, action:$action")

        // Missing extras become empty strings, so the deep link and the event params never receive
        // null.
        val smId = intent.getStringExtra("key_sm_id") ?: ""
        val containerType = intent.getStringExtra("key_twitter_type") ?: ""

        when (action) {
            "com.lorrenia.quasato.action.recommend.open" -> {
                // Closes system dialogs before the splash link is opened.
                context.sendBroadcast(Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
                DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.splash(smId))
                // Forced, so it runs even if a fetch happened moments ago.
                scheduler?.fetch(false, true)

                val params: MutableMap<String, Any> = HashMap()
                params["sm_id"] = smId
                params["container_type"] = containerType
                EventLogger.getInstance().click(page, "card", source, params)
                return
            }
            "com.lorrenia.quasato.action.recommend.refresh" -> {
                RecommendNotificationManager.onRefreshPressed()
                // Neither silent nor forced, so a second refresh within 500 ms of the last request
                // sends nothing.
                scheduler?.fetch(false, false)
                val params: MutableMap<String, Any> = HashMap()
                params["sm_id"] = smId
                params["container_type"] = containerType
                EventLogger.getInstance().click(page, "refresh_button", source, params)
                return
            }
            else -> {
                LogUtils.verbose(TAG, " onReceive the action is invalid,action:$action")
            }
        }
    }

    /**
     * Page and source returned here are the values passed to EventLogger.click above; source is
     * always empty.
     */
    override fun getPage(): String {
        return "recommend_notification"
    }

    override fun getSource(): String {
       return ""
    }
}
