/*
 * Singleton that loads native ads one request at a time, caches each loaded ad under an
 * "adUnitId:page" key and fans the result out to every callback that asked for that key while the
 * request was in flight. loadAd first checks the interrupt hook, then serves a cached ad, queues
 * the callback on an in-flight request, or creates a network loader and registers an
 * AdLoadResultCallback that fills the cache and clears the global loading flag. releaseAd recycles
 * and forgets a key's ad and callbacks; findAdConfig and resolveAdType map stored configs to a
 * network.
 */
package com.lorrenia.quasato.nativead

import android.text.TextUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.bean.AdConfigBean
import com.lorrenia.quasato.bean.AdItemBean
import com.lorrenia.quasato.ads.AdConfigCache
import com.lorrenia.quasato.nativead.google.GoogleNativeAdLoader
import java.util.LinkedList

object NativeAdManager {

    /**
     * Loaded ads by key; an entry stays until releaseAd removes it.
     */
    private val adCache = HashMap<String, NativeAd>()

    /**
     * Callbacks waiting per key; after a success the entry stays, so repeat calls take the
     * in-flight branch and receive the cached ad.
     */
    private val pendingCallbacks = HashMap<String, PendingCallbacks>()

    /**
     * One flag for all keys: while it is true, any new uncached request is dropped without calling
     * its callback.
     */
    var loading = false
        private set

    /**
     * Null for Facebook, and for Google when Play services are unavailable; loadAd then does
     * nothing and calls no callback.
     */
    private fun createLoader(adType: AdNetwork): AdLoader? {
        return when (adType) {
            AdNetwork.FACEBOOK -> null
            AdNetwork.GOOGLE -> {
                if (!DeviceUtils3.isGooglePlayServicesAvailable()) {
                    return null
                }
                GoogleNativeAdLoader()
            }
        }
    }

    fun loadAd(adConfig: AdItemBean, page: String, adType: AdNetwork, callback: AdLoadCallback?, index: Int, adLoadInterrupt: AdLoadInterrupt) {
        if (adLoadInterrupt.isInterruptAdLoad()) {
            return
        }

        val adUnitId = adConfig.id ?: ""
        val key = buildKey(adUnitId, page)
        val cacheAd = adCache[key]
        if (pendingCallbacks[key] != null) {
            LogUtils.warn("NativeAd", "load ads key:$key,重复请求")
            // No ad yet, so the callback joins the request already running and is answered by
            // AdLoadResultCallback.
            if (cacheAd == null) {
                callback?.let {
                    pendingCallbacks[key]?.callbacks?.push(it)
                }
            } else {
                cacheAd.setShowIndex(adConfig.showIndex)
                cacheAd.markShown()
                LogUtils.warn("NativeAd", "load ads key:$key,使用缓存;size:${cacheAd.getSize()},index:${cacheAd.getIndex()}")
                callback?.onAdLoaded(cacheAd)
            }
            return
        }

        if (cacheAd == null) {
            if (loading) {
                LogUtils.warn("NativeAd", "load ads key:$key,已有广告请求")
                return
            }
            val loader = createLoader(adType)
            if (loader != null) {
                loading = true
                LogUtils.warn("NativeAd", "load ads key:$key,新的广告请求")
                val pendingCallbacks = PendingCallbacks()
                if (callback != null) {
                    pendingCallbacks.callbacks.push(callback)
                }
                this.pendingCallbacks[key] = pendingCallbacks

                // The caller's callback is already in the pending list, which is what
                // AdLoadResultCallback notifies; the callback passed here is never called
                // directly.
                loader.load(adConfig, page, AdLoadResultCallback(key, callback, adConfig, page, adUnitId, index), index)
            }
        } else {
            cacheAd.setShowIndex(adConfig.showIndex)
            cacheAd.markShown()
            LogUtils.warn("NativeAd", "load ads key:$key,使用缓存;size:${cacheAd.getSize()},index:${cacheAd.getIndex()}")
            callback?.onAdLoaded(cacheAd)
        }

    }

    /**
     * For example, unit "u1" on page "home" gives "u1:home".
     */
    private fun buildKey(adUnitId: String, page: String) = "$adUnitId:$page"

    fun releaseAd(adUnitID: String, page: String) {
        val key = buildKey(adUnitID, page)
        val ad = adCache[key]
        ad?.recycle()
        adCache.remove(key)
        pendingCallbacks[key]?.callbacks?.clear()
        pendingCallbacks.remove(key)
    }

    fun findAdConfig(key: String): AdConfigBean? {
        AdConfigCache.adConfigs?.apply {
            if (isNotEmpty()) {
                forEach {
                    // Returns the first config whose place equals the key; null if the cache is
                    // null, empty or has no match.
                    if (TextUtils.equals(it.place, key)) {
                        return it
                    }
                }
            }
        }
        return null
    }

    fun resolveAdType(adConfig: AdConfigBean): AdNetwork {
        // Any type other than Facebook's maps to Google.
        return if (adConfig.getAdType() == AdNetwork.FACEBOOK.adType) {
            AdNetwork.FACEBOOK
        } else {
            AdNetwork.GOOGLE
        }
    }

    private class AdLoadResultCallback(
            private val key: String,
            private val callback: AdLoadCallback?,
            private val adConfig: AdItemBean,
            private val page: String,
            private val id: String,
            private val index: Int) : AdLoadCallback {
        override fun onAdLoaded(result: NativeAd) {
            adCache[key] = result
            pendingCallbacks[key]?.callbacks?.forEach {
                it.onAdLoaded(result)
            }
            NativeAdManager.loading = false
            NativeAdLogger.logAdRequest(page, id, "success", adConfig.showIndex)
        }

        override fun onAdLoadFailed(errorCode: Int, adType: AdNetwork) {
            // The pending entry is removed on failure, so a later call for this key starts a new
            // request.
            pendingCallbacks[key]?.callbacks?.forEach {
                it.onAdLoadFailed(errorCode, adType)
            }
            pendingCallbacks.remove(key)
            NativeAdManager.loading = false
            NativeAdLogger.logAdRequest(page, id, errorCode.toString(), adConfig.showIndex)
        }
    }

    class PendingCallbacks {
        /**
         * push adds at the head, so callbacks are notified newest first.
         */
        val callbacks = LinkedList<AdLoadCallback>()
    }
}
