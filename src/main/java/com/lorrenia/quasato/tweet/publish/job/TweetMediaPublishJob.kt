/*
 * Runs one media tweet publish as a chain of operations built from the draft: optional media
 * zipping and capture composing, an upload for image or video drafts, then the post itself. One
 * listener reacts to the whole job's outcome. It writes the draft state, shows a toast or caches
 * the result, updates SendJobManager and logs the event. Only the upload and post operations
 * forward progress through notifyProgress.
 */
package com.lorrenia.quasato.tweet.publish.job

import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.event.TweetItemWrapper
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.SendJobManager
import com.lorrenia.quasato.general.publish.job.BaseJob
import com.lorrenia.quasato.general.publish.job.JobListener
import com.lorrenia.quasato.general.publish.operation.Operation
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.dao.deleteDraft
import com.lorrenia.quasato.tweet.dao.updateDraftState
import com.lorrenia.quasato.tweet.history.TweetHistory.addItem
import com.lorrenia.quasato.tweet.publish.CaptureComposeJob
import com.lorrenia.quasato.tweet.publish.PostTweetJob
import com.lorrenia.quasato.tweet.publish.UploadDraftJob
import com.lorrenia.quasato.tweet.publish.ZipDraftMediaJob

class TweetMediaPublishJob(draft: TweetDraft) : BaseJob() {
    val draft: TweetDraft = draft

    init {
        addListener(object : JobListener {
            override fun onJobError(id: Int, cause: Throwable?) {
                // State 2 is written on any failure, before the toast and the removal.
                updateDraftState(draft.draftId, 2)

                handleError(id, cause)

                // Failure marks the id before removing it, while success removes it and then calls
                // purgeMarked.
                SendJobManager.markForRemoval(id)
                SendJobManager.removeJob(id)
                reportPublish(false, cause)
            }

            override fun onJobSuccess(id: Int, result: Any?) {
                updateDraftState(draft.draftId, 3)
                deleteDraft(draft.draftId)
                // Only a non-null imageTempId enters TweetHistory, where it becomes the newest
                // entry.
                draft.payload?.imageTempId?.run { addItem(this) }
                draft.payload?.releaseCaptureFiles()
                handleResult(id, result)
                SendJobManager.removeJob(id)
                SendJobManager.purgeMarked()
                reportPublish(true)
            }
        })

        // A draft's type is either image or video, so at most one zip operation is added; a null
        // or empty media list skips zipping.
        if (draft.payload?.type == "image" && draft.payload?.images.isNullOrEmpty() == false) {
            val zipDraftJob = ZipDraftMediaJob(draft)
            zipDraftJob.weight = 0.4f
            addOperation(zipDraftJob)
        }

        if (draft.payload?.type == "video" && draft.payload?.videos.isNullOrEmpty() == false) {
            val zipDraftJob = ZipDraftMediaJob(draft)
            zipDraftJob.weight = 0.4f
            addOperation(zipDraftJob)
        }

        // Composing depends only on firstVideoDraftId and CaptureFacade, not on the draft type.
        draft.payload?.firstVideoDraftId?.let {
            if (CaptureFacade.needComposeCaptureVideoDraft(it)) {
                val composeCaptureJob = CaptureComposeJob(draft)
                composeCaptureJob.weight = 0.2f
                addOperation(composeCaptureJob)
            }
        }

        // Upload is added for any image or video draft, even when its media list is empty. An
        // image draft with images gets weights of zip 0.4, upload 0.9 and post 0.1.
        if (draft.payload?.type == "image" || draft.payload?.type == "video") {
            val job = UploadDraftJob(draft)
            job.weight = 0.9f
            job.setListener(object : Operation.ProgressListener {
                override fun onProgress(job: Operation<*>, progress: Float) {
                    notifyProgress()
                }
            })
            addOperation(job)
        }

        // The post operation is added for every draft, after all the others.
        val postJob = PostTweetJob(draft)
        postJob.weight = 0.1f
        postJob.setListener(object : Operation.ProgressListener {
            override fun onProgress(job: Operation<*>, progress: Float) {
                notifyProgress()
            }
        })
        addOperation(postJob)

    }


    private fun handleError(id: Int, cause: Throwable?) {
        when (cause) {
            is JobException -> {
                val throwable = cause.cause
                // Only code 4 has an effect, a toast of the ApiException resultMsg when it is
                // non-null. Codes 1 to 3, other codes and non-JobException causes do nothing.
                when (cause.code) {
                    1 -> {

                    }
                    2 -> {

                    }
                    3 -> {

                    }
                    4 -> {
                        if (throwable is ApiException) {
                            throwable.resultMsg?.let {
                                ToastUtils.show(it)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun handleResult(id: Int, result: Any?) {
        if (result is TweetBean) {
            // Results that are not a TweetBean are not cached.
            CacheManager.getInstance().put(TweetItemWrapper(result, draft))
        }
    }

    private fun reportPublish(success: Boolean, error: Throwable? = null) {
        val currentPage = StateManager.getInstance().currentPage
        val previousPage = StateManager.getInstance().previousPage
        // Example: a JobException with code 4 and message "timeout" logs reason "4:::timeout"; a
        // null message prints as "null".
        val action = if (success) "publish_tweet_success" else "publish_tweet_fail"
        val params = HashMap<String?, Any>()
        // A draft without a payload type logs an empty tweet_type.
        params.put("tweet_type", draft.payload?.type ?: "")
        if (!success) {
            if (error is JobException) {
                params["reason"] = "${error.code}:::${error.message}"
                params["reason_msg"] = error.cause?.message ?: ""
            } else {
                // A null error still logs "unknown error" with an empty reason_msg.
                params["reason"] = error?.message ?: "unknown error"
                params["reason_msg"] = error?.cause?.message ?: ""
            }
        }
        EventLogger.getInstance().log(currentPage, action, previousPage, params)

    }

    override fun onFinished() {

    }
}
