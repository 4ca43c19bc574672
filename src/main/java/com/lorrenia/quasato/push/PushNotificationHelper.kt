/*
 * Builds a system notification from a NotificationBean and posts it. sendPushNotification first
 * gets a base builder that sets the tap intent, delete intent, sound, title and text. It then
 * picks one apply helper by mediaType; each helper adds an icon, style or custom RemoteViews to
 * that same builder and returns whether to post now. Images load with Glide submit().get(), which
 * blocks the calling thread until the bitmap is ready. For mediaTypes 12 and 13 with an image,
 * posting moves into an async Palette callback that recolors the view before posting.
 */
package com.lorrenia.quasato.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.common.utils.NotificationUtils
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.general.jump.drawGradient
import com.lorrenia.quasato.push.positionmanage.PushFeatureGate
import com.lorrenia.quasato.recommendnotification.ColorScheme
import com.lorrenia.quasato.recommendnotification.DarkNotificationTheme
import com.lorrenia.quasato.recommendnotification.LightColorScheme
import com.lorrenia.quasato.recommendnotification.TransparentColorScheme
import com.lorrenia.quasato.util.TextFormatter

fun sendPushNotification(mContext: Context, notificationBean: NotificationBean) {
    // Only NumberFormatException is caught here; any other exception escapes to the caller.
    try {
        val localPushId = notificationBean.localPushId
        // False means nothing is posted from this function, either because the type is unknown or
        // because the helper posts later itself.
        var continueDrawNotification = false
        // All branches below change this one builder, so base settings such as intents and sound
        // are already in place before a helper adds its layout.
        val builder = buildNotification(mContext, localPushId, notificationBean)
        when {
            notificationBean.mediaType == 0 -> {
                continueDrawNotification = applyLauncherIcon(builder)
            }
            notificationBean.mediaType == 1 -> {
                continueDrawNotification =
                    applyMediaLargeIcon(mContext, notificationBean, builder)
            }
            notificationBean.mediaType == 2 -> {
                continueDrawNotification =
                    applyBigPictureStyle(mContext, notificationBean, builder)
            }
            notificationBean.mediaType == 3 -> {
                continueDrawNotification =
                    applyRoundedLargeIcon(mContext, notificationBean, builder)
            }
            notificationBean.mediaType == 4 -> {
                continueDrawNotification =
                    applyFullImageView(mContext, notificationBean, builder)
            }
            notificationBean.mediaType == 5 -> {
                continueDrawNotification =
                    applyLargeWidthView(mContext, notificationBean, builder)
            }
            // 10 and 11 share one helper; the flag only picks the layout with the image at the
            // start side or the end side.
            notificationBean.mediaType == 10 -> {
                continueDrawNotification =
                    applySmallImageView(mContext, notificationBean, builder, localPushId, true)
            }
            notificationBean.mediaType == 11 -> {
                continueDrawNotification =
                    applySmallImageView(mContext, notificationBean, builder, localPushId, false)
            }
            // 12 and 13 likewise pick the start-side or end-side gradual layout.
            notificationBean.mediaType == 12 -> {
                continueDrawNotification =
                    applyGradualImageView(mContext, notificationBean, builder, localPushId, true)
            }
            notificationBean.mediaType == 13 -> {
                continueDrawNotification =
                    applyGradualImageView(mContext, notificationBean, builder, localPushId, false)
            }
            else -> {
                // Any other value, for example 6 or 9, posts nothing.
                continueDrawNotification = false
            }
        }
        // For 12 or 13 with an image URL the helper returns false and posts from its Palette
        // callback, which stops a second post here.
        if (continueDrawNotification) {
            postNotification(mContext, builder, localPushId, notificationBean)
        }
    } catch (e: NumberFormatException) {
        AppLog.error("invalid pushId", e)
    }
}

/**
 * Every post path ends here, both the synchronous one and the Palette callback.
 */
private fun postNotification(
    context: Context,
    builder: NotificationCompat.Builder,
    id: Int,
    bean: NotificationBean
) {
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.run {
        // The notification is built once, and the same object goes to the gate and to notify.
        val notification = builder.build()
        // PushFeatureGate.show gets the built notification and mediaType before the system posts
        // it.
        PushFeatureGate.show(id, notification, bean.mediaType)
        // Posting again with the same id replaces the earlier notification that has that id.
        notify(id, notification)
    }
}

