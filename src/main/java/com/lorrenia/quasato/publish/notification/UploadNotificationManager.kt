/*
 * Listens to publish task events and turns them into one system notification per recording,
 * keeping NotificationItem objects in an in-memory list. State changes create the item the first
 * time they see a recording and update its status text. Success and failure are applied after a
 * one-second delay on the main thread, and progress updates are throttled for each recording.
 * Every visual change goes through postNotification, which posts the item's built Notification
 * again under its id. Dismiss and retry broadcasts carry that id back, and removeNotification and
 * retry look up items by it; phase changes are also emitted on CacheManager as
 * UploadNotificationEvent.
 */
package com.lorrenia.quasato.publish.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.collection.ArrayMap
import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.publish.uncompleted.UncompletedPublishDialog
import com.lorrenia.quasato.publish.upload.BackgroundService
import com.lorrenia.quasato.publish.upload.PublishTaskListener
import com.lorrenia.quasato.publish.upload.PublishTaskManager
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.publish.upload.UploadState.STATE_INIT
import com.lorrenia.quasato.publish.upload.UploadState.STATE_PUBLISHING
import com.lorrenia.quasato.publish.upload.UploadState.STATE_PUBLISH_FAILED
import com.lorrenia.quasato.publish.upload.UploadState.STATE_PUBLISH_SUCCESS
import com.lorrenia.quasato.publish.upload.UploadState.STATE_SAVE_FAILED
import com.lorrenia.quasato.publish.upload.UploadState.STATE_SAVING

object UploadNotificationManager : PublishTaskListener {

    /**
     * Tracked items in creation order; lookups by recording id or notification id return the first
     * match.
     */
    private val notifications = mutableListOf<NotificationItem>()
    /**
     * Time in milliseconds of the last progress refresh for each recording id, read and written
     * only by the throttle in onProgressChanged.
     */
    private val lastUpdateTimes = ArrayMap<Long, Long>()

