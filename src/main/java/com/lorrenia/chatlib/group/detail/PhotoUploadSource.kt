/*
 * Wraps a callback-based upload of a local JPEG path as an Observable that emits one upload URL
 * and completes, or fails with an IOException. Each subscription starts its own upload, and the
 * listener finishes the stream as soon as the job reports it has started. Progress reports are
 * ignored.
 */
package com.lorrenia.chatlib.group.detail

import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.uploader.version2.callback.UploadProgressCallback
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.IOException

internal class PhotoUploadSource(private val photo: String) : ObservableOnSubscribe<String> {
    override fun subscribe(it: ObservableEmitter<String>) {
        // Each upload is tagged with the "family_photo" business type and the "image/jpeg" content
        // type, whatever the file at the path contains.
        val model = FileInfo(businessType = "family_photo", contentType = "image/jpeg", path = photo)
        UploadFacade.upload(model, PhotoUploadListener(it))
    }

    private class PhotoUploadListener(private val emitter: ObservableEmitter<String>) : UploadProgressCallback {
        override fun onJobStarted(jobId: Long) {
            // The URL is read as soon as the job starts; a null or blank value fails the stream,
            // and any other value is emitted and the stream completes at once.
            val uploadUrl = UploadFacade.getUploadUrl(jobId)
            if (uploadUrl.isNullOrBlank()) {
                emitter.onError(IOException("uploadUrl is null"))
            } else {
                emitter.onNext(uploadUrl)
                emitter.onComplete()
            }
        }

        override fun onJobProgress(jobId: Long, current: Long, total: Long) {

        }

        /**
         * Upload failures become an IOException, but only while the subscriber is still attached;
         * the failure code and message are dropped.
         */
        override fun onJobFailed(jobId: Long, code: Int, message: String) {
            if (!emitter.isDisposed) {
                emitter.onError(IOException("file upload failed"))
            }
        }
    }
}
