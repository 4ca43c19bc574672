/*
 * Posts a comment on a tweet through one of two request paths, chosen by an intent flag, and
 * reports the result to the view, to CacheManager listeners and to the event log. The tweet id,
 * type and reply target are read lazily from intent extras. The old path emits a CommentItemParams
 * only after the response arrives: 0 with the server bean on success, or 1 with a locally built
 * copy and an error text on failure. The new path emits a placeholder UniCommentParams with 2
 * before the request is sent. It later emits 0 with the server comment and that placeholder on
 * success, or 1 with the placeholder carrying the error. Both paths call logCommentPost from
 * onFinish with the observer's isSuccess flag.
 */
package com.lorrenia.quasato.detail.comment

import android.text.TextUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.detail.bean.CommentBean
import com.lorrenia.quasato.detail.params.CommentItemParams
import com.lorrenia.quasato.detail.params.UniCommentParams
import com.lorrenia.quasato.detail.presenter.view.TweetLikePresenter
import com.lorrenia.quasato.newdetail.model.AddCommentRequest
import com.lorrenia.quasato.newdetail.model.UniComment
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import java.util.HashMap

class CommentSender(logParam: LogRecordSource) : TweetLikePresenter(logParam) {

    /**
     * Resolved from the application component on first use and then reused for every later
     * request.
     */
    val httpClient: HttpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    /**
     * Like the other extras below, this is read only once, on first access. The intent must be set
     * before any comment is sent, and later intent changes are not seen.
     */
    override val tweetId: String? by lazy {
        intent?.extras?.getString("id")
    }

    override val smType: String? by lazy {
        intent?.extras?.getString("sm_type")
    }
    private val replyId: String? by lazy {
        intent?.extras?.getString("reply_id")
    }
    override val replyUserId: String? by lazy {
        intent?.extras?.getString("reply_user_id")
    }
    override val replyUserName: String? by lazy {
        intent?.extras?.getString("reply_user_name")
    }
    private val dataSource: TweetTrendLogBean? by lazy {
        intent?.extras?.getParcelable<TweetTrendLogBean>("key_tweet_log_params")
    }
    private val containerType: String? by lazy {
        intent?.extras?.getString("container_type")
    }

    /**
     * getBoolean gives false for a missing key, so this is null only when the intent or its extras
     * are null. That case also takes the old path in sendComment.
     */
    private val isNewContent: Boolean? by lazy {
        intent?.extras?.getBoolean("is_new_content")
    }

    override fun sendComment(commentText: String) {
        if (isNewContent == true) {
            postNewComment(commentText)
        } else {
            postOldComment(commentText)
        }
    }

    /**
     * Nothing is emitted before the response; the comment appears for listeners only through one
     * of the callbacks below.
     */
    private fun postOldComment(commentText: String) {
        val sendCommentSubscriber =
            object : ApiObserver<CommentBean>() {
                override fun onSuccess(bean: CommentBean) {
                    view?.onRefresh()
                    // Success emits the server's bean with 0. Both failure callbacks emit a
                    // locally built bean with 1, plus the reply ids and an error text.
                    CacheManager.getInstance()
                        .emit(
                            CommentItemParams(
                                bean,
                                0
                            )
                        )
                    view?.onBindView()
                }

                override fun onFinish() {
                    logCommentPost(isSuccess, commentText)
                }

                override fun onDestroy2() {
                    // There is no server bean on this path, so a local copy is built from the text
                    // and the reply extras.
                    val comment = buildComment(commentText)
                    CacheManager.getInstance()
                        .emit(
                            CommentItemParams(
                                comment,
                                1,
                                replyId,
                                replyUserId,
                                ResourceUtils.getString(R.string.network_error)
                            )
                        )
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                    view?.onRefresh()
                    view?.onBindView()
                }

                override fun showError(code: Int, msg: String?) {
                    val comment = buildComment(commentText)
                    CacheManager.getInstance()
                        .emit(
                            CommentItemParams(
                                comment,
                                1,
                                replyId,
                                replyUserId,
                                msg
                            )
                        )
                    // A null server message falls back to the generic network-error text, which is
                    // the same text shown by onDestroy2.
                    ToastUtils.show(msg ?: ResourceUtils.getString(R.string.network_error))
                    view?.onRefresh()
                    view?.onBindView()
                }
            }
        httpClient
            .sendComment(
                tweetId,
                commentText,
                replyId,
                replyUserId
            )
            .subscribe(sendCommentSubscriber)
        // Registering the observer's disposable ties the pending request to this presenter's
        // disposables.
        addDisposable(sendCommentSubscriber.disposable)
    }

