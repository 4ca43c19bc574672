/*
 * Builds the deep-link request from screen size, display density, a device IP address, the
 * platform "android" and the OS release, and runs it on RxCache's network schedulers;
 * appendFromTag separately tags a URL with from=deeplink.
 */
package com.lorrenia.quasato.user.kit

import android.content.Context
import android.os.Build
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.model.DeepLink
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.Observable

/**
 * 从服务器获取 DeepLink
 */
object DeepLinkManager {

    fun fetchDeepLink(context: Context): Observable<DeepLink> {
        // The channel argument is an IP address: the Wi-Fi one, or the local one when Wi-Fi gives
        // null or blank.
        val channel = getChannel(context)
        val version = getVersionString()
        val density = ResourceUtils.getDensity()
        val releaseVersion = Build.VERSION.RELEASE
        return ApiHolder.API.getDeepLink(version, density, null, channel, "android", releaseVersion)
            .compose(RxCache.applyNetworkSchedulers())
    }

    private fun getChannel(context: Context): String {
        val ip = DeviceUtils3.getWifiIpAddress(context)
        return if (ip.isNullOrBlank()) DeviceUtils3.getLocalIpAddress() else ip
    }

    private fun getVersionString(): String {
        // Sent as the version argument; for example, width 1080 and height 1920 give "1080*1920".
        return ScreenUtils.getScreenWidth().toString() + "*" + ScreenUtils.getScreenHeight()
    }

    fun appendFromTag(url: String?): String? {
        url ?: return null
        val builder = StringBuilder(url)
        // Uses "&" when a query already exists, so "a?x=1" becomes "a?x=1&from=deeplink" while "a"
        // becomes "a?from=deeplink".
        if (url.contains("?")) {
            builder.append("&")
        } else {
            builder.append("?")
        }
        builder.append("from=deeplink")
        return builder.toString()
    }

}
