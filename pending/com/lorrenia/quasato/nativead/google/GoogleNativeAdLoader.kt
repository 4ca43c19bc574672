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

/**
 * Loads a batch of native ads into one shared queue and reports it through the callback.
 */
class GoogleNativeAdLoader : AdLoader {

    private var adLoader: com.google.android.gms.ads.d? = null
    private val adQueue: NativeAd = NativeAdQueue()

    companion object

    override fun load(adConfigData: AdItemBean, page: String, callback: AdLoadCallback?, adCount: Int) {
        val adUnitID = adConfigData.id ?: ""
        // A load still in progress is not restarted; the call is dropped and its callback is never
        // invoked.
        if (adLoader != null && adLoader!!.f()) {
            LogUtils.warn("NativeAd", "adUnitID:$adUnitID,重复load")
            return
        }
        val builder = com.google.android.gms.ads.d.f(App.INSTANCE, adUnitID)
        builder.f(object : com.google.android.gms.ads.formats.y.c {
            override fun f(ad: com.google.android.gms.ads.formats.y) {
                val bean = NativeAdBean(AdNetwork.GOOGLE, adUnitID, page, adConfigData.showIndex)
                bean.googAdEnity = ad
                adQueue.setBean(bean)
                LogUtils.warn("NativeAd", "adUnitID:$adUnitID,load ad:${ad.d()},adApter:${ad.u()}")
                // The callback fires only once loading has stopped, so it receives the whole
                // batch, not each ad as it arrives.
                if (adLoader != null && !adLoader!!.f()) {
                    callback?.onAdLoaded(adQueue)
                    LogUtils.warn("NativeAd", "adUnitID:$adUnitID,ad count:" + adQueue.getSize())
                }
            }
        })
        val videoOptions = com.google.android.gms.ads.y.f()
                .f(true)
                .f()
        val adOptions = com.google.android.gms.ads.formats.d.f()
                .c(if (ResourceUtils.isLayoutRtl()) 0 else 1)
                .f(videoOptions)
                .f(true)
                .f()
        builder.f(adOptions)
        adLoader = builder.f(object : com.google.android.gms.ads.c() {
            override
            fun f(errorCode: Int) {
                // Ads that already arrived are still delivered once loading has stopped
                if (adQueue.getSize() > 0 && adLoader != null && adLoader!!.f()) {
                    callback?.onAdLoaded(adQueue)
                } else {
                    callback?.onAdLoadFailed(errorCode, getSource())
                    LogUtils.warn("NativeAd", "onAdFailedToLoad,errorCode:$errorCode")
                }
            }

            override fun a() {
                NativeAdLogger.logAdClick(page, adUnitID, adConfigData.showIndex)
            }
        }).f()
        RemoteConfigManager.getBoolean("admob_facebook_ad")
        val adRequest: AdRequest
        if (AppConfig.isDebug() || AppPreferences2.getDevelopmentEnable2()) {
            // In debug or developer mode only test devices may request ads
            val testDeviceId = TestDeviceUtils.getTestDeviceId(App.INSTANCE)
            LogUtils.warn("NativeAd", "testdevice:$testDeviceId")
            // In this mode a device that fails the test-device check stops here, the request is
            // never sent and the callback is not invoked.
            adRequest = AdRequest.f().c(testDeviceId).f()
            if (!adRequest.f(App.INSTANCE)) {
                ToastUtils.show("The device is not test device, now allow to load ad")
                return
            }
        } else {
            adRequest = AdRequest.f().f()
        }
        // At most 5 ads are requested, e.g. adCount 8 asks for 5.
        adLoader?.f(adRequest, if (adCount <= 5) adCount else 5)

    }

    override fun getSource(): AdNetwork {
        return AdNetwork.GOOGLE
    }
}
