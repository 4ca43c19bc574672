/*
 * Routes ad work through one object: it starts the Mobile Ads SDK, finds cached ad configs by
 * place, builds rewarded-ad providers and logs ad click and show events. Both
 * createRewardedProvider and isGoogleAdEnabled give a Google result only when the config type is
 * "google" and isSupportedDevice passes; any other type yields null or false. Lookups read
 * AdConfigCache.adConfigs, so nothing is found while that cache is null or empty.
 */
package com.lorrenia.quasato

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.android.gms.ads.MobileAds
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.quasato.bean.AdConfigBean
import com.lorrenia.quasato.ads.AdConfigCache
import com.lorrenia.quasato.rewarded.RewardedAdImpl
import com.lorrenia.quasato.rewarded.RewardedAdListener
import com.lorrenia.quasato.rewarded.RewardedAdProvider

/**
 * 广告相关统一入口
 */
object AdHelper {

    fun initialize(ctx: Context) {
        // Completion is reported to AdInitListener, which only logs each adapter's state.
        MobileAds.initialize(ctx, AdInitListener)
    }

    /**
     * 从一个AdConfigBean创建一个[RewardedAdProvider]
     */
    fun createRewardedProvider(adConfigBean: AdConfigBean, callback: RewardedAdListener): RewardedAdProvider? = when (adConfigBean.getAdType()) {
        "google" -> if (isSupportedDevice()) {
            // "facebook" and every unknown type return null, so callers must handle a missing
            // provider.
            RewardedAdImpl(App.INSTANCE, adConfigBean, callback)
        } else null
        "facebook" -> null
        else -> null
    }

    /**
     * 根据广告位找到对应的配置
     */
    internal fun findConfigByPlace(place: String): AdConfigBean? =
            AdConfigCache.adConfigs.takeUnless { it.isNullOrEmpty() }?.find {
                // Returns the first config whose place matches; a null or empty cache returns null
                // without searching.
                TextUtils.equals(it.place, place)
            }

    /**
     * Returns true only for a non-empty place whose config is typed "google" on a supported
     * device.
     */
    fun isGoogleAdEnabled(place: String?): Boolean =
            if (TextUtils.isEmpty(place)) {
                // An empty or null place returns here, so place is non-null when place!! runs
                // below.
                false
            } else {
                // A place with no matching config gives a null type and falls to false.
                when (findConfigByPlace(place!!)?.getAdType()) {
                    "google" -> isSupportedDevice()
                    else -> false
                }
            }

    /**
     * 检查设备是否支持Ad Mob的广告
     */
    private fun isSupportedDevice(): Boolean = DeviceUtils3.isGooglePlayServicesAvailable() &&
            Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP &&
            Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1 &&
            Build.VERSION.SDK_INT != Build.VERSION_CODES.M

    // region 埋点

    fun logAdClick(advProvider: RewardedAdProvider, page: String) {
        // Both log methods send the ad unit id as "key" and the config's customData as "index"; a
        // null adConfig leaves both values null.
        val params = HashMap<String, Any?>(2)
        params["key"] = advProvider.adConfig?.getAdUnitId()
        params["index"] = advProvider.adConfig?.customData
        EventLogger.getInstance().logClick(page, "ad_click", "", params)
    }

    fun logAdShow(advProvider: RewardedAdProvider, page: String) {
        val params = HashMap<String, Any?>(2)
        params["key"] = advProvider.adConfig?.getAdUnitId()
        params["index"] = advProvider.adConfig?.customData
        EventLogger.getInstance().logShow(page, "ad_show", "", params)
    }
    // endregion
}
