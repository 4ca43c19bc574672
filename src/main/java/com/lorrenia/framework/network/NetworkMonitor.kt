package com.lorrenia.framework.network

import android.content.Context
import android.net.ConnectivityManager
import com.lorrenia.framework.App
import com.lorrenia.framework.network.interceptor.RetryInterceptor
import okhttp3.OkHttpClient
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

/**
 * The app's view of the network: whether it is up, and the request timeout that
 * NetworkQualityMonitor works out from retries and the network type, applied to every call of the
 * clients NetworkFactory builds.
 */
object NetworkMonitor {
    /**
     * Step of the retry backoff in ms: the n-th retry waits n times this.
     */
    private const val BACKOFF_MULT = 2000

    private val quality: NetworkQualityMonitor by lazy { NetworkQualityMonitor(App.INSTANCE) }

    /**
     * The clients built so far, with the timeout in seconds they started with.
     */
    private val clients = Collections.synchronizedMap(WeakHashMap<OkHttpClient, Int>())

    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = App.INSTANCE?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isConnected(): Boolean = isNetworkAvailable()

    @JvmStatic
    fun isOnline(): Boolean = isNetworkAvailable()

    @JvmStatic
    fun getInstance(): NetworkMonitor = this

    /**
     * The network type as the timeout in seconds that it allows: 10 for Wi-Fi, 4G and 3G, 5 for
     * 2G, 0 without a connection, 1 otherwise.
     */
    fun getNetworkType(): Long = quality.networkTimeout

    fun getBackoffMult(): Int = BACKOFF_MULT

    /**
     * Each call through the builder's client gets the current timeout (in seconds) for connect,
     * read and write; with no usable value (no connection) the client's own timeouts stay.
     */
    fun apply(builder: OkHttpClient.Builder) {
        builder.addInterceptor { chain ->
            val seconds = quality.timeoutMs.toInt()
            if (seconds > 0) {
                chain.withConnectTimeout(seconds, TimeUnit.SECONDS)
                    .withReadTimeout(seconds, TimeUnit.SECONDS)
                    .withWriteTimeout(seconds, TimeUnit.SECONDS)
                    .proceed(chain.request())
            } else {
                chain.proceed(chain.request())
            }
        }
    }

    /**
     * Keeps the client and lets its retry interceptors report each retry to the quality monitor.
     */
    fun register(client: OkHttpClient, timeoutSeconds: Int) {
        clients[client] = timeoutSeconds
        client.interceptors().filterIsInstance<RetryInterceptor>().forEach { it.setRetryListener(quality) }
    }
}