    private val mNotificationManager by lazy {
        App.INSTANCE.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Until this runs, no publish events reach this object and no notifications are shown.
     */
    fun registerListener() {
        PublishTaskManager.getInstance().addListener(this)
    }

    /**
     * Cancels the shown notifications but keeps the items in the list, so restoreNotifications can
     * post them again later.
     */
    fun cancelAll() {
        notifications.forEach {
            mNotificationManager.cancel(it.id)
        }
    }

    override fun onProgressChanged(recordingId: Long, progress: Int) {
        AppLog.info("recording: $recordingId, progress: $progress")
        // A missing entry defaults to 0, so the first progress value for a recording always
        // passes. Example: with the last refresh at 10000 ms, a call at 10600 with 40 is dropped,
        // while a call at 10600 with 100 or at 11000 with 45 is shown.
        val lastUpdateTime = lastUpdateTimes[recordingId] ?: 0L
        val now = System.currentTimeMillis()
        // Refresh at most once per second, but always show completion
        if (now - lastUpdateTime >= 1000 || progress == 100) {
            lastUpdateTimes.put(recordingId, now)
            updateProgress(recordingId, progress)
        }
    }

    override fun onStateChanged(recordingId: Long, state: UploadState) {
        AppLog.info("recording: $recordingId, state: $state")
        when (state) {
            STATE_INIT -> {
                // A new item is built and shown once while being created.
                if (findByRecordingId(recordingId) == null) {
                    getOrCreateNotification(recordingId)
                } else {
                    showNotification(recordingId)
                }
            }
            // Saving and publishing both go through updateStatus, which records STATE_PUBLISHING,
            // so findActiveNotification treats the item as active in either phase.
            STATE_SAVING -> {
                updateStatus(recordingId, ResourceUtils.getString(R.string.upload_notification_saving))
            }
            STATE_PUBLISHING -> {
                updateStatus(recordingId, ResourceUtils.getString(R.string.upload_notification_uploading))
            }
            STATE_PUBLISH_SUCCESS -> {
                // The delayed task looks the item up again when it runs, so an item removed during
                // the one-second wait gets no success update.
                showSuccessDelayed(recordingId)
            }
            STATE_SAVE_FAILED -> {
                showFailedDelayed(recordingId, ResourceUtils.getString(R.string.upload_notification_saving_fail))
            }
            STATE_PUBLISH_FAILED -> {
                showFailedDelayed(recordingId, ResourceUtils.getString(R.string.upload_notification_uploading_fail))
            }
            else -> {
            }
        }
    }

    private fun findByRecordingId(recordingId: Long) = notifications.firstOrNull { it.recordingId == recordingId }

    fun findById(id: Int) = notifications.firstOrNull { it.id == id }

    /**
     * Returns null when the repository has no recording for the id. The new item is added to the
     * list before showNotification runs, because showNotification calls back into this method and
     * must find it there rather than create a second item.
     */
    private fun getOrCreateNotification(recordingId: Long): NotificationItem? {
        val recording = RecordingRepository.getInstance().findRecordingById(recordingId) ?: return null
        var item = findByRecordingId(recordingId)
        if (item == null) {
            item = NotificationItem(recording.getId())
            item.setCoverUrl(recording.coverPath)
            item.title = recording.songName
            notifications.add(item)
            showNotification(recordingId)
        }
        return item
    }

    /**
     * Items in the initial, saving or publishing state count as active; the first such item in
     * list order is returned.
     */
    fun findActiveNotification() = notifications.firstOrNull {
        it.state == STATE_PUBLISHING || it.state == STATE_INIT || it.state == STATE_SAVING
    }

    /**
     * Builds fresh expanded and collapsed RemoteViews from the same layout, hiding the top group
     * in the collapsed one, and a Notification with dismiss and content intents. Attaching them to
     * the item and calling refreshViews copies the stored title, status, progress and cover into
     * the new views before posting. setOnlyAlertOnce keeps repeated posts under the same id from
     * alerting again.
     */
    private fun showNotification(recordingId: Long) {
        val item = getOrCreateNotification(recordingId) ?: return
        val notificationBuilder = NotificationCompat.Builder(App.INSTANCE, "1")
        val remoteViews = RemoteViews(App.INSTANCE.packageName, R.layout.notification_uploader)
        val collapsedViews = RemoteViews(App.INSTANCE.packageName, R.layout.notification_uploader)
        collapsedViews.setViewVisibility(R.id.vg_top, View.GONE)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        notificationBuilder.setCustomBigContentView(remoteViews)
        notificationBuilder.setCustomContentView(collapsedViews)
        notificationBuilder.setOngoing(false)
        notificationBuilder.setDeleteIntent(createDismissIntent(item.id))
        notificationBuilder.setOnlyAlertOnce(true)
        notificationBuilder.setContentIntent(createContentIntent(item.id))
        notificationBuilder.setGroup("key_push_notification_group")
        notificationBuilder.setGroupSummary(false)

        item.expandedViews = remoteViews
        item.collapsedViews = collapsedViews
        item.notification = notificationBuilder.build()
        item.refreshViews()
        postNotification(item)
        CacheManager.getInstance().emit(UploadNotificationEvent(item.id, 1))
    }

    private fun updateStatus(recordingId: Long, status: String) {
        val item = getOrCreateNotification(recordingId) ?: return
        item.statusText = status
        item.state = STATE_PUBLISHING
        postNotification(item)
    }

    /**
     * Items whose Notification has not been built yet are skipped, and a failing notify call is
     * reported to Bugly instead of crashing.
     */
    fun postNotification(item: NotificationItem) {
        val notification = item.notification ?: return
        try {
            mNotificationManager.notify(item.id, notification)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Posts every tracked item again, for example after cancelAll, catching each failure
     * separately so one failing item does not stop the rest.
     */
    fun restoreNotifications() {
        notifications ?: return
        notifications.forEach {
            try {
                mNotificationManager.notify(it.id, it.notification)
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }

    /**
     * Unlike the state handlers, progress never creates an item; updates for unknown recordings
     * are dropped.
     */
    private fun updateProgress(recordingId: Long, progress: Int) {
        val item = findByRecordingId(recordingId)
        if (item != null) {
            item.progress = progress
            postNotification(item)
        }
    }

    private fun showSuccessDelayed(recordingId: Long) {
        // Runs one second later on the main looper. The song title moves into the status line and
        // the title line is cleared.
        Handler(Looper.getMainLooper()).postDelayed({
            val item = findByRecordingId(recordingId) ?: return@postDelayed
            item.statusText = item.title
            item.title = ""

            val recording = RecordingRepository.getInstance().findRecordingById(recordingId)
            val recordingState = PublishTaskManager.getInstance().getTask(recording?.id ?: 0L)
            // Offer sharing only for video recordings with a known recording id
            if (recording != null && recording.isVideo == true && recordingState?.isLocal == true) {
                val recordingId = recording.recordingId
                if (recordingId.isNullOrEmpty()) {
                    item.showSuccess()
                } else {
                    item.showSuccessWithShare(recordingId)
                }
            } else {
                item.showSuccess()
            }
            item.state = STATE_PUBLISH_SUCCESS
            postNotification(item)
            CacheManager.getInstance().emit(UploadNotificationEvent(item.id, 2))
        }, 1000)
    }

    /**
     * Unlike success, failure goes through getOrCreateNotification, so a removed item is recreated
     * and shown as long as the recording still exists.
     */
    private fun showFailedDelayed(recordingId: Long, status: String) {
        Handler(Looper.getMainLooper()).postDelayed({
            val item = getOrCreateNotification(recordingId) ?: return@postDelayed
            item.showRetryAction(createRetryIntent(item.id))
            item.statusText = status
            item.state = STATE_PUBLISH_FAILED
            postNotification(item)
            CacheManager.getInstance().emit(UploadNotificationEvent(item.id, 2))
        }, 1000)
    }

    /**
     * The notification id is used as the request code so each item gets its own broadcast
     * PendingIntent; extras alone do not make intents differ, and with flags 0 a matching earlier
     * PendingIntent would be reused with its old extras.
     */
    private fun createDismissIntent(id: Int): PendingIntent {
        val intent = Intent(App.INSTANCE, UploadNotificationReceiver::class.java)
        intent.putExtra("key_notification_id", id)
        intent.action = "action_dismiss"
        return PendingIntent.getBroadcast(App.INSTANCE.applicationContext, id, intent, 0)
    }

    private fun createRetryIntent(id: Int): PendingIntent {
        val intent = Intent(App.INSTANCE, UploadNotificationReceiver::class.java)
        intent.putExtra("key_notification_id", id)
        intent.action = "action_retry"
        return PendingIntent.getBroadcast(App.INSTANCE.applicationContext, id, intent, 0)
    }

    /**
     * Opens the home link inside this app's package; request code 0 is shared, so every item gets
     * the same tap intent.
     */
    private fun createContentIntent(id: Int): PendingIntent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(SmLinks.home()))
        intent.setPackage(App.INSTANCE.packageName)
        return PendingIntent.getActivity(App.INSTANCE, 0, intent, 0)
    }

    /**
     * Drops the item from the list so later events create a new one; the event with code 3 is
     * emitted even when no item matched.
     */
    fun removeNotification(id: Int) {
        AppLog.info("remove notification $id")
        val item = notifications.firstOrNull {
            it.id == id
        }
        if (item != null) {
            notifications.remove(item)
        }
        CacheManager.getInstance().emit(UploadNotificationEvent(id, 3))
    }

    /**
     * With no network a toast is shown and nothing changes; otherwise the item returns to the
     * ongoing upload look and the background service restarts the publish task for its recording.
     */
    fun retry(id: Int) {
        AppLog.info("click retry")
        val item = findById(id)
        if (item != null) {
            if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
                ToastUtils.show(R.string.network_error_tips)
                return
            }
            item.showUploading()
            postNotification(item)
            BackgroundService.startPublish(App.INSTANCE, item.recordingId)
            CacheManager.getInstance().emit(UncompletedPublishDialog.PublishCompleteEvent())
        }
    }

}
