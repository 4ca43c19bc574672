/*
 * Keeps the "wakeup" value in EventLogger. parseIntent copies an intent's wakeup extra into it and
 * returns the r_info extra. handleDeeplinkWakeup removes "deeplink" and turns "push_default" into
 * "push_start", leaving other values as they are.
 */
package com.lorrenia.quasato.util

import android.content.Intent
import com.lorrenia.framework.log.EventLogger

object WakeupHelper {

    fun parseIntent(intent: Intent): String? {
        val wakeupSource = intent.getStringExtra("wakeup")
        // A missing extra leaves any earlier wakeup value in place.
        if (wakeupSource != null) {
            EventLogger.getInstance().setValue("wakeup", wakeupSource)
        }
        return intent.getStringExtra("r_info")
    }

    fun saveWakeupState(value: String?) {
    }

    fun handleDeeplinkWakeup() {
        if ("deeplink" == EventLogger.getInstance().getValue("wakeup")) {
            EventLogger.getInstance().removeValue("wakeup")
        } else if ("push_default" == EventLogger.getInstance().getValue("wakeup")) {
            EventLogger.getInstance().setValue("wakeup", "push_start")
        }
    }

    fun clearWakeupState() {
    }
}
