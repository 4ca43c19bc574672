/*
 * Handles the delete action on a comment detail screen by sending one of two API requests and
 * reacting through an ApiObserver. Every id it sends or publishes comes from a lazy property over
 * intent.extras, while tweetBean is set only in attachView, so attachView must run before the bean
 * is read. onDeleteClick picks the request from type. On success the observer publishes a params
 * object through CacheManager, shows a toast and calls view?.onAttach2(). Each observer's
 * disposable is handed to addDisposable. Only the tweet path logs an event when it finishes.
 */
package com.lorrenia.quasato.detail.comment

import android.os.Parcelable
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.detail.params.CommentUserParams
import com.lorrenia.quasato.detail.params.TweetCommentParams
import com.lorrenia.quasato.detail.presenter.view.TweetActionView
import com.lorrenia.quasato.detail.presenter.view.TweetBasePresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * Deletes a comment on either a tweet or a recording, choosing by the "type" extra; all fields are
 * read lazily from intent.extras, so each is fixed at its first access.
 */
class DetailDeletePresenter(logParam: LogRecordSource) : TweetBasePresenter(logParam) {

    val httpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    override val tweetId: String? by lazy {
        intent.extras?.getString("tweet_id")
    }
    override val userId: String? by lazy {
        intent.extras?.getString("user_id")
    }
    override val id: String? by lazy {
        intent.extras?.getString("id")
    }
    override val replyUsername: String? by lazy {
        intent.extras?.getString("reply_username")
    }
    /**
     * Bundle.getInt returns 0 for a missing key, so a bundle without "type" gives 0 and routes to
     * deleteTweet; only a null bundle leaves type null.
     */
    override val type: Int? by lazy {
        intent.extras?.getInt("type")
    }
    override val dataSource: TweetTrendLogBean? by lazy {
        intent.extras?.getParcelable<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean
    }
    override val containerType: String? by lazy {
        intent.extras?.getString("container_type")
    }

    /**
     * Stays null until attachView copies "tweet_bean" from the extras.
     */
    override var tweetBean: TweetBean? = null

    override fun attachView(view: TweetActionView) {
        super.attachView(view)
        tweetBean = intent.extras?.getParcelable("tweet_bean")
    }

    override fun onDeleteClick() {
        // Any type other than 0 or 1, including null, sends no request and shows nothing.
        when (type) {
            0 -> deleteTweet()
            1 -> {
                deleteRecording()
            }
        }
    }

    private fun deleteRecording() {
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                // Null ids are published as empty strings, so the CommentUserParams always gets
                // non-null recording, comment and user ids.
                val recodingId = tweetId ?: ""
                val commentId = id ?: ""
                val replyUid = userId ?: ""
                CacheManager.getInstance().emit(
                        CommentUserParams(
                                recodingId,
                                commentId,
                                replyUid
                        )
                )
                ToastUtils.showToast(ResourceUtils.getString(R.string.delete_comment_success))
                view?.onAttach2()
            }

            // The recording path logs no event when it finishes, unlike deleteTweet.
            override fun onFinish() {
            }

            override fun showError(code: Int, message: String) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.failed_to_delete_recording))
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.no_network_toast))
            }
        }
        // Without a comment id no request is made and the user sees no toast; the observer is
        // passed into the call rather than subscribed here.
        id?.let { httpClient.deleteRecordingComment(it, tweetId, observer).let { addDisposable(observer.disposable) } }
    }

    private fun deleteTweet() {
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse?) {
                val tweetId = tweetId ?: ""
                val commentId = id ?: ""
                CacheManager.getInstance().emit(
                        TweetCommentParams(
                                tweetId,
                                commentId
                        )
                )
                ToastUtils.showToast(ResourceUtils.getString(R.string.delete_comment_success))
                view?.onAttach2()
            }

            // Logs the delete result once the request finishes; "success" or "failed" depends on
            // the inherited isSuccess flag.
            override fun onFinish() {
                val commentEvent = mutableMapOf<String, Any>()
                if (isSuccess) {
                    commentEvent["result"] = "success"
                } else {
                    commentEvent["result"] = "failed"
                }
                EventLogger.getInstance().logEvent(logParam.getPage(), "delete", logParam.source, commentEvent)
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.showToast(R.string.failed_to_delete_recording)
            }

            override fun onDestroy2() {
                ToastUtils.showToast(R.string.no_network_toast)
            }
        }
        // tweetId and id are passed as they are, nulls included, with no guard like the one in
        // deleteRecording.
        httpClient.deleteComment(tweetId, id).subscribe(observer).let { addDisposable(observer.disposable) }
    }
}
