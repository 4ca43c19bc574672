/*
 * Requests up to five Google unified native ads for one ad unit and collects them in a single
 * NativeAdQueue kept for the loader's lifetime. A load call is ignored while an earlier request is
 * still loading. Each ad that arrives is wrapped in a NativeAdBean carrying the page and
 * showIndex, then appended to the queue. The callback receives the whole queue once the SDK
 * reports loading is finished. On failure, the callback receives whatever ads did arrive, or a
 * failure with the GOOGLE source if none did. In debug or developer mode the request is tagged
 * with a test device id and is only sent from that device.
 */
package com.lorrenia.quasato.nativead.google

import com.google.android.gms.ads.AdRequest
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.bean.AdItemBean
import com.lorrenia.quasato.nativead.AdLoadCallback
import com.lorrenia.quasato.nativead.AdLoader
import com.lorrenia.quasato.nativead.AdNetwork
import com.lorrenia.quasato.nativead.NativeAd
import com.lorrenia.quasato.nativead.NativeAdLogger
import com.lorrenia.quasato.nativead.bean.NativeAdBean
import com.lorrenia.quasato.utils.TestDeviceUtils

class GoogleNativeAdLoader : AdLoader {

    private var adLoader: com.google.android.gms.ads.AdLoader? = null
    /**
     * The same queue is reused across load calls, so earlier ads stay in it until its recycle
     * method is called.
     */
    private val adQueue: NativeAd = NativeAdQueue()

    companion object {}

    override fun load(adConfigData: AdItemBean, page: String, callback: AdLoadCallback, adCount: Int) {
        // A null id becomes an empty string and is still used for the request.
        val adUnitID = adConfigData.id ?: ""
        // Only one request runs per loader; a repeated load during loading returns without ever
        // invoking its callback.
        if (adLoader != null && adLoader!!.isLoading()) {
            LogUtils.warn("NativeAd", "adUnitID:$adUnitID,重复load")
            return
        }
        val builder = com.google.android.gms.ads.AdLoader.Builder(App.INSTANCE, adUnitID)
        builder.forUnifiedNativeAd(object : com.google.android.gms.ads.formats.UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(ad: com.google.android.gms.ads.formats.UnifiedNativeAd) {
                val bean = NativeAdBean(AdNetwork.GOOGLE, adUnitID, page, adConfigData.showIndex)
                bean.googAdEnity = ad
                adQueue.setBean(bean)
                LogUtils.warn("NativeAd", "adUnitID:$adUnitID,load ad:${ad.getHeadline()},adApter:${ad.getMediationAdapterClassName()}")
                // For a multi-ad request the SDK calls this once per ad and isLoading stays true
                // until the last one, so the callback fires once with the full queue, e.g. after
                // the third ad of a three-ad request.
                if (adLoader != null && !adLoader!!.isLoading()) {
                    callback?.onAdLoaded(adQueue)
                    LogUtils.warn("NativeAd", "adUnitID:$adUnitID,ad count:" + adQueue.getSize())
                }
            }
        })
        val videoOptions = com.google.android.gms.ads.VideoOptions.Builder()
                .setStartMuted(true)
                .build()
        // Picks one AdChoices placement for right-to-left layouts and another for left-to-right
        // ones; video starts muted, and a custom mute-this-ad option is requested.
        val adOptions = com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setAdChoicesPlacement(if (ResourceUtils.isLayoutRtl()) 0 else 1)
                .setVideoOptions(videoOptions)
                .setRequestCustomMuteThisAd(true)
                .build()
        builder.withNativeAdOptions(adOptions)
        // adLoader is assigned before loadAds runs, so the loaded-ad listener always sees a
        // non-null loader.
        adLoader = builder.withAdListener(object : com.google.android.gms.ads.AdListener() {
            override
            fun onAdFailedToLoad(errorCode: Int) {
                // Ads that already arrived are still delivered
                if (adQueue.getSize() > 0) {
                    callback?.onAdLoaded(adQueue)
                } else {
                    // The error code is passed through unchanged, with GOOGLE as the source.
                    callback?.onAdLoadFailed(errorCode, getSource())
                    LogUtils.warn("NativeAd", "onAdFailedToLoad,errorCode:$errorCode")
                }
            }

            override fun onAdClicked() {
                NativeAdLogger.logAdClick(page, adUnitID, adConfigData.showIndex)
            }
        }).build()
        RemoteConfigManager.getBoolean("admob_facebook_ad")
        val adRequest: AdRequest
        if (AppConfig.isDebug() || AppPreferences2.getDevelopmentEnable2()) {
            // In debug or developer mode only test devices may request ads
            val testDeviceId = TestDeviceUtils.getTestDeviceId(App.INSTANCE)
            LogUtils.warn("NativeAd", "testdevice:$testDeviceId")
            adRequest = AdRequest.Builder().addTestDevice(testDeviceId).build()
            // Returning here leaves the built loader idle, so the callback is never called and a
            // later load may try again.
            if (!adRequest.isTestDevice(App.INSTANCE)) {
                ToastUtils.show("The device is not test device, now allow to load ad")
                return
            }
        } else {
            adRequest = AdRequest.Builder().build()
        }
        // The count is capped at five, e.g. 8 becomes 5 and 3 stays 3; zero or negative values
        // pass through unchanged.
        adLoader?.loadAds(adRequest, if (adCount <= 5) adCount else 5)

    }

    fun getSource(): AdNetwork {
        return AdNetwork.GOOGLE
    }
}
