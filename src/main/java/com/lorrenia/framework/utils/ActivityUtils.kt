/*
 * Answers whether an Activity or Context can still be used for UI work. isFinishing treats a null
 * activity as finishing and, on newer releases, also counts a destroyed one. isActive negates it.
 * isContextActive rejects null and lets any non-Activity context pass. The isContextValid group
 * all delegate to the extensions package's isActivityAlive.
 */
package com.lorrenia.framework.utils

import android.app.Activity
import android.content.Context
import android.os.Build

class ActivityUtils {

    companion object ActivityChecker {
        @JvmStatic
        fun isFinishing(activity: Activity?): Boolean {
            return if (null != activity) {
                // isDestroyed only exists from API 17 (JELLY_BEAN_MR1), so older releases can
                // check isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    activity.isFinishing || activity.isDestroyed
                else activity.isFinishing
            } else true
        }

        @JvmStatic
        fun isActive(activity: Activity?): Boolean {
            return !isFinishing(activity)
        }

        @JvmStatic
        fun dp2px(context: Context, dp: Float): Int = DisplayUtils.dp2px(context, dp)

        @JvmStatic
        fun isContextActive(context: Context?): Boolean {
            // A null context falls to the elvis and gives false; an Application or Service context
            // gives true without further checks.
            return context?.let {
                if (it is Activity) {
                    ActivityUtils.isActive(it)
                } else true
            } ?: false
        }

        /** A context can still show things: not null, and its activity, if any, is neither finishing nor destroyed. */
        @JvmStatic
        fun isContextValid(context: Context?): Boolean = com.lorrenia.framework.utils.extensions.isActivityAlive(context)

        /**
         * isContextAlive, isActivityValid and isActivityAlive are other names for isContextValid
         * and always return its answer.
         */
        @JvmStatic
        fun isContextAlive(context: Context?): Boolean = isContextValid(context)

        @JvmStatic
        fun isActivityValid(context: Context?): Boolean = isContextValid(context)

        @JvmStatic
        fun isActivityAlive(context: Context?): Boolean = isContextValid(context)
    }

}
