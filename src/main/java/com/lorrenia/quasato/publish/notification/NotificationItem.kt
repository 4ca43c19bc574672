/*
 * Holds the state of one upload notification for a recording and mirrors each change into two
 * RemoteViews layouts, a collapsed one and an expanded one. The manager builds the views and the
 * Notification, assigns them here, and then calls refreshViews so that values set earlier reach
 * the new views. After any change the notification must be posted again before the system shows
 * it. The show methods switch view visibility and replace the notification flags for the
 * uploading, failed and finished phases. The cover image loads asynchronously and posts the
 * notification again when it is ready.
 */
package com.lorrenia.quasato.publish.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.parseUri
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.publish.upload.UploadState.STATE_INIT

class NotificationItem(val recordingId: Long) {

    /**
     * Last cover URL applied; setCoverUrl compares against it so the same image is not loaded
     * twice.
     */
    private var coverUrl: String? = null
    /**
     * Each setter stores the value first so refreshViews can replay it, then writes both layouts
     * through safe calls, so before views are attached only the field changes. Progress is drawn
     * against a fixed maximum of 100 with percent text beside it, e.g. 42 shows a bar at 42 of 100
     * and "42%".
     */
    var progress = 0
        set(value) {
            field = value
            collapsedViews?.setProgressBar(R.id.progress, 100, value, false)
            collapsedViews?.setTextViewText(R.id.tv_progress, "$value%")
            expandedViews?.setProgressBar(R.id.progress, 100, value, false)
            expandedViews?.setTextViewText(R.id.tv_progress, "$value%")
        }
    var statusText: String? = null
        set(value) {
            field = value
            collapsedViews?.setTextViewText(R.id.tv_status, value)
            expandedViews?.setTextViewText(R.id.tv_status, value)
        }
    var title: String? = null
        set(value) {
            field = value
            collapsedViews?.setTextViewText(R.id.tv_title, value)
            expandedViews?.setTextViewText(R.id.tv_title, value)
        }
    var expandedViews: RemoteViews? = null
    var collapsedViews: RemoteViews? = null
    var notification: Notification? = null
    var state: UploadState = STATE_INIT
    /**
     * Notification id derived with Long.hashCode; for small non-negative recording ids such as 5
     * this is the id itself, 5.
     */
    val id: Int
        get() = recordingId.hashCode()

    /**
     * Self-assignment re-runs the setters to copy stored values into newly attached views.
     * statusText and the cover are re-applied here as well.
     */
    fun refreshViews() {
        progress = progress
        statusText = statusText
        title = title
        // The stored URL is cleared first so setCoverUrl loads the same cover into the new views.
        val url = coverUrl
        coverUrl = null
        setCoverUrl(url)
    }

    /**
     * Shows the retry button in the expanded layout's bottom group. The flags are assigned
     * outright, so FLAG_ONGOING_EVENT from showUploading is dropped and the notification can be
     * swiped away or auto-cancelled on tap.
     */
    fun showRetryAction(intent: PendingIntent) {
        collapsedViews?.setViewVisibility(R.id.progress, View.VISIBLE)
        expandedViews?.setViewVisibility(R.id.progress, View.VISIBLE)
        expandedViews?.setViewVisibility(R.id.vg_bottom, View.VISIBLE)
        expandedViews?.setOnClickPendingIntent(R.id.tv_retry, intent)
        notification?.flags = Notification.FLAG_AUTO_CANCEL
    }

    /**
     * Hides the bottom group that holds the retry button and marks the notification ongoing so it
     * stays while the upload runs.
     */
    fun showUploading() {
        collapsedViews?.setViewVisibility(R.id.progress, View.VISIBLE)
        expandedViews?.setViewVisibility(R.id.progress, View.VISIBLE)
        expandedViews?.setViewVisibility(R.id.vg_bottom, View.GONE)
        notification?.flags = Notification.FLAG_ONGOING_EVENT
    }

    fun showSuccess() {
        collapsedViews?.setViewVisibility(R.id.progress, View.GONE)
        expandedViews?.setViewVisibility(R.id.progress, View.GONE)
        collapsedViews?.setViewVisibility(R.id.vg_bottom, View.GONE)
        collapsedViews?.setViewVisibility(R.id.tv_success, View.VISIBLE)
        expandedViews?.setViewVisibility(R.id.tv_success, View.VISIBLE)
        notification?.flags = Notification.FLAG_AUTO_CANCEL
    }

    /**
     * Finishes like showSuccess but shows a share tip and replaces the tap target with a one-shot
     * activity intent that opens the splash screen with a playback link for the given id. Request
     * code 0 with FLAG_CANCEL_CURRENT means a newer share intent cancels any earlier one.
     */
    fun showSuccessWithShare(recordingId: String) {
        collapsedViews?.setViewVisibility(R.id.progress, View.GONE)
        expandedViews?.setViewVisibility(R.id.progress, View.GONE)
        collapsedViews?.setViewVisibility(R.id.vg_bottom, View.GONE)
        collapsedViews?.setViewVisibility(R.id.tv_success, View.VISIBLE)
        collapsedViews?.setTextViewText(R.id.tv_success, ResourceUtils.getString(R.string.publish_upload_share_tip))
        expandedViews?.setViewVisibility(R.id.tv_success, View.VISIBLE)
        expandedViews?.setTextViewText(R.id.tv_success, ResourceUtils.getString(R.string.publish_upload_share_tip))
        val intent = Intent(App.INSTANCE, SplashActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setData(SmLinks.playRecordingOld(recordingId, "", IntentSourceHelper.getFromPageSource(intent)).parseUri())
        notification?.contentIntent = PendingIntent.getActivity(App.INSTANCE, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT)
        notification?.flags = Notification.FLAG_AUTO_CANCEL
    }

    /**
     * Three outcomes: a null or empty URL shows the placeholder at once; a new URL with at least
     * one layout attached shows the placeholder and starts a Glide bitmap load; an unchanged URL,
     * or one given before any views exist, leaves the images as they are.
     */
    fun setCoverUrl(coverUrl: String?) {
        if (coverUrl.isNullOrEmpty()) {
            collapsedViews?.setImageViewResource(R.id.iv_cover, R.drawable.song_place_holder)
            expandedViews?.setImageViewResource(R.id.iv_cover, R.drawable.song_place_holder)
        } else if (coverUrl != this.coverUrl && (collapsedViews != null || expandedViews != null)) {
            collapsedViews?.setImageViewResource(R.id.iv_cover, R.drawable.song_place_holder)
            expandedViews?.setImageViewResource(R.id.iv_cover, R.drawable.song_place_holder)
            GlideSdk.getRequestManager(App.INSTANCE.applicationContext).asBitmap().load(coverUrl).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    collapsedViews?.setImageViewBitmap(R.id.iv_cover, resource)
                    expandedViews?.setImageViewBitmap(R.id.iv_cover, resource)
                    // RemoteViews changes do not reach the screen by themselves, so the
                    // notification is posted again once the bitmap is in place.
                    UploadNotificationManager.postNotification(this@NotificationItem)
                }
            })
        }
        // The URL is stored even when no views exist yet, so refreshViews can load it into views
        // attached later.
        this.coverUrl = coverUrl
    }

}
