/*
 * Rewrites each request's host to the address HostResolveCache returns for it before passing the
 * request down the chain. Scheme, port, path and query stay as they were. The rewrite happens only
 * on Lollipop or later, and only when the cached value is non-empty and differs from the original
 * host; otherwise the request is sent unchanged.
 */
package com.lorrenia.framework.network.interceptor

import android.os.Build
import com.lorrenia.framework.network.HostResolveCache
import com.lorrenia.framework.utils.AppLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CommonParamsInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val modRequest = rewriteRequest(originalRequest)
        return chain.proceed(modRequest)
    }


    private fun rewriteRequest(originRequest: Request): Request {
        var request: Request = originRequest
        val hostName = originRequest.url().host()
        if (isSdkSupported() && hostName != null) {
            val resolveDomain: String? = HostResolveCache.getResolvedIp(hostName)
            if (resolveDomain != null && resolveDomain.isNotEmpty() && resolveDomain != hostName) {
                if (Companion.DEBUG) {
                    AppLog.debug("CdnSwitchInterceptor: replace host: $hostName to: $resolveDomain")
                }
                val httpUrl = request.url().newBuilder().host(resolveDomain).build()
                request = request.newBuilder().url(httpUrl).build()
            }
        }
        return request
    }

    private fun isSdkSupported(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    companion object {
        private val DEBUG = false
    }


}
