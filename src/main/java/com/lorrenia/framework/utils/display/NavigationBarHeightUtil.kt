/*
 * Returns the platform's navigation_bar_height dimension in pixels, cached process-wide once
 * found. While the resource is not found, each call retries the lookup and returns 50.
 */
package com.lorrenia.framework.utils.display

import android.content.Context
import android.util.Log

object NavigationBarHeightUtil {

    private var loaded = false
    private var cachedHeight = 50

    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        if (!loaded) {
            val resourceId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                cachedHeight = context.resources.getDimensionPixelSize(resourceId)
                loaded = true
                Log.d("NavigationBarHeightUtil", String.format("Get navigation bar height %d", cachedHeight))
            }
        }
        return cachedHeight
    }
}
