/*
 * Common contract for a rewarded ad source: load it, show it in an activity, and query its load
 * state.
 */
package com.lorrenia.quasato.rewarded

import android.app.Activity
import com.lorrenia.quasato.bean.AdConfigBean

interface RewardedAdProvider {
    val adConfig: AdConfigBean
    fun loadAd()
    fun cancelPendingShow()
    fun showAd(activity: Activity)
    fun isAdLoaded(): Boolean
    fun isRequested(): Boolean

    companion object
}
