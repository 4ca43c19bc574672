/*
 * Posts a chat notification for a NotificationBean, first getting its large icon. showNotification
 * branches on targetImage: when it is set, NotificationBitmapLoader downloads the image on the io
 * scheduler and NotificationBitmapCallback receives the result on the main thread. Otherwise the
 * launcher icon is used straight away. Every non-null bean, even after a failed download, ends in
 * postNotification. That method builds an intent to the splash activity carrying the bean as JSON,
 * shows the notification and reports the outcome to ChatTrackHelper. The notification factory
 * reads channelId and notificationGroup when it fills new beans.
 */
package com.lorrenia.chatlib.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.lorrenia.chatlib.ChatTrackHelper
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.common.utils.NotificationUtils
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.glidesdk.GlideSdk
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

object ChatLocalNotificationManager {
    private val logTag = ChatLocalNotificationManager::class.java.simpleName

    var channelId: String = "chat"
        private set
    /**
     * Copied into NotificationBean.id by the factory; the setter is private and no code here
     * changes it.
     */
    var notificationGroup: String = "88888"
        private set

    fun showNotification(context: Context, notificationBean: NotificationBean?) {
        // A null bean produces no notification and no tracking event.
        if (notificationBean == null) return
        if (!notificationBean.targetImage.isNullOrEmpty()) {
            // Glide's blocking get() must stay off the main thread, so the load is subscribed on
            // the io scheduler and its result is observed back on the main thread, where
            // postNotification runs.
            Observable.create(NotificationBitmapLoader(context, notificationBean))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NotificationBitmapCallback(context, notificationBean))
        } else {
            val defaultIcon = ResourceUtils.getBitmap(R.mipmap.ic_launcher)
            postNotification(context, notificationBean, defaultIcon)
        }
    }

    private class NotificationBitmapLoader(
        private val context: Context,
        private val notificationBean: NotificationBean
    ) : ObservableOnSubscribe<Bitmap> {
        override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
            try {
                // Requests a 192 x 192 bitmap and waits for it; load or decode failures surface as
                // exceptions caught below.
                val bitmap = GlideSdk.getRequestManager(context).asBitmap()
                    .load(notificationBean.targetImage).submit(192, 192)
                    .get() // block
                if (bitmap != null) {
                    emitter.onNext(bitmap)
                    emitter.onComplete()
                } else {
                    // A null result is turned into an error, so the callback falls back to the
                    // launcher icon rather than receiving nothing.
                    emitter.onError(NullPointerException("bitmap is null"))
                }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    private class NotificationBitmapCallback(
        private val context: Context,
        private val notificationBean: NotificationBean
    ) : DisposableObserver<Bitmap>() {
        /**
         * A failed load still shows the notification, just with the launcher icon.
         */
        override fun onError(e: Throwable) {
            val defaultIcon = ResourceUtils.getBitmap(R.mipmap.ic_launcher)
            ChatLocalNotificationManager.postNotification(context, notificationBean, defaultIcon)
        }

        override fun onNext(t: Bitmap) {
            ChatLocalNotificationManager.postNotification(context, notificationBean, t)
        }

        /**
         * Nothing to do here, because onNext has already posted.
         */
        override fun onComplete() {}
    }

    fun postNotification(context: Context, notificationBean: NotificationBean, largeBitmap: Bitmap) {
        // Without a splash activity class the tap has no target, so nothing is posted and nothing
        // is tracked.
        val activityClass = ChatMessageHelper.splashActivityClass ?: return
        val intent = Intent(context, activityClass)
        // Reuses an existing instance of the activity by clearing the activities above it, instead
        // of stacking a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.setPackage(context.packageName)
        // The whole bean travels as JSON under key_data, so the opened activity can rebuild it.
        intent.putExtra("key_data", Gsons.get().toJson(notificationBean))
        // Despite its name, this flag turns true when anything in the try block throws, not only
        // the label lookup, and it is passed to tracking either way.
        var isAppLabelError = false
        try {
            // The cast throws ClassCastException when the label is a CharSequence that is not a
            // String, and the catch below handles it.
            val appLabel = context.packageManager.getApplicationLabel(context.applicationInfo) as String
            var title = appLabel
            if (!notificationBean.title.isNullOrEmpty()) {
                title = notificationBean.title
            }
            val packageName = context.applicationInfo.packageName
            // The bean's hashCode serves as both the PendingIntent request code and the
            // notification id, so an equal bean replaces the earlier notification. FLAG_ONE_SHOT
            // lets the intent fire only once.
            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationBean.hashCode(),
                intent, PendingIntent.FLAG_ONE_SHOT
            )
            val builder = androidx.core.app.NotificationCompat.Builder(context, "2")
                .setColor(ResourceUtils.getColor2(R.color.common_base_color))
                .setLargeIcon(largeBitmap)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(notificationBean.text)
                .setAutoCancel(true)
                .setSound(NotificationUtils.getSoundUri(packageName, 2))
                .setPriority(2)
                .setContentIntent(pendingIntent)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(notificationBean.hashCode(), builder.build())
        } catch (error: Exception) {
            AppLog.error(logTag, error)
            isAppLabelError = true
        }
        // Runs after both success and failure, so each call that gets past the splash check is
        // tracked exactly once.
        ChatTrackHelper.trackPushNotification(context, notificationBean, isAppLabelError)
    }
}
