/*
 * The upload entry point. The file, path and bitmap variants each wrap their input in an
 * ObservableOnSubscribe, and every subscription ends in executeRequest, which makes a blocking
 * call on one shared OkHttpClient. It emits an EmptyResponse for a 2xx status and an error
 * otherwise. Nothing is sent until the Observable is subscribed, and each subscription sends the
 * request again.
 */
package com.lorrenia.framework.network

import android.graphics.Bitmap
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lorrenia.framework.App
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.DebugNetworkHelper
import com.lorrenia.framework.network.kit.HttpException
import com.lorrenia.framework.utils.DeviceUtils2
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import okhttp3.Cache
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.util.concurrent.TimeUnit

object HttpUploader {
    /**
     * 客户端
     */
    private val client: OkHttpClient = run {
        // Building the client needs App.INSTANCE to exist already, because the cache lives under
        // its cache directory. The cache is capped at 10 × 1024 × 1024 = 10,485,760 bytes.
        val cacheDirectory = File(App.INSTANCE.cacheDir, "ktvhttpcache")
        val cache = Cache(cacheDirectory, 10 * 1024 * 1024L)
        val builder = OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .cache(cache)

        // DebugNetworkHelper is only installed on Lollipop or later.
        if (DeviceUtils2.isLollipopOrLater()) {
            DebugNetworkHelper.install(builder)
        }

        builder.build()
    }

    /**
     *  上传文件
     */
    @JvmOverloads
    fun uploadFile(url: String, file: File, mime: String = "application/octet-stream", map: Map<String, String>? = null): Observable<EmptyResponse> {
        // The file is read only when the body is written during the call, so a missing or
        // unreadable file shows up as an onError from executeRequest rather than as a throw here.
        return uploadRequestBody(url, RequestBody.create(MediaType.parse(mime), file), map)
    }

    fun uploadBitmap(url: String, bitmap: Bitmap, mime: String = "application/octet-stream", map: Map<String, String>? = null): Observable<EmptyResponse> {
        return Observable.create(FileUploader(bitmap, mime, url, map))
    }

    @JvmOverloads
    fun uploadFilePath(url: String, path: String, mime: String = "application/octet-stream", map: Map<String, String>? = null): Observable<EmptyResponse> {
        return uploadFile(url, File(path), mime, map)
    }

    /**
     * 上传RequestBody
     */
    private fun uploadRequestBody(url: String, body: RequestBody?, map: Map<String, String>?): Observable<EmptyResponse> {
        return Observable.create(RequestBodyUploader(body, url, map))
    }

    /**
     * 发起请求
     * 将请求结果放入emitter
     * @param request
     * @param emitter
     */
    internal fun executeRequest(request: Request.Builder, emitter: ObservableEmitter<EmptyResponse>) {
        try {
            // This blocks the subscribing thread. Any exception, including network IOExceptions,
            // is caught below and goes to onError.
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request.build()))
            if (response.isSuccessful) {
                // On success only the status matters, so the body is closed before emitting to
                // release the connection.
                response.close()
                // Every emit is guarded so nothing is sent to a subscriber that has already
                // disposed.
                if (!emitter.isDisposed) {
                    emitter.onNext(EmptyResponse())
                    emitter.onComplete()
                }
            } else {
                if (!emitter.isDisposed)
                    emitter.onError(HttpException(response))
            }
        } catch (e: Exception) {
            if (!emitter.isDisposed)
                emitter.onError(e)
        }
    }

}
