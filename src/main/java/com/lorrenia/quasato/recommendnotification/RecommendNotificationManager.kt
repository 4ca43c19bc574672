/*
 * Builds, updates and cancels one custom recommendation notification posted under ID 1002, drawn
 * by a RemoteViews coloured with a device-dependent ColorScheme. showNotification validates a
 * bean, builds the notification on first use, registers under key 1 with PushPositionManager and
 * fills the views. updateNotification writes the text at once and loads the image on an io thread,
 * re-posting when the bitmap reaches the main thread. The notification, remoteViews, recommendBean
 * and theme fields are shared object state; cancelNotification clears the first two so the next
 * show rebuilds them.
 */
package com.lorrenia.quasato.recommendnotification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.lorrenia.common.utils.NotificationUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.push.positionmanage.NotificationCacheModel
import com.lorrenia.quasato.push.positionmanage.PushFeatureGate
import com.lorrenia.quasato.push.positionmanage.PushPositionManager
import com.lorrenia.quasato.recommendnotification.model.RecommendNotificationBean
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

object RecommendNotificationManager : PushPositionManager.PushPositionListener, LogRecordSource {
    private val TAG = javaClass.name
    private val notificationManager =
        QuasaToApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val context: Context = QuasaToApplication.getAppContext()

    /**
     * Null until createNotification runs and again after cancellation; notifyNotification does
     * nothing while it is null.
     */
    private var notification: Notification? = null
    private var remoteViews: RemoteViews? = null
    private var recommendBean: RecommendNotificationBean? = null

    private var theme: ColorScheme? = null

    override fun getPage(): String = "recommend_notification"

    override fun getSource(): String = ""


    /**
     * Returns without effect when the bean is null, the service reports notifications disabled, or
     * smId, description or nickName is null or empty.
     */
    fun showNotification(recommendNotificationBean: RecommendNotificationBean?) {
        if (recommendNotificationBean == null ||
            !RecommendNotificationService.isNotificationEnabled() ||
            recommendNotificationBean.smId.isNullOrEmpty() ||
            recommendNotificationBean.description.isNullOrEmpty() ||
            recommendNotificationBean.nickName.isNullOrEmpty()) {
            LogUtils.warn(TAG, "showNotification return")
            return
        }
        // The service is put in the foreground before the notification is built or updated.
        RecommendNotificationService.firstStart = false
        RecommendNotificationService.startNotificationForeground(context)
        if (notification == null) {
            createNotification()
        }
        // Key 1 is the same key CancelNotificationTask later removes.
        PushPositionManager.addListener(1, this)
        LogUtils.warn(TAG, "showNotification beanRecommend:$recommendNotificationBean  ")
        updateNotification(recommendNotificationBean)

        // A null tweetType is logged as an empty container_type; page and source resolve to
        // getPage and getSource.
        var map = HashMap<String, Any>()
        map.put("sm_id", recommendNotificationBean.smId ?: "")
        map.put("container_type", recommendNotificationBean.tweetType ?: "")

        EventLogger.getInstance().logShow(page, "card", source, map)
    }

    /**
     * Posts the live notification, then stamps the cached copy with the current time and puts it
     * back into PushPositionManager's queue.
     */
    override fun onNotificationReady(notificationCacheModel: NotificationCacheModel) {
        notifyNotification()
        notificationCacheModel.notification.`when` = System.currentTimeMillis()
        PushPositionManager.enqueue(notificationCacheModel)
    }

    /**
     * Refreshes the timestamp and re-posts under ID 1002; a RuntimeException from the system
     * service is logged rather than thrown.
     */
    private fun notifyNotification() {
        val notification = this.notification ?: return
        try {
            notification.`when` = System.currentTimeMillis()
            notificationManager.notify(1002, notification)
            LogUtils.warn(TAG, "notifyNotification NOTIFICATION_ID:1002  ")
        } catch (ex: RuntimeException) {
            AppLog.error(TAG, ex)
        }

    }


