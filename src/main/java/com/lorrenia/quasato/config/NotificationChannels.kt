/*
 * Registers the app's notification channels with the system NotificationManager, and does nothing
 * below Android O, where channels do not exist. Each channel is built with a string ID, a display
 * name and an importance, configured for lights, badges, vibration, sound or lockscreen
 * visibility, and then registered. Channels "4" and "6" are deleted. Calling this again is
 * harmless, because re-creating an existing ID does not reset the importance or behaviour the user
 * may have changed.
 */
package com.lorrenia.quasato.config

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import com.lorrenia.framework.App
import com.lorrenia.quasato.R

object NotificationChannels {
    fun createChannels(context: Context) {
        // The channel classes and the NotificationManager channel methods exist only from API 26
        // on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // chat
        NotificationChannel("2", "Chat", NotificationManager.IMPORTANCE_HIGH).apply {
            description = "chat notice"
            enableLights(true)
            lightColor = Color.GREEN
            setShowBadge(true)
            notificationManager.createNotificationChannel(this)
        }

        NotificationChannel("1", "Normal", NotificationManager.IMPORTANCE_LOW).apply {
            description = "normal notice"
            enableLights(false)
            setShowBadge(false)
            notificationManager.createNotificationChannel(this)
        }

        // play
        NotificationChannel("3", "Player", NotificationManager.IMPORTANCE_LOW).apply {
            enableLights(false)
            setShowBadge(false)
            description = "player notice"
            notificationManager.createNotificationChannel(this)
        }
        // Removes channel "4" so it no longer appears among the app's channels in system settings.
        notificationManager.deleteNotificationChannel("4")

        // PUSH
        NotificationChannel("8", "push", NotificationManager.IMPORTANCE_HIGH).apply {
            enableLights(true)
            // Index 1 resolves to the bundled noti_system raw resource rather than the device
            // default sound.
            setSound(
                getNotificationSound(1),
                Notification.AUDIO_ATTRIBUTES_DEFAULT
            )

            setShowBadge(true)
            description = "push notice"
            notificationManager.createNotificationChannel(this)
        }

        // a new message notify
        NotificationChannel("5", "message", NotificationManager.IMPORTANCE_DEFAULT).apply {
            enableLights(true)
            lightColor = Color.GREEN
            setShowBadge(true)
            description = "message notice"
            notificationManager.createNotificationChannel(this)
        }
        notificationManager.deleteNotificationChannel("6")

        NotificationChannel("7", "notification_bar", NotificationManager.IMPORTANCE_DEFAULT).apply {
            // VISIBILITY_SECRET keeps this channel's notifications off the lock screen entirely.
            lockscreenVisibility = Notification.VISIBILITY_SECRET
            enableLights(false)
            enableVibration(false)
            description = context.getString(R.string.recommend_notification)
            notificationManager.createNotificationChannel(this)
        }
    }

    /**
     * Maps 1 to the noti_system raw resource and 2 to noti_message, each as an android.resource
     * URI built from the package name and resource id. Any other index falls back to the system
     * default notification sound.
     */
    private fun getNotificationSound(index: Int): Uri {
        return when (index) {
            1 -> Uri.parse("android.resource://" + App.INSTANCE.applicationContext.packageName + "/" + R.raw.noti_system)
            2 -> Uri.parse("android.resource://" + App.INSTANCE.applicationContext.packageName + "/" + R.raw.noti_message)
            else -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }
    }
}
