/*
 * Inspects every response as it comes back. A socket timeout is rethrown with the URL in its
 * message. Each path that gets a response is recorded in a shared ten-entry history. A successful
 * response whose body parses as an ErrorMessageBean with an error code is returned with its status
 * changed to 400. Failures, empty bodies and unsupported charsets pass through untouched.
 */
package com.lorrenia.framework.network.interceptor

import com.lorrenia.framework.network.model.ErrorMessageBean
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import okhttp3.Interceptor
import okhttp3.Response
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.ArrayDeque

class GzipInterceptor : Interceptor {
    private var logErrors = false
    private val UTF8 = Charset.forName("UTF-8")



    override fun intercept(chain: Interceptor.Chain): Response {

        val response = try {
            chain.proceed(chain.request())
        } catch (timeOut: SocketTimeoutException) {
            val url: String = "${chain.request().url()}"
            if (logErrors)
                AppLog.error("timeout: $url", timeOut)
            throw SocketTimeoutException("timeout: $url")
        }



        val path = chain.request().url().encodedPath()
        // Only requests that got a response reach this point, so timed-out or failed calls never
        // enter the history.
        addPath(path)

        if (!response.isSuccessful) {
            return response
        }


        val responseBody = response.body() ?: return response
        val source = responseBody.source()
        // Asking for Long.MAX_VALUE buffers the whole body in memory. The clone read below leaves
        // that buffer intact for whoever reads the body later.
        source.request(java.lang.Long.MAX_VALUE)
        val buffer = source.buffer()

        var charset = UTF8
        val contentType = responseBody.contentType()
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8)
            } catch (e: UnsupportedCharsetException) {
                return response
            }

        }
        if (buffer.size() != 0L) {
            val bodyString = buffer.clone().readString(charset)
            try {
                val bean = Gsons.gson.fromJson(bodyString, ErrorMessageBean::class.java)
                // Only the status code changes. Headers and the buffered body are kept, so callers
                // see a failed 400 response but can still read the error body.
                if (bean?.error?.code != null) {
                    val newResponse = response.newBuilder()
                            .code(400)
                            .build()
                    return newResponse
                }
            } catch (e: Exception) {
                if (logErrors)
                    AppLog.error("兼容服务器两种ErrorResponseBean ${response.request()?.url()}", e)
            }

        }
        return response


    }

    companion object {
        private val urlPathHistory: ArrayDeque<String> = ArrayDeque(12)

        fun addPath(path: String){
            synchronized(urlPathHistory) {
                urlPathHistory.add(path)
                // Once more than ten paths are held the oldest is dropped, so the deque keeps the
                // ten most recent paths in arrival order.
                if (urlPathHistory.size > 10) {
                    urlPathHistory.poll()
                }
            }
        }


        fun getHistory(): String {
            synchronized(urlPathHistory) {
                return urlPathHistory.toString()
            }
        }

    }
}
