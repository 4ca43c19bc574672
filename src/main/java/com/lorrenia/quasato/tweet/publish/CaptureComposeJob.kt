/*
 * Composes a captured video draft into a final video file, then records the result on the tweet
 * draft's first video and saves the draft. execute reads the first video draft id from the payload
 * and asks CaptureFacade to compose it. On success it copies the output into the DCIM folder, then
 * fills in the video's local path, MIME type and album path. Failures return a failed
 * OperationResult whose JobException code is 1 when there is no draft id, 0 when composing returns
 * null, and 7 when composing reports failure.
 */
package com.lorrenia.quasato.tweet.publish

import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.FileUtils2
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.operation.Operation
import com.lorrenia.quasato.general.publish.operation.OperationResult
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.utils.StorageUtils
import java.io.File

class CaptureComposeJob(private val draft: TweetDraft) : Operation<String>() {
    override fun call(): OperationResult<String>? = execute()

    override fun execute(): OperationResult<String> {
        val result = OperationResult<String>()
        val captureDraftId = draft.payload?.firstVideoDraftId
        if (captureDraftId != null) {
            val composeResult = CaptureFacade.composeCaptureVideoDraft(captureDraftId)
            if (composeResult != null) {
                if (composeResult.isSuccess) {
                    val copiedToAlbumPath = copyToAlbum(composeResult.outPutPath)
                    val videoPayload = draft.payload?.videos?.get(0)!!
                    // Lyrics are turned off for tall videos. For example, 1920 high by 1080 wide
                    // gives a ratio of about 1.78, which reaches 16/9, so lyricShow becomes false,
                    // while 720 by 1280 gives 0.5625 and keeps it.
                    if (videoPayload.lyricShow && (videoPayload.height.toFloat() / videoPayload.width >= 16 / 9f)) {
                        videoPayload.lyricShow = false
                    }
                    videoPayload.localFilePath = composeResult.outPutPath
                    videoPayload.contentType = FileUtils2.getMimeType(composeResult.outPutPath)
                    // This is null when the album copy failed, but the job still succeeds with the
                    // composed file as its local path.
                    videoPayload.albumFilePath = copiedToAlbumPath
                    draft.save()
                    result.isFailed = false
                    result.value = composeResult.outPutPath
                } else {
                    result.isFailed = true
                    result.exception = JobException(7, "composeCaptureVideoDraft failed!!!", composeResult.t)
                }
            } else {
                result.isFailed = true
                result.exception = JobException(0, "getCaptureDraftId from draft is null!!!")
            }
        } else {
            result.isFailed = true
            result.exception = JobException(1, "getCaptureDraftId from draft is null!!!")
        }
        return result
    }

    /**
     * Copies the file into the DCIM directory under the same file name and returns the copy's
     * absolute path. Any exception is logged and turned into null, so a failed copy never fails
     * the job.
     */
    private fun copyToAlbum(srcPath: String): String? {
        return try {
            val dstFile = File(StorageUtils.getDcimPath(App.INSTANCE), FileUtils.getFileName(srcPath))
            FileUtils.copyFile(File(srcPath), dstFile)
            dstFile.absolutePath
        } catch (e: Exception) {
            LogUtils.verbose("copy video To Album failed, video path: $srcPath")
            null
        }
    }
}