    fun getNotification(): Notification? {
        if (notification == null) {
            createNotification()
        }
        return notification
    }

    /**
     * The theme is chosen first because the colour calls below read it; the same RemoteViews serve
     * as both collapsed and expanded content.
     */
    private fun createNotification() {
        applyThemeColors()
        val builder = NotificationCompat.Builder(context, "7")
        val packageName = context.packageName
        remoteViews = RemoteViews(packageName, R.layout.recommend_notification)
        remoteViews?.setTextColor(R.id.recommend_notification_title, ResourceUtils.getColor2(theme?.titleColor ?: 0))
        remoteViews?.setTextColor(R.id.recommend_notification_content,
            ResourceUtils.getColor2(theme?.subtitleColor ?: 0))
        remoteViews?.setInt(R.id.recommend_notification_layout, "setBackgroundResource", theme?.backgroundColor ?: 0)
        bindClickActions()
        builder.setContent(remoteViews)
            .setCustomBigContentView(remoteViews)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setGroup("NOTIFICATION_GROUP_RECOMMEND")
            .setColor(Color.WHITE)
            .setOnlyAlertOnce(true)
        notification = builder.build()
        // A clone tagged with ID 1002 and key 1 is queued only when PushFeatureGate reports
        // support; otherwise the notification is built but not queued.
        if (notification != null && PushFeatureGate.isNotificationSupported()) {
            PushPositionManager.enqueue(NotificationCacheModel(1002,
                notification!!.clone(),
                1,
                80))
        }
        LogUtils.warn(TAG, "createNotification")
    }

    private fun bindClickActions() {
        bindOpenIntent()
        bindRefreshIntent()
    }

