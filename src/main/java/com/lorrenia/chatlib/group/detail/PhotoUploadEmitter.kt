/*
 * Wraps a photo upload as an RxJava source. Subscribing starts an UploadFacade job for the photo
 * path. The callback then either emits the job's upload address and completes, or fails with an
 * IOException. GroupDetailPresenter2 feeds that address into CoverUpdateMapper.
 */
package com.lorrenia.chatlib.group.detail

import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.uploader.version2.callback.UploadProgressCallback
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.IOException

internal class PhotoUploadEmitter(private val photo: String) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        // Always tagged with the family_photo business type and a JPEG content type, whatever file
        // the path points to.
        val fileInfo = FileInfo(businessType = "family_photo",
                contentType = "image/jpeg",
                path = photo)
        UploadFacade.upload(fileInfo, PhotoUploadCallback(emitter))
    }


    class PhotoUploadCallback(val emitter: ObservableEmitter<String>) : UploadProgressCallback {

        override fun onJobStarted(jobId: Long) {
            // The address is emitted as soon as the job starts, before any progress is reported. A
            // null or blank address ends the stream with an error.
            val uploadUrl = UploadFacade.getUploadUrl(jobId)
            if (uploadUrl.isNullOrBlank()) {
                emitter.onError(IOException("uploadUrl is null"))
            } else {
                emitter.onNext(uploadUrl)
                emitter.onComplete()
            }
        }

        override fun onJobProgress(jobId: Long, transferredBytes: Long, totalBytes: Long) {

        }

        override fun onJobFailed(jobId: Long, errorCode: Int, errorMessage: String) {
            // The error is sent only while the subscriber is still attached. The upload's error
            // code and message are not passed on.
            if (!emitter.isDisposed) {
                emitter.onError(IOException("file upload failed"))
            }
        }
    }
}
