/*
 * Sends a repost of an existing tweet from a saved draft as a blocking Operation step. execute
 * checks that the payload, repostId and originRepostId are all present and builds
 * RepostTweetReqBean from them. It then makes a synchronous repostTweetCall and stores the
 * returned TweetBean, or a JobException, in the OperationResult. Error bodies are decoded as in
 * PostTweetJob, and progress moves from 0 to 0.2, reaching 1 only on success.
 */
package com.lorrenia.quasato.tweet.publish

import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.network.model.ErrorMessageBean
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.operation.Operation
import com.lorrenia.quasato.general.publish.operation.OperationResult
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.model.request.RepostTweetReqBean

class RepostTweetJob(private val draft: TweetDraft) : Operation<TweetBean>() {

    override fun execute(): OperationResult<TweetBean> {
        updateProgress(0f)
        val result = OperationResult<TweetBean>()
        val payload = draft.payload ?: run {
            result.isFailed = true
            result.exception = JobException(1, "draftComposer can not be null")
            return result
        }
        // takeUnless turns an empty string into null, so both a null and an empty id fail with
        // code 1 before any request.
        val repostId = payload.repostId.takeUnless { it.isNullOrEmpty() } ?: run {
            result.isFailed = true
            result.exception = JobException(1, "repostId can not be null")
            return result
        }
        val originRepostId = payload.originRepostId.takeUnless { it.isNullOrEmpty() } ?: run {
            result.isFailed = true
            result.exception = JobException(1, "originRepostId can not be null")
            return result
        }
        // Unlike a new tweet, no media, language or promote fields are sent, and no login check
        // runs here.
        val reqBean = RepostTweetReqBean(
                payload.text,
                payload.latitude,
                payload.longitude,
                payload.place,
                payload.allowComment,
                payload.isPublic,
                repostId,
                originRepostId,
                payload.isComment,
                2
        )
        try {
            updateProgress(0.2f)
            val response = QuasaToApplication.getAppComponent().apiService.apiService.repostTweetCall(reqBean).execute()
            if (response.isSuccessful) {
                result.value = response.body()
                updateProgress(1f)
            } else {
                // A null error field in the parsed body leaves the JobException without an
                // ApiException cause.
                val exception: ApiException? = response.errorBody()?.let { errorBody ->
                    val error = Gsons.gson.fromJson(errorBody.string(), ErrorMessageBean::class.java)
                    error.error?.let { ApiException(it.code, it.message) }
                }
                result.isFailed = true
                result.exception = JobException(4, "send request failed", exception)
            }
        } catch (t: Throwable) {
            // Throwables are recorded without logging, and progress stays at 0.2.
            result.isFailed = true
            result.exception = JobException(0, "unknown", t)
        }
        return result
    }

}