    private fun postNewComment(commentText: String) {
        val uniComment = buildUniComment(commentText)
        // The placeholder is emitted with 2 before the request goes out, so listeners receive it
        // at once. The same instance is reused by every callback below.
        CacheManager.getInstance().emit(UniCommentParams(uniComment, 2, null))
        // AddCommentRequest takes replyUserId before replyId, which is the reverse of the argument
        // order in the old sendComment call.
        var api = httpClient.getApiService().addComment(AddCommentRequest(
            tweetId,
            commentText,
            replyUserId,
            replyId
        ))
        api = api.compose(RxCache.getWriteThroughTransformer())
        val sendCommentSubscriber = object : ApiObserver<UniComment?>() {
            override fun onSuccess(comment: UniComment?) {
                // Success also emits an old-style CommentItemParams built locally rather than from
                // the response. This means listeners of both param types receive the new comment.
                val oldComment = buildComment(commentText)
                CacheManager.getInstance().emit(
                    CommentItemParams(
                        oldComment,
                        0)
                )
                view?.onRefresh()
                ToastUtils.show(ResourceUtils.getString(R.string.new_detail_comment_successful))
                view?.onBindView()
                // A null response body skips this emit, so no 0-status UniCommentParams is sent
                // for the placeholder.
                comment?.let {
                    CacheManager.getInstance().emit(UniCommentParams(it, 0, uniComment))
                }
            }

            override fun onFinish() {
                logCommentPost(isSuccess, commentText)
            }

            override fun showError(code: Int, message: String?) {
                // The placeholder is changed in place, so any listener holding it from the
                // 2-status emit sees the error message.
                uniComment.errorMessage = message
                CacheManager.getInstance().emit(UniCommentParams(uniComment, 1, null))
                ToastUtils.show(message ?: ResourceUtils.getString(R.string.network_error))
                view?.onRefresh()
                view?.onBindView()
            }

            override fun onDestroy2() {
                uniComment.errorMessage =
                    ResourceUtils.getString(R.string.network_error)
                CacheManager.getInstance().emit(UniCommentParams(uniComment, 1, null))
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                view?.onRefresh()
                view?.onBindView()
            }
        }
        api.subscribe(sendCommentSubscriber)
        addDisposable(sendCommentSubscriber.disposable)
    }

    /**
     * The interval argument is the success flag; callers pass the observer's isSuccess.
     */
    fun logCommentPost(interval: Boolean, commentText: String) {
        val keyValues = HashMap<String, Any?>()
        keyValues["sm_id"] = tweetId
        keyValues["sm_type"] = smType
        // Fields from the intent's TweetTrendLogBean are merged into the same map before result
        // and is_add are added.
        TweetTrendLogBean.CREATOR.toParams(keyValues, dataSource)

        if (interval) {
            keyValues["result"] = "success"
        } else {
            keyValues["result"] = "failed"
        }

        // A reply counts as added content unless the text already contains the replied user's name
        if (!TextUtils.isEmpty(replyId) && !TextUtils.isEmpty(
                replyUserName
            )
        ) {
            // For example, with replyId "r1" and replyUserName "Ann", the text "@Ann hi" gives
            // is_add 0 and "hi" gives 1. A comment with no reply target always gives 1.
            if (!commentText.contains(replyUserName ?: "")) {
                keyValues["is_add"] = 1
            } else {
                keyValues["is_add"] = 0
            }
        } else {
            keyValues["is_add"] = 1
        }
        keyValues["container_type"] = containerType
        EventLogger.getInstance().record(
            logParam.page,
            "post_comment",
            logParam.source,
            keyValues
        )
        // The event is flushed right after it is recorded.
        LogManager.flush()
    }

    /**
     * The author is the current user, the like count starts at 0 and createTime is in
     * milliseconds. A reply user is attached even when there is no reply, with a null id and an
     * empty name.
     */
    private fun buildComment(commentText: String): CommentBean {
        val comment = CommentBean()
        comment.tweetId = tweetId
        comment.commentText = commentText
        val userModel = UserModel()
        userModel.userID = replyUserId
        userModel.stageName = replyUserName ?: ""
        comment.replyUser = userModel
        comment.createTime = System.currentTimeMillis()
        comment.isLiked = false
        comment.likeNum = 0
        comment.user = UserManager.instance.currentUser
        return comment
    }

    /**
     * createTime here is in seconds, unlike the milliseconds used by buildComment. Also unlike
     * buildComment, the reply user's name is set as well as the stage name.
     */
    private fun buildUniComment(commentText: String): UniComment {
        val replyUser = UserModel()
        replyUser.userID = replyUserId
        replyUser.stageName = replyUserName ?: ""
        replyUser.name = replyUserName
        return UniComment(
            smId = tweetId,
            createTime = System.currentTimeMillis() / 1000,
            comment = commentText,
            commentUser = UserManager.instance.currentUser,
            replyUser = replyUser,
            replyUserId = replyUserId
        )
    }
}
