package com.lorrenia.quasato.message.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.lorrenia.framework.App

/**
 * Whether the user lets the app post notifications, and the system page where they are turned on.
 */
object NotificationSettingsHelper {

    fun isNotificationEnabled(): Boolean = NotificationManagerCompat.from(App.INSTANCE).areNotificationsEnabled()

    /**
     * Opens the app's notification settings, or its app details page before Android 8.
     */
    fun openNotificationSettings(context: Context) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
