/*
 * Redirects any request whose host has an entry in hostMap by replacing that host in the URL
 * string, and keeps the original name in the Host header. Requests without an entry proceed
 * unchanged. The lookup result is logged for every request.
 */
package com.lorrenia.framework.network.interceptor

import com.lorrenia.framework.utils.AppLog
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * 重定向 Host 的拦截器
 */
class HostRedirectInterceptor : Interceptor {
    private val hostMap = ConcurrentHashMap<String, String>()

    override fun intercept(chain: Interceptor.Chain): Response {


        val builder = chain.request().newBuilder()
        val host = chain.request().url().host()
        var url = chain.request().url().toString()

        AppLog.info("NetQ host[" + host + "]='" + hostMap[host])
        val newHost = hostMap[host]
        if (newHost != null) {
            builder.url("${url.replace(host, newHost, false)}")
            AppLog.info("change host to ${url.replace(host, newHost, false)}")
            builder.header("Host", host)
        }
        return chain.proceed(builder.build())
    }


}
