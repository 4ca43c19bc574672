package com.lorrenia.quasato.util.network

import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.net.NetworkInterface
import java.util.concurrent.TimeUnit

class NetworkTestHelper {
    private val urlsKey = "conn_test_urls"
    private val enableKey = "conn_test_enable"
    private val elapsedHeader = "x-time-elapsed"
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    data class Result(
        val url: String,
        val ip: String,
        val cost: Long,
        val success: Boolean,
        val size: Long,
        val elapsedTime: Float?
    )

    fun startTests() {
        if (RemoteConfigManager.config.getBoolean(enableKey)) {
            // Runs on its own thread because each request blocks for up to 30 seconds per timeout,
            // and any Throwable is logged so a failure never propagates out of the thread.
            Thread {
                try {
                    runUrlTests()
                } catch (t: Throwable) {
                    AppLog.error("", t)
                }
            }.start()
        }
    }

    private fun runUrlTests() {
        val urls = RemoteConfigManager.config.getString(urlsKey)
        AppLog.info("test url = $urls")
        val list = arrayListOf<Result>()
        // URLs are tested one after another. A URL that throws here, for example a malformed or
        // empty entry, is logged and left out of the list. An empty config string splits into one
        // empty entry.
        urls.split(";").map {
            try {
                list.add(testUrl(it))
            } catch (e: Exception) {
                AppLog.error("", e)
            }
        }
        val result = Gsons.getGson().toJson(list)
        AppLog.info("test result = $result")
        EventLogger.getInstance().log(result)
    }

    private fun testUrl(url: String): Result {
        val startTime = System.currentTimeMillis()
        val request = Request.Builder()
                .url(url)
                .build()
        // A network failure gives a null response, so the URL is still recorded with success
        // false, size 0 and no elapsed time.
        val response: Response? = try {
            FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
        } catch (e: Exception) {
            AppLog.error("", e)
            null
        }
        // Measured before the body is read, so cost covers the call up to the response but not the
        // body download.
        val cost = System.currentTimeMillis() - startTime
        val success = response?.isSuccessful ?: false
        val size = response?.body()?.bytes()?.size ?: 0
        val originUrl = request.url().toString()
        val originHost: String = request.url().host()

        val originIP = findLocalIp()

        Log.e("HttpDNS", "origin url:$originUrl")
        Log.e("HttpDNS", "origin host:$originHost")
        Log.e("HttpDNS", "origin ip: $originIP")

        // Null when the header is absent or not a number.
        val elapsedTime = response?.header(elapsedHeader)?.toFloatOrNull()
        return Result(originUrl, originIP, cost, success, size.toLong(), elapsedTime)
    }

    /**
     * Only non-loopback addresses on eth0 or wlan0 are considered, and the last one seen is
     * returned. Returns an empty string when none is found or enumeration fails.
     */
    fun findLocalIp(): String {
        var domestic = ""
        try {
            // 遍历所有的网络接口
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                // 获取网络接口的IP地址
                val intf = en.nextElement()
                if (intf.name.toLowerCase() == "eth0" || intf.name.toLowerCase() == "wlan0") {
                    val enumIpAddr = intf.inetAddresses
                    while (enumIpAddr.hasMoreElements()) {
                        val inetAddress = enumIpAddr.nextElement()
                        // 排除回环地址
                        if (!inetAddress.isLoopbackAddress) {
                            val ip = inetAddress.hostAddress.toString()
                            domestic = ip
                            ip.contains("::")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return domestic
    }
}