private fun buildNotification(
    context: Context,
    id: Int,
    bean: NotificationBean
): NotificationCompat.Builder {
    // A tap opens SplashActivity, which receives the push data in the extras below.
    val intent = Intent(context, SplashActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // The whole bean goes in as Gson JSON under "key_data", so the receiver can rebuild it.
    intent.putExtra("key_data", Gsons.getGson().toJson(bean))
    intent.putExtra("key_notify_id", id)
    // The push id is also the request code, so each push gets its own PendingIntent;
    // FLAG_CANCEL_CURRENT drops an older one with the same id so the new extras apply, and
    // FLAG_ONE_SHOT allows only one use.
    val pendingIntent: PendingIntent =
        PendingIntent.getActivity(
            context,
            id,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT
        )
    // This may be null, and then no delete intent is set.
    val enhancedPendingIntent: PendingIntent? = PushFeatureGate.createDeleteIntent(context, bean)
    // Priority 2 is NotificationCompat.PRIORITY_MAX; the sound comes from the bean's sound code
    // through getNotificationSound.
    return NotificationCompat.Builder(context, "8")
        .setSmallIcon(R.drawable.ic_notification)
        .setAutoCancel(true)
        .setColor(ResourceUtils.getColor2(R.color.common_base_color))
        .setSound(getNotificationSound(context, bean.sound))
        .setPriority(2)
        .setDeleteIntent(enhancedPendingIntent)
        .setContentIntent(pendingIntent)
        .setContentTitle(bean.title)
        .setContentText(bean.text)
        .setShowWhen(true)
}

/**
 * Force to show default launcher logo
 */
private fun applyLauncherIcon(builder: NotificationCompat.Builder): Boolean {
    // No network load happens here, so this type always posts at once.
    builder.setLargeIcon(ResourceUtils.getBitmap2(R.mipmap.ic_launcher))
    return true
}

/**
 * Draw LargeIcon 192,192
 */
private fun applyMediaLargeIcon(
    context: Context,
    bean: NotificationBean,
    builder: NotificationCompat.Builder
): Boolean {
    try {
        // Loads synchronously and center-crops to a 192x192 pixel large icon.
        val bitmap = GlideSdk.getRequestManager(context)
            .asBitmap()
            .load(bean.mediaImageUrl)
            .centerCrop()
            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
            .submit(192, 192)
            .get()
        builder.setLargeIcon(bitmap)
    } catch (e: Exception) {
        // A failed load is only logged; the notification still posts, just without a large icon.
        AppLog.e("notification load mediaImage error: $e")
    }
    return true
}

/**
 * Draw BigPicture
 */
private fun applyBigPictureStyle(
    context: Context,
    bean: NotificationBean,
    builder: NotificationCompat.Builder
): Boolean {
    try {
        // The image is requested within a 1024x512 target and shown in the expanded view.
        val bitmap = GlideSdk.getRequestManager(context)
            .asBitmap()
            .load(bean.mediaImageUrl)
            .submit(1024, 512)
            .get()
        // The expanded view shows the title and text again, as its big title and summary.
        builder.setStyle(
            NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .setSummaryText(bean.text)
                .setBigContentTitle(bean.title)
        )
    } catch (e: Exception) {
        AppLog.e("notification load mediaImage error: $e")
    }
    return true
}

/**
 * Rounded LargeIcon
 */
private fun applyRoundedLargeIcon(
    context: Context,
    bean: NotificationBean,
    builder: NotificationCompat.Builder
): Boolean {
    try {
        // The corner radius is 96dp in pixels, for example 288px at density 3, which is wider than
        // the 192px icon.
        val bitmap = GlideSdk.getRequestManager(context)
            .asBitmap()
            .load(bean.mediaImageUrl)
            .transform(RoundedCorners(DimenUtils.dpToPx(96f)))
            .downsample(DownsampleStrategy.CENTER_OUTSIDE)
            .submit(192, 192)
            .get()
        builder.setLargeIcon(bitmap)
    } catch (e: Exception) {
        AppLog.e("notification load mediaImage error: $e")
    }
    return true
}

/**
 * Draw a screen-wide image in a custom notification view
 */
private fun applyFullImageView(
    context: Context,
    bean: NotificationBean,
    builder: NotificationCompat.Builder
): Boolean {
    try {
        // RemoteViews only records setter actions that the notification shade applies later, so
        // the layout is filled through these calls.
        val smallView = RemoteViews(context.packageName, R.layout.push_notification_full_item_image)
        smallView.setTextViewText(R.id.push_notification_full_item_title, bean.title)
        smallView.setTextViewText(R.id.push_notification_full_item_content, bean.text)
        smallView.setTextViewText(
            R.id.push_notification_full_item_time,
            TextFormatter.formatTimeAgo(true, System.currentTimeMillis() / 1000)
        )
        // The play icon shows only when mediaStyle is "video" in any case; null or any other style
        // hides it.
        smallView.setViewVisibility(
            R.id.push_notification_full_item_icon_play,
            if ("video".equals(bean.mediaStyle, ignoreCase = true)) View.VISIBLE else View.GONE
        )
        // A null or empty URL skips the image, so the layout's own image view content stays.
        if (!TextUtils.isEmpty(bean.mediaImageUrl)) {
            val drawable = GlideSdk.getRequestManager(context)
                .asBitmap()
                .load(bean.mediaImageUrl).downsample(DownsampleStrategy.CENTER_OUTSIDE)
                .submit(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() * 9 / 16)
                .get()
            smallView.setImageViewBitmap(R.id.push_notification_full_item_image, drawable)
        }
        // This sets only the expanded view; the collapsed view keeps the standard title and text.
        builder.setCustomBigContentView(smallView)
    } catch (e: Exception) {
        // The custom view is attached only after the image loads, so a load failure posts a plain
        // notification with no custom view.
        AppLog.e("notification load mediaImage error: $e")
    }
    return true
}

/**
 * Draw wide image with play icon according to media style
 */
private fun applyLargeWidthView(
    context: Context,
    bean: NotificationBean,
    builder: NotificationCompat.Builder
): Boolean {
    try {
        val smallView = RemoteViews(
            context.packageName, R.layout.push_notification_large_width_image
        )
        smallView.setTextViewText(R.id.push_notification_large_width_title, bean.title)
        smallView.setTextViewText(R.id.push_notification_large_width_content, bean.text)
        smallView.setTextViewText(
            R.id.push_notification_large_width_time,
            TextFormatter.formatTimeAgo(true, System.currentTimeMillis() / 1000)
        )
        // Get current notification theme color
        val colors = getNotificationTheme(context)
        smallView.setTextColor(
            R.id.push_notification_large_width_title,
            ResourceUtils.getColor2(colors.titleColor)
        )
        smallView.setTextColor(
            R.id.push_notification_large_width_content,
            ResourceUtils.getColor2(colors.subtitleColor)
        )
        smallView.setTextColor(
            R.id.push_notification_large_width_time,
            ResourceUtils.getColor2(colors.titleColor)
        )
        // RemoteViews calls the root view's setBackgroundColor by name, with the resolved theme
        // color.
        smallView.setInt(
            R.id.push_notification_layout,
            "setBackgroundColor",
            ResourceUtils.getColor2(colors.backgroundColor)
        )
        // The play icon follows the same "video" rule as the full-image layout.
        smallView.setViewVisibility(
            R.id.push_notification_icon_large_width_play,
            if ("video".equals(bean.mediaStyle, ignoreCase = true)) View.VISIBLE else View.GONE
        )
        if (!TextUtils.isEmpty(bean.mediaImageUrl)) {
            val drawable = GlideSdk.getRequestManager(context)
                .asBitmap()
                .load(bean.mediaImageUrl)
                .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                .submit(DimenUtils.dpToPx(82f), DimenUtils.dpToPx(58f))
                .get()
            smallView.setImageViewBitmap(R.id.push_notification_icon_large_width, drawable)
        }
        // Here the custom view becomes the collapsed content; it is set after the image load, so a
        // failed load leaves the standard layout.
        builder.setCustomContentView(smallView)
    } catch (e: Exception) {
        AppLog.e("notification load mediaImage error: $e")
    }
    return true
}

/**
 * Draw a small image at the start or end side of notification
 */
private fun applySmallImageView(
    context: Context,
    bean: NotificationBean,
    builder: NotificationCompat.Builder,
    id: Int,
    isStart: Boolean
): Boolean {
    try {
        // Both layouts use the same view ids, so the calls below work for either side.
        val smallView = RemoteViews(
            context.packageName,
            if (isStart) R.layout.push_notification_small_image_start else R.layout.push_notification_small_image_end
        )
        smallView.setTextViewText(
            R.id.tv_time,
            TextFormatter.formatTimeAgo(true, System.currentTimeMillis() / 1000)
        )
        smallView.setTextViewText(R.id.tv_title, bean.title)
        smallView.setTextViewText(R.id.tv_content, bean.text)
        // Get current notification theme color
        val colors = getNotificationTheme(context)
        smallView.setTextColor(
            R.id.tv_title,
            ResourceUtils.getColor2(colors.titleColor)
        )
        smallView.setTextColor(
            R.id.tv_content,
            ResourceUtils.getColor2(colors.subtitleColor)
        )
        // The time uses the title color, not the subtitle color.
        smallView.setTextColor(R.id.tv_time, ResourceUtils.getColor2(colors.titleColor))
        if (!TextUtils.isEmpty(bean.mediaImageUrl)) {
            val drawable = GlideSdk.getRequestManager(context)
                .asBitmap()
                .load(bean.mediaImageUrl)
                .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                .submit(DimenUtils.dpToPx(34f), DimenUtils.dpToPx(34f))
                .get()
            smallView.setImageViewBitmap(R.id.iv_image, drawable)
        }
        // The view is attached only after the optional image load has worked.
        builder.setCustomContentView(smallView)
    } catch (e: Exception) {
        AppLog.e("notification load mediaImage error: $e")
    }
    return true
}

/**
 * Draw an image at the start or end side of notification with a gradual background,
 * recolored from the image palette; returns false when the notification is posted later
 */
private fun applyGradualImageView(
    context: Context,
    bean: NotificationBean,
    builder: NotificationCompat.Builder,
    id: Int,
    isStart: Boolean
): Boolean {
    try {
        val smallView = RemoteViews(
            context.packageName,
            if (isStart) R.layout.push_notification_gradual_image_start else R.layout.push_notification_gradual_image_end
        )

        // Only the model string MIX 2S gets tighter padding: 2dp above the title and none above
        // the content. Other devices get 9dp and 7dp.
        if (Build.MODEL.toUpperCase() == "MIX 2S") {
            smallView.setViewPadding(R.id.tv_title, 0, ResourceUtils.dpToPx(2), 0, 0)
            smallView.setViewPadding(R.id.tv_content, 0, 0, 0, 0)
        } else {
            smallView.setViewPadding(R.id.tv_title, 0, ResourceUtils.dpToPx(9), 0, 0)
            smallView.setViewPadding(R.id.tv_content, 0, ResourceUtils.dpToPx(7), 0, 0)
        }

        smallView.setTextViewText(
            R.id.tv_time,
            TextFormatter.formatTimeAgo(true, System.currentTimeMillis() / 1000)
        )
        smallView.setTextViewText(R.id.tv_title, bean.title)
        smallView.setTextViewText(R.id.tv_content, bean.text)
        // This resource is replaced by the tinted bitmap set further below.
        smallView.setImageViewResource(R.id.iv_icon, R.drawable.ic_notify_colorless_logo)

        val colors = getNotificationTheme(context)
        smallView.setTextColor(
            R.id.tv_app_name,
            ResourceUtils.getColor2(colors.titleColor)
        )
        smallView.setTextColor(R.id.tv_time, ResourceUtils.getColor2(colors.titleColor))
        smallView.setTextColor(R.id.tv_title, ResourceUtils.getColor2(colors.titleColor))
        smallView.setTextColor(R.id.tv_content, ResourceUtils.getColor2(colors.subtitleColor))
        // These theme colors are defaults; the Palette callback may overwrite them.
        smallView.setInt(
            R.id.notification_layout,
            "setBackgroundColor",
            ResourceUtils.getColor2(colors.backgroundColor)
        )
        // The colorless logo is tinted with the title color so it matches the text.
        smallView.setImageViewBitmap(
            R.id.iv_icon,
            BitmapUtils2.applyColorFilter(
                ResourceUtils.getBitmap2(R.drawable.ic_notify_colorless_logo),
                ResourceUtils.getColor2(colors.titleColor)
            )
        )
        // set default frame
        setGradientBackground(isStart, ResourceUtils.getColor2(colors.backgroundColor), smallView)
        // The view is attached before the image load, so the no-image and failure paths still post
        // a themed view. The builder keeps this RemoteViews object, so actions added in the
        // callback still reach the notification built there.
        builder.setCustomContentView(smallView)

        if (!TextUtils.isEmpty(bean.mediaImageUrl)) {
            val drawable = GlideSdk.getRequestManager(context)
                .asBitmap()
                .load(bean.mediaImageUrl)
                .downsample(DownsampleStrategy.CENTER_OUTSIDE)
                .submit(DimenUtils.dpToPx(107f), DimenUtils.dpToPx(92f))
                .get()
            smallView.setImageViewBitmap(R.id.iv_image, drawable)
            // The listener form of generate runs in the background and calls onGenerated later, so
            // this function returns before the notification is posted.
            Palette.from(drawable).generate(object : Palette.PaletteAsyncListener {
                override fun onGenerated(palette: Palette?) {
                    // Recolor with the first available swatch
                    palette?.let { p ->
                        (p.vibrantSwatch ?: p.lightVibrantSwatch ?: p.darkVibrantSwatch ?: p.mutedSwatch ?: p.lightMutedSwatch ?: p.darkMutedSwatch)?.let { bg ->
                            smallView.setInt(
                                R.id.notification_layout,
                                "setBackgroundColor",
                                bg.rgb
                            )
                            smallView.setImageViewBitmap(
                                R.id.iv_icon,
                                BitmapUtils2.applyColorFilter(
                                    ResourceUtils.getBitmap2(R.drawable.ic_notify_colorless_logo),
                                    bg.titleTextColor
                                )
                            )
                            // A Palette swatch's title and body text colors are chosen to contrast
                            // with its rgb, so the text stays readable on the new background.
                            smallView.setTextColor(R.id.tv_app_name, bg.titleTextColor)
                            smallView.setTextColor(R.id.tv_time, bg.titleTextColor)
                            smallView.setTextColor(R.id.tv_title, bg.titleTextColor)
                            smallView.setTextColor(R.id.tv_content, bg.bodyTextColor)
                            // The gradient is drawn again with the swatch color so it matches the
                            // new background.
                            setGradientBackground(isStart, bg.rgb, smallView)
                        }
                    }
                    // The notification posts whether or not a palette or swatch was found.
                    postNotification(context, builder, id, bean)
                }
            })
        } else {
            // With no image there is nothing to wait for, so the caller posts at once.
            return true
        }
    } catch (e: Exception) {
        AppLog.e("notification load mediaImage error: $e")
        // Returning true lets the caller post whatever state the builder reached: the themed view
        // if the error came after the attach above, otherwise a plain notification.
        return true
    }
    // Only reached when an image loaded and Palette generation started; the callback posts.
    return false
}

private fun setGradientBackground(
    isStart: Boolean,
    backgroundColor: Int,
    smallView: RemoteViews
) {
    // A 44dp by 1dp bitmap that carries the gradient for iv_gradual.
    val bitmap =
        Bitmap.createBitmap(DimenUtils.dpToPx(44f), DimenUtils.dpToPx(1f), Bitmap.Config.ARGB_8888)
    // The direction follows the layout side, and RTL reverses it. In LTR a start-side image gets
    // RIGHT_LEFT and an end-side image gets LEFT_RIGHT.
    val orientation = if (ResourceUtils.isLayoutRtl()) {
        if (isStart) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.RIGHT_LEFT
    } else {
        if (isStart) GradientDrawable.Orientation.RIGHT_LEFT else GradientDrawable.Orientation.LEFT_RIGHT
    }
    bitmap.drawGradient(backgroundColor, orientation)
    smallView.setImageViewBitmap(R.id.iv_gradual, bitmap)
}

private fun getNotificationTheme(context: Context): ColorScheme {
    // Xiaomi devices always get the transparent scheme; other devices get the dark scheme only
    // when NotificationUtils reports unreadable text color.
    return if (DeviceUtils2.isXiaomi()) {
        TransparentColorScheme()
    } else {
        if (NotificationUtils.isTextColorUnreadable(context)) {
            DarkNotificationTheme()
        } else {
            LightColorScheme()
        }
    }
}

private fun getNotificationSound(context: Context, id: Int): Uri {
    // Code 1 uses the raw noti_system sound and code 2 the raw noti_message sound, both through
    // android.resource URIs. Any other code, 0 included, uses the system default notification
    // sound.
    return when (id) {
        1 -> {
            Uri.parse("android.resource://${context.packageName}/${R.raw.noti_system}")
        }
        2 -> {
            Uri.parse("android.resource://${context.packageName}/${R.raw.noti_message}")
        }
        else ->
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }
}
