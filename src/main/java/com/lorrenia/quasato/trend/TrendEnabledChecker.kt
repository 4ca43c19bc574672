/*
 * Reports whether the trend feed is on: a debug value of zero or more overrides the stored feed
 * card type, and only 1 means enabled.
 */
package com.lorrenia.quasato.trend

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.quasato.user.UserPreferences

object TrendEnabledChecker {

    /**
     * 是否打开 Trend
     */
    @JvmStatic
    fun isTrendEnabled(): Boolean {
        return (if (AppPreferences2.getDebugTrendFeedImage2() >= 0)
            AppPreferences2.getDebugTrendFeedImage2() else
            UserPreferences.feedCardType) == 1

    }
}