    /**
     * Reads recommendBean, which is still null on the very first build, so the extras are null
     * until updateNotification stores the bean and calls this again.
     */
    private fun bindOpenIntent() {
        val openIntent = Intent(context, RecommendNotificationReceiver::class.java)
        openIntent.action = "com.lorrenia.quasato.action.recommend.open"
        openIntent.putExtra("key_sm_id", recommendBean?.smId)
        openIntent.putExtra("key_twitter_type", recommendBean?.tweetType)
        // FLAG_UPDATE_CURRENT keeps the PendingIntent for request code 7 but replaces its extras,
        // so the latest smId and tweetType reach the receiver.
        val openPendingIntent =
            PendingIntent.getBroadcast(context, 7, openIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews?.setOnClickPendingIntent(R.id.recommend_notification_layout, openPendingIntent)
    }

    private fun bindRefreshIntent() {
        val refreshIntent = Intent(context, RecommendNotificationReceiver::class.java)
        refreshIntent.action = "com.lorrenia.quasato.action.recommend.refresh"
        // FLAG_CANCEL_CURRENT discards any earlier refresh PendingIntent before making a new one;
        // the icon and its frame both fire it.
        val refreshPendingIntent =
            PendingIntent.getBroadcast(context, 6, refreshIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        remoteViews?.setOnClickPendingIntent(R.id.recommend_notification_refresh, refreshPendingIntent)
        remoteViews?.setOnClickPendingIntent(R.id.recommend_notification_refresh_frame, refreshPendingIntent)
    }

    /**
     * Also resets the refresh icon to its unpressed bitmap, undoing onRefreshPressed.
     */
    private fun updateNotification(recommendNotificationBean: RecommendNotificationBean) {
        this.recommendBean = recommendNotificationBean
        remoteViews?.setTextViewText(R.id.recommend_notification_title, recommendNotificationBean.nickName)
        remoteViews?.setTextViewText(R.id.recommend_notification_content, recommendNotificationBean.description)

        remoteViews?.setImageViewBitmap(R.id.recommend_notification_refresh,
            ResourceUtils.getBitmap2(R.drawable.icon_recommend_notification_refresh))

        // The play overlay shows only when tweetType equals "video"; any other value, including
        // null, hides it.
        remoteViews?.setViewVisibility(R.id.recommend_notification_icon_play,
            if (recommendNotificationBean.tweetType == "video") {
                View.VISIBLE
            } else {
                View.GONE
            })

        if (TextUtils.isEmpty(recommendNotificationBean.img?.url)) {
            // With no image URL, the icon falls back to the background colour resource.
            remoteViews?.setImageViewResource(R.id.recommend_notification_icon,
                R.color.recommend_notification_bg_color)
        } else {
            val currentThread = Thread.currentThread()
            AppLog.debug("CurrentThread:${currentThread.name}")
            // RecommendIconLoader runs on the io scheduler and IconDisplayConsumer on the main
            // thread; the subscription is not stored, so nothing disposes it.
            Single.just(recommendNotificationBean.img?.url ?: "")
                .map(RecommendIconLoader(recommendNotificationBean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(IconDisplayConsumer, LoadErrorConsumer)
        }

        // Rebinds the open action now that recommendBean holds this bean, then posts the text
        // before the image finishes.
        bindOpenIntent()
        notifyNotification()
        LogUtils.warn(TAG, "updateNotification")
    }

    /**
     * Swaps in the pressed refresh bitmap and re-posts; the next updateNotification restores the
     * normal one.
     */
    fun onRefreshPressed() {
        remoteViews?.setImageViewBitmap(R.id.recommend_notification_refresh,
            ResourceUtils.getBitmap2(R.drawable.icon_recommend_notification_refresh_pressed))
        notifyNotification()
    }

    /**
     * Checks run in order: Xiaomi devices get TransparentColorScheme whatever the text colour,
     * then unreadable default text selects DarkNotificationTheme, else LightColorScheme.
     */
    private fun applyThemeColors() {
        theme = when {
            DeviceUtils2.isXiaomi() -> {
                AppLog.info("theme notification miui")
                TransparentColorScheme()
            }
            NotificationUtils.isTextColorUnreadable(context) -> {
                AppLog.info("theme notification dark")
                DarkNotificationTheme()
            }
            else -> {
                AppLog.info("theme notification light")
                LightColorScheme()
            }
        }
    }

    /**
     * Posting to the main thread, where IconDisplayConsumer also runs, keeps teardown from
     * interleaving with a bitmap update.
     */
    fun cancelNotification() {
        AndroidSchedulers.mainThread().scheduleDirect(CancelNotificationTask)
    }

    /**
     * recommendBean and theme survive; the next showNotification or getNotification rebuilds the
     * views and notification.
     */
    private object CancelNotificationTask : Runnable {
        override fun run() {
            PushPositionManager.removeById(1002)
            PushPositionManager.removeListener(1)
            notificationManager.cancel(1002)
            remoteViews = null
            notification = null
            LogUtils.warn(TAG, "cancelNotification")
        }
    }

    /**
     * Ignores its String argument and loads bean.img's url through Glide at 144 by 144 pixels,
     * blocking in get(); a failure throws to LoadErrorConsumer.
     */
    private class RecommendIconLoader(private val bean: RecommendNotificationBean) : Function<String, Bitmap> {

        override fun apply(t: String): Bitmap {
            return GlideSdk.with(context.applicationContext).asBitmap()
                .load(bean.img?.url)
                .submit(144, 144)
                .get()
        }

    }

    /**
     * If cancellation came first, remoteViews is null and notifyNotification returns early, so
     * nothing is posted.
     */
    private object IconDisplayConsumer : Consumer<Bitmap> {
        override fun accept(it: Bitmap) {
            remoteViews?.setImageViewBitmap(R.id.recommend_notification_icon, it)
            notifyNotification()
        }
    }

    /**
     * On failure the icon keeps whatever it showed before.
     */
    private object LoadErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            //load pic failed
        }
    }
}
