package com.lorrenia.quasato.push.miuipush

import android.content.Context
import com.lorrenia.quasato.push.PushInitializer

/**
 * Xiaomi push on MIUI waits for the permissions PermissionActivity asks for; once one is granted
 * the push service is started.
 */
object MiuiPushManager {

    fun onPermissionGranted(context: Context) {
        PushInitializer(context.applicationContext).init()
    }
}
