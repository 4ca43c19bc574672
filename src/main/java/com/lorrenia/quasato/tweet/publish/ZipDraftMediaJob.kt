/*
 * Compresses a draft's local media with Luban before publishing and rewrites the draft so it
 * points at the compressed files. execute collects image paths or video cover paths according to
 * the payload type and launches one asynchronous compression per path. It then blocks on a
 * CountDownLatch until every callback has reported. Each success replaces the matching path in the
 * draft, while an error marks the result failed but still lets the other compressions finish.
 */
package com.lorrenia.quasato.tweet.publish

import android.os.Environment
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.operation.Operation
import com.lorrenia.quasato.general.publish.operation.OperationResult
import com.lorrenia.quasato.tweet.dao.TweetDraft
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.concurrent.CountDownLatch

class ZipDraftMediaJob(private val draft: TweetDraft) : Operation<Any>() {
    /**
     * 具体执行内容放到这里
     */
    override fun execute(): OperationResult<Any> {
        val result = OperationResult<Any>()

        // Zero paths, including an unknown payload type, give a latch of zero, so await returns at
        // once with a result that is not failed.
        val taskCount = getMediaPaths(draft)?.size ?: 0
        // one count per media path, released by the success or error callback
        val taskLatch = CountDownLatch(taskCount)
        getMediaPaths(draft)?.forEach { path ->
            Luban.with(CommonUtils.getContext())
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(CommonUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path)
                    .filter { !ImageUtils.isGifPath(path) }
                    .setCompressListener(object : OnCompressListener {

                        override fun onSuccess(file: File) {
                            // With duplicate paths, each success updates the first item that still
                            // holds the original path.
                            when (draft.payload?.type) {
                                "video" -> {
                                    draft.payload?.videos?.firstOrNull { it.coverPath == path }?.coverPath = file.path
                                }
                                "image" -> {
                                    draft.payload?.images?.firstOrNull { it.localFilePath == path }?.localFilePath = file.path
                                }
                            }
                            taskLatch.countDown()
                        }

                        // Each error overwrites any earlier exception, so only the last failure is
                        // kept; the latch is still released so the wait can end.
                        override fun onError(e: Throwable) {
                            result.isFailed = true
                            result.exception = JobException(6, "Zip jobs create failed!!!", e)
                            taskLatch.countDown()
                        }

                        override fun onStart() {
                        }

                    }).launch()
        }
        try {
            taskLatch.await()
        } catch (e: InterruptedException) {
            // Interruption restores the thread's interrupt flag and fails the job without waiting
            // for the remaining callbacks.
            Thread.currentThread().interrupt()
            result.isFailed = true
            result.exception = JobException(6, "Zip jobs failed", e)
        }
        return result
    }

    /**
     * Image drafts yield local file paths and video drafts yield cover paths, skipping nulls; any
     * other type yields an empty list.
     */
    private fun getMediaPaths(draft: TweetDraft): List<String>? {
            return when (draft.payload?.type) {
                "image" -> {
                    draft.payload?.images?.mapNotNull { it.localFilePath }
                }
                "video" -> {
                    draft.payload?.videos?.mapNotNull { it.coverPath }
                }
                else -> {
                    listOf()
                }
            }
    }
}
