package com.lorrenia.quasato.message.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.lorrenia.framework.App

/**
 * Whether the app may post notifications, and the system page where the user turns them on.
 */
object NotificationUtils {

    @JvmStatic
    fun isNotificationEnabled(): Boolean = NotificationManagerCompat.from(App.INSTANCE).areNotificationsEnabled()

    @JvmStatic
    fun openNotificationSettings(context: Context) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
