package com.lorrenia.framework.utils.display

import android.content.Context

object StatusBarHeightUtil {

    /** The system's status bar height in pixels, or 0 when the system has none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
}
