/*
 * Runs a single RepostTweetJob for the draft as a one-operation job and forwards its progress
 * through notifyProgress. On error it writes draft state 2, may show a toast and removes the job.
 * On success it writes state 3, deletes the draft, caches the result and removes the job. Unlike
 * the media job, it does not mark ids for removal, record history or log an event.
 */
package com.lorrenia.quasato.tweet.publish.job

import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.event.TweetWithSource
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.SendJobManager
import com.lorrenia.quasato.general.publish.job.BaseJob
import com.lorrenia.quasato.general.publish.job.JobListener
import com.lorrenia.quasato.general.publish.operation.Operation
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.dao.deleteDraft
import com.lorrenia.quasato.tweet.dao.updateDraftState
import com.lorrenia.quasato.tweet.publish.RepostTweetJob

class TweetPublishJob(draft: TweetDraft) : BaseJob() {
    val draft: TweetDraft = draft

    init {
        addListener(object : JobListener {
            override fun onJobError(id: Int, cause: Throwable?) {
                updateDraftState(draft.draftId, 2)

                handleError(id, cause)

                // The id is removed directly, with no markForRemoval step.
                SendJobManager.removeJob(id)
            }

            override fun onJobSuccess(id: Int, result: Any?) {
                updateDraftState(draft.draftId, 3)
                // The draft is deleted right after state 3 is written.
                deleteDraft(draft.draftId)
                handleResult(id, result)
                SendJobManager.removeJob(id)
            }
        })

        val repostTweetJob = RepostTweetJob(draft)
        // As the only operation, the repost carries the full weight of 1.
        repostTweetJob.weight = 1f
        repostTweetJob.setListener(object : Operation.ProgressListener {
            override fun onProgress(job: Operation<*>, progress: Float) {
                notifyProgress()
            }
        })
        addOperation(repostTweetJob)

    }


    private fun handleError(id: Int, cause: Throwable?) {
        when (cause) {
            is JobException -> {
                val throwable = cause.cause
                // Only code 4 acts, by showing a non-null ApiException resultMsg; code 1 and every
                // other case do nothing.
                when (cause.code) {
                    1 -> {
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
            // The tweet is cached paired with its draft; results that are not a TweetBean are
            // ignored.
            CacheManager.getInstance().put(TweetWithSource(result, draft))
        }
    }

    override fun onFinished() {

    }
}
