package com.lorrenia.quasato.shortbadger

import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * The unread count on the app's launcher icon, set through the launchers' badge broadcast
 * (BADGE_COUNT_UPDATE with the package and the launcher activity). Launchers that don't listen
 * show no badge.
 */
object BadgeHelper {

    private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

    /** The count last put on the icon, shown again by applyBadge. */
    private var lastCount = 0

    @JvmStatic
    fun applyBadgeCount(context: Context?, component: ComponentName?, count: Int) {
        lastCount = count
        send(context, component, count)
    }

    @JvmStatic
    fun applyBadge(context: Context?, component: ComponentName?) {
        send(context, component, lastCount)
    }

    @JvmStatic
    fun clearBadge(context: Context?, component: ComponentName?) {
        lastCount = 0
        send(context, component, 0)
    }

    private fun send(context: Context?, component: ComponentName?, count: Int) {
        if (context == null || component == null) return
        val intent = Intent(ACTION_BADGE_COUNT_UPDATE)
        intent.putExtra("badge_count", count)
        intent.putExtra("badge_count_package_name", component.packageName)
        intent.putExtra("badge_count_class_name", component.className)
        context.sendBroadcast(intent)
    }
}
