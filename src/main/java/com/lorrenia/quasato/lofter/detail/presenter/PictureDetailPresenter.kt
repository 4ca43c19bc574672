/*
 * Loads one picture's detail through the API client, keeps the returned model and hands it to the
 * view, then builds the comment area as named groups in a GroupedItemPool that a CommentPresenter
 * callback fills with hot and recent comments. onStart subscribes to CacheManager streams for
 * position, dislike, counter and follow events, and every subscription and request is registered
 * through addDisposable. The group pool exists only after onResume and the comment presenter only
 * after onLoadMore; before then every safe call on them does nothing. The loaded model is shared
 * by the follow handler, onRefreshData and comment logging.
 */
package com.lorrenia.quasato.lofter.detail.presenter

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.comment.CommentContract
import com.lorrenia.quasato.comment.CommentLogger
import com.lorrenia.quasato.comment.CommentPresenter
import com.lorrenia.quasato.comment.bean.CommentClosedBean
import com.lorrenia.quasato.comment.bean.CommentItemBean
import com.lorrenia.quasato.comment.bean.CommentTitleBean
import com.lorrenia.quasato.comment.bean.HotCommentTitleBean
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.view.recyclerview.multitype.GroupedItemPool
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.lofter.detail.contract.PictureDetailPresenter as BasePictureDetailPresenter
import com.lorrenia.quasato.lofter.detail.contract.PictureDetailView
import com.lorrenia.quasato.lofter.detail.data.Counter
import com.lorrenia.quasato.lofter.detail.data.Position
import com.lorrenia.quasato.lofter.detail.model.PictureDetailInfoBean
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel
import com.lorrenia.quasato.share.model.DislikeFinishActivityEvent
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class PictureDetailPresenter : BasePictureDetailPresenter() {

    /**
     * Set only by a successful loadUrl; until then it is null, and onRefreshData wraps that null
     * in its info bean.
     */
    private var pictureDetailModel: PictureDetailModel? = null
    /**
     * Replaced on every onLoadMore call, and may be replaced again by the callback's setPresenter.
     */
    private var commentPresenter: CommentPresenter? = null
    private val api: ApiClient = QuasaToApplication.getAppComponent().apiService
    /**
     * Null until onResume, which replaces it with a fresh pool each time and drops any groups
     * filled earlier.
     */
    private var sections: GroupedItemPool<String>? = null
    /**
     * Holds comments posted while the recent group was still empty; showDiff moves them to the top
     * of the loaded list and resets this to null.
     */
    private var pendingComments: ArrayList<CommentItemBean>? = null
    val invalidPictureCode = 4008
    /**
     * Passed to CommentLogger when comments load; stays empty unless loadPair ran first.
     */
    private var source = ""
    private var currentPageName = ""
    override val detailModel: PictureDetailModel?
        get() {
            return pictureDetailModel
        }

    override fun getViewClass(): Class<*> {
        return PictureDetailView::class.java
    }

    /**
     * Stores the values later used for comment logging; call it before comments load so the log
     * carries the source.
     */
    override fun loadPair(source: String, currentPageName: String) {
        this.source = source
        this.currentPageName = currentPageName
    }

    /**
     * Requests the detail with a write-through cache transformer; the observer's disposable is
     * registered so the request ends with the presenter.
     */
    override fun loadUrl(id: String) {
        val apiObserver = object : ApiObserver<PictureDetailModel>() {
            override fun onSuccess(model: PictureDetailModel) {
                pictureDetailModel = model
                view?.showDetail(model)
            }

            override fun showError(errorCode: Int, message: String) {
                // The invalid-picture code and every other error code show the message and the
                // empty state.
                ToastUtils.showToast(message)
                view?.showEmpty()
            }

            // Shows the loading state, a network error toast and then the empty state, so the
            // empty state is what remains visible.
            override fun onDestroy2() {
                view?.showLoading()
                ToastUtils.showToast(R.string.network_error)
                view?.showEmpty()
            }

            override fun onFinish() {
            }

        }
        api.getPictureDetail(id).compose(RxCache.getWriteThroughTransformer()).subscribe(apiObserver)
        addDisposable(apiObserver.getDisposable())
    }

    override fun onStart() {
        // Position and dislike events pass through the write-through transformer, while counter
        // and follow events are only moved to the main thread.
        addDisposable(CacheManager.getInstance().observe(Position::class.java).compose(RxCache.getWriteThroughTransformer()).subscribe(Consumer {
            handlePosition(it)
        }))
        addDisposable(CacheManager.getInstance().observe(DislikeFinishActivityEvent::class.java).compose(RxCache.getWriteThroughTransformer<DislikeFinishActivityEvent>()).subscribe(Consumer {
            view?.showEmpty()
        }))
        addDisposable(CacheManager.getInstance().observe(Counter::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            handleCounter(it)
        }))

        addDisposable(CacheManager.getInstance().observe(FollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<FollowEvent> {
                    handleFollow(it)
                }))
    }

    private fun handlePosition(position: Position) {
        view?.setCommentCount2(position.position)
    }

    /**
     * Refreshes only when the count is exactly 1 and the view reports it is loading; a count of 2
     * or a null view does nothing.
     */
    private fun handleCounter(event: Counter) {
        if (event.count == 1) {
            if (view?.isLoading() == true) {
                view?.onRefresh()
            }
        }
    }

    private fun handleFollow(followStateEvent: FollowEvent) {
        // Follow events without a user id, or for a user other than the loaded author, are ignored.
        // Any other event sets the follow flag on the loaded author.
        if (TextUtils.isEmpty(followStateEvent.userID) || followStateEvent.userID != pictureDetailModel?.user?.userID) {
            return
        }
        // onRefreshData below rebuilds the info group so the new follow flag is drawn.
        pictureDetailModel?.user?.isFollowed = followStateEvent.isFollow
        if (pictureDetailModel != null) {
            onRefreshData()
        }
    }

    override fun onResume() {
        // The six keys recycled here are the group keys that every later bind, update and addItem
        // call in this presenter uses.
        sections = GroupedItemPool()
        sections?.recycle(PictureDetailInfoBean::class.java.name)
        sections?.recycle(HotCommentTitleBean::class.java.name)
        sections?.recycle(PictureDetailActivity.hotCommentKey)
        sections?.recycle(CommentTitleBean::class.java.name)
        sections?.recycle(PictureDetailActivity.recentCommentKey)
        sections?.recycle(CommentClosedBean::class.java.name)
    }

    override fun onLoadMore() {
        // Each call builds a new CommentPresenter with 1 and a callback object whose methods edit
        // the comment groups and then redraw through the view.
        commentPresenter = CommentPresenter(1, object : CommentContract.CommentPresenter<CommentItemBean> {
            override fun setPresenter(presenter: CommentContract.CommentView?) {
                // The `as` cast throws if the given view is null or not a CommentPresenter.
                commentPresenter = presenter as CommentPresenter
            }

            override fun refresh() {
                CommonUtils.showToast(R.string.no_network_toast)
            }

            override fun clearComments() {
            }

            override fun addComment(bean: CommentItemBean?) {
            }

            override fun showEmpty() {
                showCommentsClosed()
            }

            override fun removeComment(bean: CommentItemBean?) {
                if (bean == null) return
                var fakeItem: CommentItemBean? = null
                // The cast throws if the recent group is null; forEach keeps the last fake item
                // whose fakeId matches, if several do.
                val list = sections?.getGroupItems(PictureDetailActivity.recentCommentKey) as List<CommentItemBean>
                list.filter { it.isFake && it.fakeId == bean.fakeId }.forEach { fakeItem = it }
                if (fakeItem != null) {
                    // The bean's fakeId is cleared to -1 before it is merged into the matching
                    // fake item.
                    bean.fakeId = -1
                    fakeItem!!.merge(bean)
                    view?.finishView()
                }
            }

            override fun hideLoading() {
            }

            override fun showLoading() {
                // Binds the comment title and recent groups and resets the page index to 0 before
                // redrawing.
                sections?.bind(CommentTitleBean::class.java.name)
                sections?.bind(PictureDetailActivity.recentCommentKey)
                view?.setPageIndex(0)
                view?.finishView()
            }

            override fun showItem(bean: CommentItemBean?) {
                if (bean == null) {
                    return
                }
                if (pendingComments == null) {
                    pendingComments = ArrayList()
                }
                // A missing or empty recent group gets the pending list as its content; otherwise
                // the bean is appended to the existing group directly.
                if (sections?.getGroupItems(PictureDetailActivity.recentCommentKey).isNullOrEmpty()) {
                    pendingComments?.add(bean)
                    sections?.update(PictureDetailActivity.recentCommentKey, pendingComments)
                } else {
                    sections?.addItem(PictureDetailActivity.recentCommentKey, bean)
                }
                // Sets page index -1, redraws and asks the view to refresh after each new comment.
                view?.setPageIndex(-1)
                view?.finishView()
                view?.onRefresh()
            }

            override fun showComments(list: MutableList<CommentItemBean>?) {
                // A null or empty page leaves the groups unchanged and skips the redraw.
                if (list == null || list.isEmpty()) {
                    return
                }
                sections?.bindWithPayloads(PictureDetailActivity.recentCommentKey, list)
                view?.setPageIndex(-3)
                view?.finishView()
            }

            override fun showDiff(hotList: MutableList<CommentItemBean>?
                                  , diff: MutableList<CommentItemBean>?) {
                // Binds the closed, hot title and hot groups, then adds a hot title whose count
                // comes from the comment presenter, or 0 if there is none.
                sections?.bind(CommentClosedBean::class.java.name)
                sections?.bind(HotCommentTitleBean::class.java.name)
                sections?.bind(PictureDetailActivity.hotCommentKey)
                sections?.addItem(HotCommentTitleBean::class.java.name, HotCommentTitleBean(commentPresenter?.getCommentCount() ?: 0))
                // With no recent comments only the recent group is bound; the hot list, pending
                // comments and logging are skipped.
                if (diff == null || diff.isEmpty()) {
                    sections?.bind(PictureDetailActivity.recentCommentKey)
                } else {
                    if (hotList != null && hotList.size > 0) {
                        sections?.update(PictureDetailActivity.hotCommentKey, hotList)
                    }
                    // comments posted before the list arrived go to its top
                    if (pendingComments != null) {
                        val size = pendingComments!!.size
                        if (size > 0) {
                            // For example, pending [p1] and diff [d1, d2] become [p1, d1, d2], and
                            // 3 is logged as the count.
                            diff.addAll(0, pendingComments!!)
                            pendingComments!!.clear()
                            pendingComments = null
                        }
                    }
                    sections?.update(PictureDetailActivity.recentCommentKey, diff)
                    // The picture id falls back to "0" when the model or its picture is not
                    // loaded.
                    val id = pictureDetailModel?.pictureModel?.id ?: "0"
                    CommentLogger.logImageComment(id, diff.size, "image", source)
                }
                view?.setPageIndex(0)
            }

            override fun showCount(count: Int) {
                view?.setPageCount(count)
            }

            override fun setHasMore(hasMore: Boolean) {
                view?.setLiked(hasMore)
            }

            override fun setLoadState(hasMore: Boolean, hasData: Boolean) {
                // hasMore picks MY_COMMENT versus OTHER_COMMENT and hasData picks MY_RECORDING
                // versus OTHER_RECORDING; for example, true and false give
                // MY_COMMENT_OTHER_RECORDING.
                val type = if (hasMore) {
                    if (hasData)
                        PictureDetailActivity.CommentMenuType.MY_COMMENT_MY_RECORDING
                    else
                        PictureDetailActivity.CommentMenuType.MY_COMMENT_OTHER_RECORDING
                } else {
                    if (hasData)
                        PictureDetailActivity.CommentMenuType.OTHER_COMMENT_MY_RECORDING
                    else
                        PictureDetailActivity.CommentMenuType.OTHER_COMMENT_OTHER_RECORDING
                }
                view?.showMenu(type)
            }

            override fun replaceComment(oldItem: CommentItemBean?, newItem: CommentItemBean?) {
                // Removing an old item from the hot group lowers the presenter's count by one,
                // treating a null count as 0, and copies the result into the first hot title bean.
                if (oldItem != null) {
                    sections?.removeItem(PictureDetailActivity.hotCommentKey, oldItem)
                    commentPresenter?.apply {
                        setCommentCount((getCommentCount() ?: 0) - 1)
                    }
                    sections?.getGroupItems(HotCommentTitleBean::class.java.name)?.apply {
                        if (this.isNotEmpty()) {
                            (this[0] as HotCommentTitleBean)?.commentCount = (commentPresenter?.getCommentCount() ?: 0)
                        }
                    }
                }
                // A new item is removed from the recent group and the page index is set to -2; the
                // view redraws whichever branch ran.
                if (newItem != null) {
                    sections?.removeItem(PictureDetailActivity.recentCommentKey, newItem)
                    view?.setPageIndex(-2)
                }
                view?.finishView()
            }

            override fun updateComment(item: CommentItemBean?, errorMessage: String) {
                if (item == null) {
                    return
                }
                var commentItem: CommentItemBean? = null
                // The same cast and last-match rules as removeComment apply; the matched fake item
                // is marked for resend and given the error message.
                val list = sections?.getGroupItems(PictureDetailActivity.recentCommentKey) as List<CommentItemBean>
                list.filter { it.isFake && it.fakeId == item.fakeId }.forEach { commentItem = it }
                if (commentItem != null) {
                    commentItem!!.setNeedResend(true)
                    commentItem!!.errorMessage = errorMessage
                }
                view?.finishView()
            }

            override fun onLikeFailed() {
                ToastUtils.showToast(R.string.network_error)
            }
        })
    }

    private fun showCommentsClosed() {
        // Binds the hot and recent title and item groups, then fills the closed group with a
        // single CommentClosedBean.
        sections?.bind(HotCommentTitleBean::class.java.name)
        sections?.bind(PictureDetailActivity.hotCommentKey)
        sections?.bind(CommentTitleBean::class.java.name)
        sections?.bind(PictureDetailActivity.recentCommentKey)
        sections?.update(CommentClosedBean::class.java.name, ArrayList<CommentClosedBean>(1).apply { add(CommentClosedBean()) })
        view?.finishView()
    }

    override fun setPosition(position: Int) {
        // Replaces the comment title group with one bean carrying the given position.
        sections?.update(CommentTitleBean::class.java.name, ArrayList<CommentTitleBean>(1).apply { add(CommentTitleBean(position)) })
    }

    override val pageIndex: Int
        get() {
        // Uses the hot title group's view type, falls back to the comment title group's, and
        // returns -1 when the pool is null or both are negative.
        var index = sections?.getViewType(HotCommentTitleBean::class.java.name) ?: -1
        if (index < 0) {
            index = sections?.getViewType(CommentTitleBean::class.java.name) ?: -1
        }
        return index
    }

    override val commentAdapter: CommentPresenter?
        get() {
            return commentPresenter
        }

    override val tagAdapter: GroupedItemPool<String>?
        get() {
            return sections
        }

    override fun onRefreshData() {
        // Binds the info group, then supplies a new bean wrapping the current model, which may be
        // null, before redrawing.
        sections?.bind(PictureDetailInfoBean::class.java.name)
        sections?.bindWithPayloads(PictureDetailInfoBean::class.java.name, ArrayList<PictureDetailInfoBean>().apply {
            add(PictureDetailInfoBean(pictureDetailModel))
        })
        view?.finishView()
    }

    override fun retry() {
        // Only redraws the view; no request is sent again.
        view?.finishView()
    }
}
