/*
 * Reads night mode from the context's current resource configuration; the mask keeps only uiMode's
 * night bits, so other UI mode bits do not change the answer.
 */
package com.lorrenia.framework.utils

import android.content.Context
import android.content.res.Configuration

object ThemeUtils {


    /**
     * 根据UI模式判断当前是否是夜晚模式
     */
    @JvmStatic
    fun isNightMode(context: Context): Boolean {
        return context.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
