/*
 * Keeps one flat list of rows for a single tweet's comment screen and pushes it to the CommentView
 * with showItems. When hot comments are returned, the list holds a hot-section title row
 * (footerModel) followed by type 0 hot comments. The regular-section title row (headerModel) and
 * the type 1 regular comments come after them. loadHotComments rebuilds the list from the server
 * and stores the paging cursor that loadMoreComments later uses to append regular comments. The
 * events subscribed in attachView insert newly posted comments after the header, remove deleted or
 * reported rows while keeping the section counts in step, and reload the list when a matching
 * commented repost arrives. Like, delete and resend requests go through the lazily built API
 * client, and each observer's disposable is passed to addDisposable.
 */
package com.lorrenia.quasato.detail.comment

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.comment.input.model.CommentReportEvent
import com.lorrenia.quasato.detail.bean.CommentBean
import com.lorrenia.quasato.detail.bean.CommentDetailBean
import com.lorrenia.quasato.detail.exhibit.CommentAdapter
import com.lorrenia.quasato.detail.exhibit.CommentTitleAdapter
import com.lorrenia.quasato.detail.params.CommentItemParams
import com.lorrenia.quasato.detail.params.CommentParams
import com.lorrenia.quasato.detail.params.TweetCommentParams
import com.lorrenia.quasato.detail.presenter.view.CommentView
import com.lorrenia.quasato.detail.presenter.view.TweetCommentPresenter
import com.lorrenia.quasato.event.TweetWithSource
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import io.reactivex.functions.Consumer
import java.util.HashMap

/**
 * The tweet id, the container type and the log bean are read lazily from data.extras, so they are
 * only fetched on first use. When extras or a key is missing, the tweet id and the container type
 * become "", which no real event id is likely to match.
 */
class CommentListPresenter(logParam: LogRecordSource) : TweetCommentPresenter(logParam) {
    /**
     * Title row of the regular section, whose num counts its type 1 rows. It is set only by
     * loadHotComments, and only when the response has both a non-null hot list and regular
     * comments. While it is null, new comments are inserted at index 0.
     */
    private var headerModel: CommentTitleAdapter.CommentTitleModel? = null
    /**
     * Title row above the hot comments, built with type 0 and a num equal to the hot list size.
     * When removeComments brings its num to 0, both title rows leave the list.
     */
    private var footerModel: CommentTitleAdapter.CommentTitleModel? = null
    /**
     * The last comment built from a CommentParams or CommentItemParams event for this tweet. It is
     * used to place the showCount value, and loadMoreComments skips a page item with the same id
     * so that comment does not appear twice.
     */
    private var currentComment: CommentAdapter.CommentModel? = null
    /**
     * Paging cursor taken from the last response whose callback was not blank. A blank callback
     * leaves the old value in place, and loadMoreComments does nothing while this is null or
     * blank.
     */
    private var callbackCursor: String? = null

