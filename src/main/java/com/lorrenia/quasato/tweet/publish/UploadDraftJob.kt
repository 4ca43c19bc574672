/*
 * Uploads every file of a tweet draft that is not yet uploaded, blocking the calling thread until
 * the uploader reports the whole batch finished. execute builds FileInfo entries with
 * collectFileInfos, registers a callback that keeps the first per-job error, and starts
 * UploadFacade.uploadAll. It then waits on a latch that the batch listener releases on success or
 * failure. The returned ids are written back onto the draft's images or videos by assignUploadIds,
 * in the order collectFileInfos produced the files. When there is nothing to upload, the job
 * reports full progress and succeeds at once.
 */
package com.lorrenia.quasato.tweet.publish

import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.operation.Operation
import com.lorrenia.quasato.general.publish.operation.OperationResult
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.uploader.version2.callback.UploadListener
import com.lorrenia.quasato.uploader.version2.callback.UploadProgressCallback
import com.lorrenia.quasato.uploader.version2.exception.NUploadException
import com.lorrenia.quasato.uploader.version2.model.FileInfo
import java.util.concurrent.CountDownLatch

class UploadDraftJob(private val draft: TweetDraft): Operation<Any>() {
    override fun call(): OperationResult<Any>? = execute()

    override fun execute(): OperationResult<Any> {
        val result = OperationResult<Any>()
        val filesInfo = collectFileInfos()
        // An errorCode of 0 means no job failure has been recorded yet. Both values are read only
        // when onJobsFailed builds its failure message.
        var errorCode = 0
        var errorMessage: String? = null
        // Keeps only the first error reported by the uploader
        val progressCallback = object : UploadProgressCallback {
            override fun onJobStarted(uploadId: Long) {
            }

            override fun onJobFailed(uploadId: Long, code: Int, message: String) {
                if (errorCode == 0) {
                    errorCode = code
                    errorMessage = message
                }
            }

            override fun onJobProgress(uploadId: Long, current: Long, total: Long) {
            }
        }

        if (filesInfo.isNotEmpty()) {
            // The latch holds a single count, released by whichever of onJobsSucceeded or
            // onJobsFailed fires, which lets execute continue.
            val latch = CountDownLatch(1)
            try {
                // The listener is registered before the uploads start, so job failures during the
                // batch are captured for the final error message.
                UploadFacade.addListener(progressCallback)
                val ids = UploadFacade.uploadAll(filesInfo, object : UploadListener {
                    override fun onJobsSucceeded(uploadIds: List<Long>) {
                        updateProgress(1f)
                        latch.countDown()
                    }

                    override fun onJobsProgress(uploadIds: List<Long>, current: Long, total: Long) {
                        // Progress is current divided by total, so 300 of 1200 reports 0.25.
                        updateProgress(current.toFloat() / total)
                    }

                    override fun onJobsFailed(uploadIds: List<Long>) {
                        result.isFailed = true
                        result.exception = JobException(3, "Upload jobs failed, ids is $uploadIds, error code is $errorCode, error message:::$errorMessage")
                        latch.countDown()
                    }
                })
                // An empty id list means no upload job was created, so execute returns a failure
                // without waiting on the latch.
                if (ids.isEmpty()) {
                    result.isFailed = true
                    result.exception = JobException(3, "Upload jobs create failed!!!")
                } else {
                    // Ids are saved on the draft before waiting, so the draft keeps them even if
                    // the batch later fails or the wait is interrupted.
                    assignUploadIds(ids)
                    try {
                        latch.await()
                    } catch (e: InterruptedException) {
                        // Restores the interrupt flag so code further up can still see that the
                        // thread was interrupted.
                        Thread.currentThread().interrupt()
                        result.isFailed = true
                        result.exception = JobException(3, "Upload jobs failed, ids is $ids", e)
                    }
                }
            } catch (e: NUploadException) {
                AppLog.error("Upload Failed", e)
                result.isFailed = true
                result.exception = JobException(3, "Upload jobs create failed!!!", e)
            }
        } else {
            updateProgress(1f)
        }
        // Runs after both the success and the NUploadException paths, so the callback does not
        // stay registered with the facade once the job returns.
        UploadFacade.removeListener(progressCallback)
        return result
    }

    /**
     * Chooses the pending entries with the same isUploadSuccess test that collectFileInfos used,
     * so the i-th id lines up with the i-th FileInfo that was sent. For images, each pending image
     * takes one id in turn, and images beyond ids.size keep their previous id.
     */
    private fun assignUploadIds(ids: List<Long>) {
        when (draft.payload?.type) {
            "image" -> {
                val images = draft.payload?.images ?: emptyList()
                val waitFor = images.filter {
                    it.uploadDbId == null || !UploadFacade.isUploadSuccess(it.uploadDbId!!)
                }
                for ((index, image) in waitFor.withIndex()) {
                    if (index < ids.size) image.uploadDbId = ids[index]
                }
            }
            "video" -> {
                val videos = draft.payload?.videos ?: emptyList()
                val waitFor = videos.filter {
                    it.uploadDbId == null || !UploadFacade.isUploadSuccess(it.uploadDbId!!)
                }
                // Each video took one id and, when it has a cover, the cover took the next one.
                var next = 0
                for (video in waitFor) {
                    video.uploadDbId = ids[next++]
                    // For example, with two pending videos where only the first has a cover, ids
                    // 11, 12 and 13 give the first video 11, its cover 12 and the second video 13.
                    if (video.coverPath != null && next < ids.size) {
                        video.uploadCoverDbId = ids[next++]
                    }
                }
            }
        }
        draft.save()
    }

    /**
     * Any payload type other than "image" or "video", or a null payload, yields an empty list,
     * which makes execute succeed immediately. An entry is listed when it has no upload id or its
     * upload is not marked successful, and its existing id is passed along in its FileInfo.
     */
    private fun collectFileInfos(): List<FileInfo> {
        val result = mutableListOf<FileInfo>()
        when (draft.payload?.type) {
            "image" -> {
                val images = draft.payload?.images ?: emptyList()
                for (image in images) {
                    if (image.uploadDbId == null || !UploadFacade.isUploadSuccess(image.uploadDbId!!))
                        result.add(FileInfo(image.uploadDbId, draft.payload?.type ?: "", image.contentType, image.localFilePath ?: ""))
                }
            }
            "video" -> {
                val videos = draft.payload?.videos ?: emptyList()
                for (video in videos) {
                    // An already uploaded video is skipped together with its cover
                    if (video.uploadDbId != null && UploadFacade.isUploadSuccess(video.uploadDbId!!)) continue
                    result.add(FileInfo(video.uploadDbId, draft.payload?.type ?: "", video.contentType, video.localFilePath ?: ""))
                    if (video.coverPath != null) {
                        // The cover is listed right after its own video, with a MIME type taken
                        // from the cover path. assignUploadIds relies on this order when it hands
                        // out ids.
                        result.add(FileInfo(video.uploadCoverDbId, draft.payload?.type ?: "", FileUtils2.getMimeType(video.coverPath!!), video.coverPath!!))
                    }
                }
            }
        }

        return result
    }
}
