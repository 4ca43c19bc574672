/*
 * Turns a bitmap into a one-shot upload: on subscription it encodes the bitmap to PNG bytes, posts
 * them to the URL with the optional header map, and hands the builder to
 * HttpUploader.executeRequest, which emits one EmptyResponse or an error. The work runs on the
 * thread that subscribes.
 */
package com.lorrenia.framework.network

import android.graphics.Bitmap
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.BitmapUtils2
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

internal class FileUploader(
        private val bitmap: Bitmap,
        private val mime: String,
        private val url: String,
        private val map: Map<String, String>?) : ObservableOnSubscribe<EmptyResponse> {

    override fun subscribe(emitter: ObservableEmitter<EmptyResponse>) {
        // A recycled bitmap can't be encoded, so the subscription fails with an
        // IllegalStateException instead.
        if (!bitmap.isRecycled) {
            val body = RequestBody.create(MediaType.parse(mime), BitmapUtils2.toPngBytes(bitmap))
            val builder = Request.Builder().url(url).post(body)
            if (map != null) {
                builder.headers(Headers.of(map))
            }
            HttpUploader.executeRequest(builder, emitter)
        } else {
            if (!emitter.isDisposed)
                emitter.onError(IllegalStateException("bitmap is recycled"))
        }
    }
}