    /**
     * Mixed list of CommentTitleModel and CommentModel rows. This same instance is handed to
     * showItems each time, and rows are found by indexOf and removed by remove, so positions
     * depend on the models' equality.
     */
    private val commentList: ArrayList<Any> = ArrayList()
    /**
     * Compared against the tweet id carried by incoming events and sent with every request; it is
     * "" when the extra is absent.
     */
    @get:JvmName("tweetIdValue") private val tweetId: String by lazy { data.extras?.getString("tweetId") ?: "" }
    /**
     * Null when extras is null; otherwise Bundle.getBoolean returns false for a missing key.
     */
    private val commentOpen: Boolean? by lazy { data.extras?.getBoolean("isCommentOpen") }
    @get:JvmName("containerTypeValue") private val containerType: String by lazy { data.extras?.getString("containerType") ?: "" }
    /**
     * The as? cast yields null, rather than throwing, if the stored parcelable is of another type.
     */
    private val commentDataSource: TweetTrendLogBean? by lazy { data.extras?.getParcelable<TweetTrendLogBean>("key_tweet_log_params") as? TweetTrendLogBean }
    override val commentTrendLog: TweetTrendLogBean? get() = commentDataSource
    override val containerType2: String get() = containerType
    /**
     * Resolved from the application component on the first request, not at construction.
     */
    val httpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }


    /**
     * super.attachView runs first so that the handlers registered next can reach the view. Each
     * call registers another set of subscriptions.
     */
    override fun attachView(view: CommentView) {
        super.attachView(view)
        subscribeEvents()
    }

    /**
     * Five streams, each passed through the write-through transformer, with every subscription
     * handed to addDisposable.
     */
    private fun subscribeEvents() {
        // CommentParams arrives from resendComment with position 0. Only events whose comment
        // belongs to this tweet change the list.
        addDisposable(CacheManager.getInstance().observe(CommentParams::class.java)
                .compose(RxCache.getWriteThroughTransformer<CommentParams>())
                .subscribe(Consumer { commentParams ->
                    if (tweetId == commentParams.comment?.tweetId) {
                        // Missing fields fall back to defaults: the id becomes "-1", the user id
                        // "0" and the counts 0. The flag passed from position == 1 is false for a
                        // resend. type = 1 places the row in the regular section, so
                        // removeComments later counts it against the header.
                        currentComment = CommentAdapter.CommentModel(
                                commentParams.comment?.commentId ?: "-1",
                                commentParams.comment?.user?.userID ?: "0",
                                commentParams.comment?.user?.avatar ?: "",
                                commentParams.comment?.user?.stageName ?: "",
                                commentParams.comment?.commentText,
                                commentParams.comment?.createTime ?: 0,
                                commentParams.comment?.isLiked ?: false,
                                false,
                                commentParams.comment?.likeNum ?: 0,
                                commentParams.comment?.user?.userLevel ?: 0,
                                commentParams.comment?.user?.vipLevel ?: 0,
                                commentParams.comment?.user?.verifiedInfo?.verifiedType ?: 0,
                                commentParams.comment?.user?.isVip ?: false,
                                commentParams.comment?.user?.isNoble ?: false,
                                commentParams.comment?.user?.isNobleVisiable ?: false,
                                commentParams.position == 1,
                                commentParams.comment?.user?.nobleUserModel?.nobleImage.orEmpty(),
                                commentParams.comment?.user?.userNameColorModel?.baseColor ?: "",
                                commentParams.comment?.user?.userNameColorModel?.lightColor ?: "",
                                replyId = commentParams.content,
                                replyUserId = commentParams.comment?.replyUser?.userID,
                                replyUserName = commentParams.comment?.replyUser?.stageName,
                                type = 1,
                                verifiedInfo = commentParams.comment?.user?.verifiedInfo,
                                portraitPendantInfo = commentParams.comment?.user?.portraitPendantInfo,
                                errorMessage = commentParams.extra
                        )
                        currentComment?.let {
                            if (headerModel != null) {
                                // As in the CommentItemParams handler below, the comment goes right
                                // after the header (or to the top when the header is not in the
                                // list). The header count stays, since the resent comment's local
                                // copy was already counted when it was added.
                                commentList.add(commentList.indexOf(headerModel as Any) + 1, it)
                                // Redraws the header row, even though its count is not changed
                                // here.
                                view?.showItem(headerModel as Any)
                            } else {
                                commentList.add(0, it)
                            }
                        }
                        view?.showItems(commentList)
                        currentComment?.let {
                            // The count is the new row's index minus 1, never below 0. For
                            // example, with [footer, hot1, header, new], indexOf gives 3 and
                            // showCount(2) is called. A row placed at index 0 gives max(-1, 0) =
                            // 0.
                            view?.showCount(Math.max(commentList.indexOf(it) - 1, 0))
                        }
                    }
                })
        )
        // Same handling as the CommentParams stream, except that this one also copies the user's
        // family and adds one to the header count.
        addDisposable(CacheManager.getInstance().observe(CommentItemParams::class.java)
                .compose(RxCache.getWriteThroughTransformer<CommentItemParams>())
                .subscribe(Consumer { commentParams ->
                    if (tweetId == commentParams.comment?.tweetId) {
                        // The same defaults as above apply: id "-1", user id "0", type 1, and the
                        // flag from position == 1.
                        currentComment = CommentAdapter.CommentModel(
                                commentParams.comment?.commentId ?: "-1",
                                commentParams.comment?.user?.userID
                                        ?: "0",
                                commentParams.comment?.user?.avatar ?: "",
                                commentParams.comment?.user?.stageName ?: "",
                                commentParams.comment?.commentText,
                                commentParams.comment?.createTime ?: 0,
                                commentParams.comment?.isLiked ?: false,
                                false,
                                commentParams.comment?.likeNum ?: 0,
                                commentParams.comment?.user?.userLevel ?: 0,
                                commentParams.comment?.user?.vipLevel ?: 0,
                                commentParams.comment?.user?.verifiedInfo?.verifiedType ?: 0,
                                commentParams.comment?.user?.isVip ?: false,
                                commentParams.comment?.user?.isNoble ?: false,
                                commentParams.comment?.user?.isNobleVisiable ?: false,
                                commentParams.position == 1,
                                commentParams.comment?.user?.nobleUserModel?.nobleImage.orEmpty(),
                                commentParams.comment?.user?.userNameColorModel?.baseColor ?: "",
                                commentParams.comment?.user?.userNameColorModel?.lightColor ?: "",
                                replyId = commentParams.content,
                                replyUserId = commentParams.comment?.replyUser?.userID,
                                replyUserName = commentParams.comment?.replyUser?.stageName,
                                type = 1,
                                verifiedInfo = commentParams.comment?.user?.verifiedInfo,
                                portraitPendantInfo = commentParams.comment?.user?.portraitPendantInfo,
                                family = commentParams.comment?.user?.family,
                                errorMessage = commentParams.extra
                        )
                        currentComment?.let {
                            // Taken into a local so the null check holds for the steps that
                            // follow, since headerModel is a mutable field.
                            val header = headerModel
                            if (header != null) {
                                // The header is looked up by identity in the list; when the list
                                // is empty or the header is no longer in it, the comment goes to
                                // index 1, or to index 0 if the list is empty.
                                val locationIndex = if (commentList.size > 0) commentList.indexOf(header) else -1
                                if (locationIndex != -1) {
                                    commentList.add(locationIndex + 1, it)
                                } else {
                                    // On an empty list the comment goes to index 0.
                                    commentList.add(minOf(1, commentList.size), it)
                                }
                                // headerModel is non-null on this branch, so num goes up by one;
                                // for example, 4 becomes 5.
                                headerModel?.num = headerModel?.num?.plus(1) ?: 0
                                view?.showItem(headerModel as Any)
                            } else {
                                commentList.add(0, it)
                            }
                        }
                        // The whole list is redrawn after the insert, then showCount is computed
                        // from the new row's position, as above.
                        view?.showItems(commentList)
                        currentComment?.let {
                            view?.showCount(Math.max(commentList.indexOf(it) - 1, 0))
                        }
                    }
                })
        )
        // TweetCommentParams is emitted by deleteComment on success. Rows are matched by comment
        // id alone; the event's tweet id is not compared here.
        addDisposable(CacheManager.getInstance().observe(TweetCommentParams::class.java)
                .compose(RxCache.getWriteThroughTransformer<TweetCommentParams>())
                .subscribe(Consumer { event ->
                    val toBeDeletedList = commentList.filter { it is CommentAdapter.CommentModel && it.id == event.commentId }
                    removeComments(toBeDeletedList)
                }))
        // Acts only when flag is true. The event's reason field is compared against row ids, so it
        // carries the reported comment's id.
        addDisposable(CacheManager.getInstance().observe(CommentReportEvent::class.java)
                .compose(RxCache.getWriteThroughTransformer<CommentReportEvent>())
                .subscribe(Consumer { commentReportEvent ->
                    if (commentReportEvent.flag) {
                        val toBeDeletedList =
                            commentList.filter { it is CommentAdapter.CommentModel && it.id == commentReportEvent.reason }
                        val reportHotComment =
                            commentList.firstOrNull { it is CommentAdapter.CommentModel && it.id == commentReportEvent.reason }
                        // When a matching row exists, the comment is also deleted on the server.
                        // That success emits TweetCommentParams, whose handler then finds no rows
                        // left and only redraws the list.
                        if (reportHotComment is CommentAdapter.CommentModel) {
                            deleteComment(reportHotComment.id)
                        }
                        removeComments(toBeDeletedList)
                    }
                }))
        // Reloads the whole list when a payload whose repostId equals this tweet has isComment ==
        // 1.
        addDisposable(CacheManager.getInstance().observe(TweetWithSource::class.java)
                .compose(RxCache.getWriteThroughTransformer<TweetWithSource>())
                .subscribe(Consumer { tweetWithSource ->
                    if (tweetId == tweetWithSource.source?.payload?.repostId) {
                        if (tweetWithSource.source?.payload?.isComment == 1) {
                            loadHotComments()
                        }
                    }
                }))
    }

    /**
     * Sends the failed local comment again. On success the local copy is dropped and a
     * CommentParams with position 0 is emitted, which the handler above turns into a fresh type 1
     * row after the header.
     */
    override fun resendComment(content: String?, replyId: String, replyUserId: String, modelFromLocal: CommentAdapter.CommentModel) {
        val commentObserver: ApiObserver<CommentBean> = object : ApiObserver<CommentBean>() {
            override fun onSuccess(commentBean: CommentBean) {
                if (commentBean != null) {
                    // The local copy is removed before the emit so the list never holds both the
                    // failed copy and its replacement.
                    commentList.remove(modelFromLocal)
                    CacheManager.getInstance()
                            .emit(CommentParams(commentBean, 0))
                }
            }

            override fun onFinish() {
                val recordParams: MutableMap<String, Any?> = HashMap()
                // The success or failure label is derived from the inherited isSuccess flag when
                // the request finishes.
                if (isSuccess) {
                    recordParams.put("result", "success")
                } else {
                    recordParams.put("result", "failed")
                }
                // Logged under "detail_comment" with action "resend" and the log source.
                EventLogger.getInstance().log("detail_comment", "resend", logParam.source, recordParams)
            }

            override fun showError(code: Int, error: String?) {
                var error: String? = error
                // A null message falls back to the network_error string before it is shown.
                if (error == null) {
                    error = ResourceUtils.getString(R.string.network_error)
                }
                ToastUtils.show(error)
            }

            // A request torn down before finishing is reported with the same network error toast.
            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }
        // As with every request in this class, the observer's disposable is passed to
        // addDisposable right after subscribing.
        httpClient.sendComment(tweetId, content, replyId, replyUserId)
                .subscribe(commentObserver)
        addDisposable(commentObserver.disposable)
    }

    /**
     * Every item must be a CommentAdapter.CommentModel, because the cast throws otherwise. Type 1 items
     * count against the header (regular section) and type 0 items count against the footer (hot
     * section).
     */
    private fun removeComments(toBeDeletedList: List<Any>) {
        for (item in toBeDeletedList) {
            commentList.remove(item)
            when ((item as CommentAdapter.CommentModel).type) {
                1 -> {
                    // The header is redrawn with its new count before any removal. For example,
                    // num 1 becomes 0, the row shows 0 and is then taken out of the list.
                    headerModel?.num = headerModel?.num?.minus(1) ?: 0
                    if (headerModel != null) {
                        view?.showItem(headerModel as Any)
                        if ((headerModel?.num ?: 0) == 0) {
                            commentList.remove(headerModel as Any)
                        }
                    }
                }
                0 -> {
                    footerModel?.num = footerModel?.num?.minus(1) ?: 0
                    if (footerModel != null) {
                        view?.showItem(footerModel as Any)
                    }
                    // This check runs even when footerModel is null, because null ?: 0 equals 0.
                    // In that case the header row is removed whenever it is present.
                    if ((footerModel?.num ?: 0) == 0) {
                        if (footerModel != null) {
                            commentList.remove(footerModel as Any)
                        }
                        if (headerModel != null) {
                            // Once the hot section is empty, the regular title row goes too, and
                            // any regular comments stay without a title.
                            commentList.remove(headerModel as Any)
                        }
                    }
                }
            }
        }
        // The list is redrawn after all removals, and the empty view is shown only when no row at
        // all remains.
        view?.showItems(commentList)
        if (commentList.isEmpty())
            view?.showEmpty()
    }

    override fun loadHotComments() {
        // Set when the response has no regular comments, so that the final showItems is skipped
        // after the early return.
        var isCommentEmpty = false
        val commentObserver: ApiObserver<CommentDetailBean> = object : ApiObserver<CommentDetailBean>() {
            override fun onSuccess(data: CommentDetailBean) {
                if (data != null) {
                    // The list is cleared only when data is present, so every successful load
                    // rebuilds all rows from scratch.
                    commentList.clear()
                    data.hotCommentBeanList?.let { list ->
                        val hotList = list.filter { it.commentId != null }.map {
                            // Items with a null commentId were filtered out just before, so the !!
                            // cannot throw. A missing user id becomes "" here, whereas the event
                            // handlers use "0". replyId is fixed to "-1", and type 0 marks the hot
                            // section.
                            CommentAdapter.CommentModel(
                                    it.commentId!!,
                                    it.user?.userID ?: "",
                                    it.user?.avatar ?: "",
                                    it.user?.stageName ?: "",
                                    it.commentText,
                                    it.createTime ?: 0,
                                    it.isLiked ?: false,
                                    false,
                                    it.likeNum ?: 0,
                                    it.user?.userLevel ?: 0,
                                    it.user?.vipLevel ?: 0,
                                    it.user?.verifiedInfo?.verifiedType ?: 0,
                                    it.user?.isVip ?: false,
                                    it.user?.isNoble ?: false,
                                    it.user?.isNobleVisiable ?: false,
                                    false,
                                    it.user?.nobleUserModel?.nobleImage.orEmpty(),
                                    it.user?.userNameColorModel?.baseColor ?: "",
                                    it.user?.userNameColorModel?.lightColor ?: "",
                                    replyUserId = it.replyUser?.userID,
                                    replyUserName = it.replyUser?.stageName,
                                    type = 0,
                                    replyId = "-1",
                                    verifiedInfo = it.user?.verifiedInfo,
                                    portraitPendantInfo = it.user?.portraitPendantInfo,
                                    family = it.user?.family
                            )
                        }
                        // The hot title row is created whenever the hot list is non-null, even if
                        // it is empty after filtering, and it always comes first in the list.
                        footerModel = CommentTitleAdapter.CommentTitleModel(hotList.size, hotList.size, 0)
                        footerModel?.let { commentList.add(it) }
                        commentList.addAll(hotList)
                    }
                    // The loading footer stays on only while another page is available, and the
                    // cursor is replaced only in that case.
                    if (data.callback.isNullOrBlank()) {
                        view?.showLoading(false)
                    } else {
                        view?.showLoading(true)
                        callbackCursor = data.callback
                    }
                    // With no regular comments, the function returns early, after showing any hot
                    // comments built above, or the empty view when there are none.
                    if (CollectionUtils.isNullOrEmpty(data.commentBeanList)) {
                        isCommentEmpty = true
                        if (commentList.isEmpty()) view?.showEmpty() else view?.showItems(commentList)
                        return
                    }
                    // Regular comments become type 1 rows, built with the same defaults as the hot
                    // ones.
                    data.commentBeanList?.let { list ->
                        val hotList = list.filter { it.commentId != null }.map {
                            CommentAdapter.CommentModel(
                                    it.commentId!!,
                                    it.user?.userID ?: "",
                                    it.user?.avatar ?: "",
                                    it.user?.stageName ?: "",
                                    it.commentText,
                                    it.createTime ?: 0,
                                    it.isLiked ?: false,
                                    false,
                                    it.likeNum ?: 0,
                                    it.user?.userLevel ?: 0,
                                    it.user?.vipLevel ?: 0,
                                    it.user?.verifiedInfo?.verifiedType ?: 0,
                                    it.user?.isVip ?: false,
                                    it.user?.isNoble ?: false,
                                    it.user?.isNobleVisiable ?: false,
                                    false,
                                    it.user?.nobleUserModel?.nobleImage.orEmpty(),
                                    it.user?.userNameColorModel?.baseColor ?: "",
                                    it.user?.userNameColorModel?.lightColor ?: "",
                                    replyUserId = it.replyUser?.userID,
                                    replyUserName = it.replyUser?.stageName,
                                    type = 1,
                                    replyId = "-1",
                                    verifiedInfo = it.user?.verifiedInfo,
                                    portraitPendantInfo = it.user?.portraitPendantInfo,
                                    family = it.user?.family
                            )
                        }
                        // When hotCommentBeanList is null, no header row is added and headerModel
                        // keeps whatever value it had before.
                        if (data.hotCommentBeanList != null) {
                            headerModel = CommentTitleAdapter.CommentTitleModel(hotList.size, hotList.size, 1)
                            headerModel?.let { commentList.add(it) }
                        }
                        commentList.addAll(hotList)
                    }
                    // Reached only when regular comments exist, because the empty case has already
                    // returned.
                    if (!isCommentEmpty)
                        view?.showItems(commentList)
                } else {
                    // Null data shows the empty view and leaves the list as it was.
                    view?.showEmpty()
                }
            }

            // Switches the screen to content when the request finishes; showError may already have
            // shown the empty view.
            override fun onFinish() {
                view?.showContent()
            }

            override fun showError(code: Int, error: String?) {
                view?.showEmpty()
            }

            // When the request is torn down, the view is told to clear.
            override fun onDestroy2() {
                view?.onClear()
            }
        }
        // The list is loaded by tweet id; paging continues with loadMoreComments using the stored
        // callbackCursor.
        httpClient.getTweetCommentData(tweetId)
                .subscribe(commentObserver)
        addDisposable(commentObserver.disposable)
    }

    override fun loadMoreComments() {
        if (callbackCursor.isNullOrBlank()) return
        val commentObserver: ApiObserver<CommentDetailBean> = object : ApiObserver<CommentDetailBean>() {
            override fun onSuccess(data: CommentDetailBean) {
                if (data != null) {
                    // The loading footer is turned off when no further cursor comes back, and the
                    // stored cursor is left as it was.
                    if (data.callback.isNullOrBlank()) {
                        view?.showLoading(false)
                    } else {
                        view?.showLoading(true)
                        callbackCursor = data.callback
                    }
                    // Page items are skipped when their id is null or equals currentComment's id;
                    // with no currentComment they are compared against "". For example, a page
                    // containing "42" after comment "42" was posted locally adds no duplicate row.
                    data.commentBeanList?.let { list ->
                        val commentModelList =
                                list.filter { it.commentId != null && it.commentId != (currentComment?.id ?: "") }.map {
                                    CommentAdapter.CommentModel(
                                            it.commentId!!,
                                            it.user?.userID ?: "",
                                            it.user?.avatar ?: "",
                                            it.user?.stageName ?: "",
                                            it.commentText,
                                            it.createTime ?: 0,
                                            it.isLiked ?: false,
                                            false,
                                            it.likeNum ?: 0,
                                            it.user?.userLevel ?: 0,
                                            it.user?.vipLevel ?: 0,
                                            it.user?.verifiedInfo?.verifiedType ?: 0,
                                            it.user?.isVip ?: false,
                                            it.user?.isNoble ?: false,
                                            it.user?.isNobleVisiable ?: false,
                                            false,
                                            it.user?.nobleUserModel?.nobleImage.orEmpty(),
                                            it.user?.userNameColorModel?.baseColor ?: "",
                                            it.user?.userNameColorModel?.lightColor ?: "",
                                            replyUserId = it.replyUser?.userID,
                                            replyUserName = it.replyUser?.stageName,
                                            type = 1,
                                            replyId = "-1",
                                            verifiedInfo = it.user?.verifiedInfo,
                                            portraitPendantInfo = it.user?.portraitPendantInfo,
                                            family = it.user?.family
                                    )
                                }
                        // New rows are appended at the very end of the list, after whichever
                        // section is last.
                        commentList.addAll(commentModelList)
                        view?.showItems(commentList)
                    }
                }
            }

            // Failures and teardown are ignored here, leaving the list and the cursor unchanged.
            override fun onFinish() {}

            override fun onDestroy2() {}

            override fun showError(code: Int, error: String?) {}
        }
        httpClient.getTweetCommentLoadMoreData(callbackCursor)
                .subscribe(commentObserver)
        addDisposable(commentObserver.disposable)
    }

    private fun deleteComment(commentId: String?) {
        val commentObserver: ApiObserver<EmptyResponse> = object : ApiObserver<EmptyResponse>() {
            public override fun onSuccess(response: EmptyResponse?) {
                // On success, this TweetCommentParams makes the subscribed handler remove the
                // matching rows; a null id is sent as "".
                CacheManager.getInstance().emit(TweetCommentParams(tweetId, commentId ?: ""))
                ToastUtils.show(ResourceUtils.getString(R.string.comment_delete_success_default))
            }

            public override fun onFinish() {
                val params: MutableMap<String, Any?> = HashMap()
                if (isSuccess) {
                    params["result"] = "success"
                } else {
                    params["result"] = "failed"
                }
                // Unlike the resend and like logs, this one uses logParam.page as the page name.
                EventLogger.getInstance().log(logParam.page, "delete", logParam.source, params)
            }

            override fun showError(code: Int, error: String?) {
                // Failure and teardown show different toasts, and in both cases the list is left
                // untouched.
                ToastUtils.show(R.string.failed_to_delete_recording)
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.no_network_toast)
            }
        }
        httpClient.deleteComment(tweetId, commentId)
                .subscribe(commentObserver)
        addDisposable(commentObserver.disposable)
    }


    // 取消或点赞评论
    override fun likeComment(commentId: String, isLike: Boolean) {
        // The observer captures this map, and onFinish adds the result before logging it.
        val params: MutableMap<String, Any?> = HashMap()
        params["sm_id"] = tweetId
        params["container_type"] = containerType ?: "sm"
        val like: ApiObserver<EmptyResponse> = object : ApiObserver<EmptyResponse>() {
            public override fun onSuccess(data: EmptyResponse?) {
                // On success, every row with the id is updated, covering both sections. likeNum
                // moves by one, for example from 3 to 4 on a like, and isLike is then set and the
                // row redrawn.
                commentList
                    .filterIsInstance(CommentAdapter.CommentModel::class.java)
                    .filter { commentModel -> commentModel.id == commentId }
                    .forEach { comment ->
                        if (isLike) {
                            comment.likeNum++
                        } else {
                            comment.likeNum--
                        }
                        comment.isLike = isLike
                        view?.showItem(comment)
                    }
            }

            public override fun onFinish() {
                if (isSuccess) {
                    params["result"] = "success"
                } else {
                    params["result"] = "failed"
                }
                // The action name follows the direction of the request, whatever the result was.
                val action = if (isLike) "like_comment" else "unlike_comment"
                EventLogger.getInstance().log("detail_comment", action, logParam.source, params)
            }

            override fun showError(code: Int, error: String?) {
                commentList
                    .filterIsInstance(CommentAdapter.CommentModel::class.java)
                    .filter { commentModel -> commentModel.id == commentId }
                    .forEach { comment ->
                        // The count was never changed before the server replied, so only the
                        // previous like state is kept.
                        comment.isLike = !isLike
                        view?.showItem(comment)
                    }
            }

            override fun onDestroy2() {
                commentList
                    .filterIsInstance(CommentAdapter.CommentModel::class.java)
                    .filter { commentModel -> commentModel.id == commentId }
                    .forEach { comment ->
                        // When the request is destroyed before finishing, the previous like state
                        // is kept, as on an error.
                        comment.isLike = !isLike
                        view?.showItem(comment)
                    }
            }
        }
        // The server call is made first; the rows change only in the observer callbacks.
        httpClient.setCommentLikeStatus(tweetId, commentId, isLike)
            .subscribe(like)
        addDisposable(like.disposable)
    }

    /**
     * Exposes the lazily read tweet id, which is "" when the extra is absent.
     */
    override val tweetIdOrEmpty: String
        get() = tweetId

}
