package com.lorrenia.quasato.util

import android.app.Activity
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Keeps the main screen's lifecycle as MainActivity reports it: which activity it is, whether it
 * is in front, whether it came back from a saved state, and when the user last changed. MainActivity
 * is its only caller and reads nothing back, so this is all the state its calls give.
 */
class ActivityLifecycleHelper {

    companion object {
        private var activityRef: WeakReference<Activity>? = null

        private var isResumed = false

        private var isRestored = false

        private var userChangedAt = 0L

        fun restoreInstance(savedInstanceState: Bundle?, activity: Activity) {
            activityRef = WeakReference(activity)
            isRestored = savedInstanceState != null
        }

        fun onActivityResumed(activity: Activity) {
            activityRef = WeakReference(activity)
            isResumed = true
        }

        fun onActivityPaused(activity: Activity) {
            isResumed = false
        }

        fun onActivityStopped(activity: Activity) {
            isResumed = false
        }

        fun onUserStateChanged(activity: Activity) {
            userChangedAt = System.currentTimeMillis()
        }
    }
}
