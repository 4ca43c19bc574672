/*
 * Posts a prepared RequestBody to the URL when subscribed, adding the optional header map.
 * Execution and result reporting are left to HttpUploader.executeRequest.
 */
package com.lorrenia.framework.network

import com.lorrenia.framework.network.converter.EmptyResponse
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.Headers
import okhttp3.Request
import okhttp3.RequestBody

internal class RequestBodyUploader(
        private val body: RequestBody?,
        private val url: String,
        private val map: Map<String, String>?) : ObservableOnSubscribe<EmptyResponse> {

    override fun subscribe(emitter: ObservableEmitter<EmptyResponse>) {
        // A null body fails the subscription with an IllegalStateException rather than sending a
        // POST with no body.
        if (body != null) {
            val builder = Request.Builder().url(url).post(body)
            if (map != null) {
                builder.headers(Headers.of(map))
            }
            HttpUploader.executeRequest(builder, emitter)

        } else {
            if(!emitter.isDisposed)
                emitter.onError(IllegalStateException("body is empty"))
        }
    }
}
