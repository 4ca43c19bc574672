/*
 * Loads the current user's moments in pages and turns the public ones into ChatPostModel rows for
 * the send-post view. refresh asks for the first page by user id. loadMore asks for the next page
 * with the callback cursor from the previous response, showing a loading row at the end of the
 * list meanwhile. The loading flag keeps requests from overlapping; handleTrendResponse,
 * onLoadFailed or a skipped load more releases it. items is the single list passed to showPosts
 * after every change.
 */
package com.lorrenia.quasato.chat.post

import android.annotation.SuppressLint
import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.user.UserManager

class ChatPostPresenter : SendPostContract.Presenter() {
    private val mHttpClient by lazy { HttpClientFactory.createHttpClient() }
    /**
     * Holds ChatPostModel rows plus, during a load more, the placeholder from mLoadMoreModel,
     * hence the Any element type.
     */
    private val items: MutableList<Any> = ArrayList()
    private var loading = false
    /**
     * Paging cursor, replaced by every response; when it is null, loadMore sends no request.
     */
    private var callback: String? = ""
    /**
     * One placeholder instance is reused so that remove() takes out exactly the one that was
     * added.
     */
    private val mLoadMoreModel by lazy { LoadMoreModelFactory.createLoadMoreModel() }
    private val callbackEmpty = TextUtils.isEmpty(callback)
    override fun loadMore() {
        if (loading) return
        loadTrendMoments(false)
    }

    override fun refresh() {
        // A refresh during any load only stops the pull-to-refresh spinner; no second request is
        // made.
        if (loading) {
            view?.finishRefresh()
            return
        }
        loadTrendMoments(true)
    }

    @SuppressLint("CheckResult")
    fun loadTrendMoments(isRefresh: Boolean) {
        loading = true
        // A refresh always requests. A load more requests only with a non-null cursor and rows
        // already shown, and appends the placeholder first. Otherwise the method returns at once.
        if (isRefresh) {
            view?.finishRefresh()
        } else if (callback != null && !CollectionUtils.isNullOrEmpty(items)) {
            //上拉加载更多的情况
            items.add(mLoadMoreModel)
            view?.showPosts(items)
        } else {
            // Releases the flag taken above; without this, every later loadMore call would be
            // ignored.
            loading = false
            return
        }
        // Success goes to handleTrendResponse and both failure callbacks go to onLoadFailed;
        // nothing runs on finish.
        val observer = object : ApiObserver<TrendResponseModel>() {
            override fun onSuccess(data: TrendResponseModel) {
                handleTrendResponse(data, isRefresh)
            }

            override fun showError(errorCode: Int, message: String) {
                onLoadFailed()
            }

            override fun onNetError() {
                onLoadFailed()
            }

            override fun onFinish() {
            }
        }
        // The if expression only picks the observable, so both endpoints share the same cache
        // transformer and observer.
        if (isRefresh) {
            mHttpClient.apiService.getTrendMoment(UserManager.currentUserId)
        } else {
            mHttpClient.apiService.getTrendMomentLoadMore(callback)
        }.compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        // The subscription is handed to addDisposable so it is tracked along with the presenter's
        // other subscriptions.
        addDisposable(observer.disposable)
    }

    fun handleTrendResponse(data: TrendResponseModel?, isRefresh: Boolean) {
        loading = false
        // The placeholder is dropped before new rows are appended, so it never ends up between two
        // pages.
        items.remove(mLoadMoreModel)
        val feedList = data?.feedList
        // Set even when the feed is empty, so a response without a cursor ends paging.
        callback = data?.callback
        if (!CollectionUtils.isNullOrEmpty(feedList)) {
            // Old rows are cleared only on a refresh that returns entries; an empty refresh keeps
            // the previous list.
            if (isRefresh) {
                items.clear()
            }
            feedList?.forEach {
                val item = when (it.tweetBean.tweetType) {
                    "repost" -> {
                        it.tweetBean.let {
                            // A repost row shows the reposted tweet with the reposter's text in
                            // front. With text "wow", tag T and reposted text "hi" the result is
                            // "wow T: hi". An empty reposted text gives "wow T", and an empty tag
                            // gives "wow hi".
                            val repostTweet = toItemModel(it.repost)
                            val repostTag = HashTagHelper.buildAtTagString(it.repost?.user?.userID, it.repost?.user?.stageName)
                            repostTweet?.text = when {
                                repostTweet?.text.isNullOrEmpty() -> "${it.text} $repostTag"
                                repostTag.isNullOrEmpty() -> "${it.text} ${repostTweet?.text}"
                                else -> "${it.text} $repostTag: ${repostTweet?.text}"
                            }
                            repostTweet
                        }
                    }
                    else -> {
                        toItemModel(it.tweetBean)
                    }
                }
                // A null item, from a missing tweet or reposted tweet, is skipped.
                if (item != null) {
                    // The row keeps the outer tweet, so a repost row has type "repost", and the
                    // public check below uses the reposter's flag rather than the reposted
                    // tweet's.
                    item.tweetBean = it.tweetBean
                    // Rows whose isPublic is false or null are left out.
                    if (item.tweetBean?.isPublic == true) {
                        items.add(item)
                    }
                }
            }
        }
        view?.showPosts(items)
        // An empty list shows the network error screen even after a successful response.
        if (CollectionUtils.isNullOrEmpty(items)) {
            view?.showNetworkError()
        } else {
            view?.showContent()
        }
    }

    /**
     * Returns null only for a null tweet. An unknown type still yields a model with the defaults:
     * empty cover and text, not private and zero plays.
     */
    private fun toItemModel(tweetBean: TweetBean?): ChatPostAdapter.ChatPostModel? {
        return tweetBean?.let {
            val item = ChatPostAdapter.ChatPostModel()
            when (it.tweetType) {
                "text" -> {
                    item.cover = null
                    item.isPrivate = false
                    item.playCount = 0
                    item.text = it.text
                }
                "image" -> {
                    item.cover = it.images?.getOrNull(0)?.url
                    // A missing isPublic counts as public, so the private badge stays off.
                    item.isPrivate = !(it.isPublic ?: true)
                    item.playCount = 0
                    item.text = it.text
                }
                "video" -> {
                    item.cover = it.videos?.getOrNull(0)?.coverUrl
                    item.isPrivate = !(it.isPublic ?: true)
                    item.playCount = 0
                    item.text = it.text
                }
                "record" -> {
                    // Any missing link in recoding.recording leaves the row with no cover, not
                    // private and 0 plays.
                    item.cover = it.recoding?.recording?.cover_image
                    item.isPrivate = !(it.recoding?.recording?.is_public ?: true)
                    item.playCount = it.recoding?.recording?.play_count ?: 0
                    item.text = it.text
                }
            }
            item
        }
    }

    fun onLoadFailed() {
        // Rows loaded so far are kept; only the flag and the placeholder are reset.
        loading = false
        items.remove(mLoadMoreModel)
        view?.showPosts(items)
        // With nothing to show after a failure the view shows the network error screen.
        if (CollectionUtils.isNullOrEmpty(items)) {
            view?.showNetworkError()
        } else {
            view?.showContent()
        }
    }

    /**
     * Names SendPostContract.View2 as the view type this presenter works with.
     */
    override fun getViewClass(): Class<*> {
        return SendPostContract.View2::class.java
    }
}
