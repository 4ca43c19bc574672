/*
 * Slows traffic on demand. setEnabled toggles a flag that intercept reads on every request, and
 * while it is set each request sleeps 10,000 ms on the calling thread before proceeding unchanged.
 */
package com.lorrenia.framework.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response

// 开启后每个请求先阻塞 delayMillis 再继续执行
class DelayInterceptor : Interceptor {


    private var enabled = false
    private var delayMillis: Long = 10000

    fun setEnabled(enabled: Boolean){
        this.enabled = enabled
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        if (enabled){
            // 这里通过阻塞 Interceptor 来拖慢 request
            Thread.sleep(delayMillis)
        }
        return chain.proceed(chain.request())
    }

}
