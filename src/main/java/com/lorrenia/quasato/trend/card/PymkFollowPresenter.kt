/*
 * Handles user actions from the people-you-may-know card adapter: opening a profile, dismissing a
 * card, following a user, and passing click events to TrendEventLogger with the stored sourceTag
 * and pageTag. Follow state lives on each TrendRecommendItem. doingFollow blocks repeat requests
 * while one is running, isFollow records success, and the CommentCountListener is told which
 * position to redraw. Dislike subscriptions are gathered in a CompositeDisposable that is created
 * on first use.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeWithDisposable
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.comment.CommentCountListener
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendPymkAdapter
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class PymkFollowPresenter(sourceTag: String?, pageTag: String?, httpClient: ApiClient) : TrendPymkAdapter.PymkActionListener {

    /**
     * Stays null until the first dislike request passes through addDisposable.
     */
    private var followDisposables: CompositeDisposable? = null
    private var sourceTag: String? = ""
    private var pageTag: String? = ""
    private val httpClient: ApiClient

    init {
        this.sourceTag = sourceTag
        this.pageTag = pageTag
        this.httpClient = httpClient
    }

    override fun onOpenProfile(ctx: Context, userId: String) {
        // The sourceTag decides the source label, for example "trending" gives "trending_PYMK",
        // while null or any unlisted tag gives "people_you_may_know". The same label is set as the
        // current source and passed to the profile screen in the LogRecordBean with index 0.
        val position = when(sourceTag) {
            "follow" -> "follow_PYMK"
            "trending" -> "trending_PYMK"
            else -> "people_you_may_know"
        }
        StateManager.getInstance().setCurrentSource(position)
        ActivityJumpUtil.openProfile(ctx, userId, LogRecordBean(sourceTag, position, 0))
    }

    /**
     * Runs when a card is removed: it sends a "user" dislike for that id through the RxCache
     * write-through transformer, then logs the deletion at the card's position.
     */
    override fun onPageChanged(position: Int, userId: String) {
        userId?.let {
            httpClient.dislike("user", it).compose(RxCache.getWriteThroughTransformer()).subscribeWithDisposable()
                    .let { d -> addDisposable(d) }
        }
        TrendEventLogger.logPymkDelete(position, userId, sourceTag)
    }

    override fun onItemAction(ctx: Context, pageId: String, cardId: String, item: TrendRecommendItem, position: Int, listener: CommentCountListener) { // 点击关注按钮
        // The request is sent only when none is running for this item and it is not already
        // followed, so several quick taps produce one request.
        if (item != null) {
            // 没在请求,没关注才请求
            if (!item.doingFollow && !item.isFollow) {
                followUser(item, listener, position, pageId, cardId)
            }
        }
    }

    private fun followUser(item: TrendRecommendItem, listener: CommentCountListener?, position: Int, pageId: String?, cardId: String?) {
        // Set before subscribing so that onItemAction ignores further taps until onFinish clears
        // the flag.
        item.doingFollow = true
        UserManager.followUser("pymk_feed", item.id.toString())
                .subscribe(object : ApiObserver<FollowResponseBean>() {
                    override fun onSuccess(model: FollowResponseBean) {
                        item.isFollow = true
                        listener?.onStatusChanged(position)
                    }

                    override fun onFinish() {
                        // Clears the in-flight flag and logs the outcome, taking isSuccess() from
                        // the observer.
                        item.doingFollow = false
                        TrendEventLogger.logPymkResult(pageId, cardId, item.id.toString(), item.recommendSource, isSuccess(), sourceTag);
                    }

                    override fun showError(code: Int, message: String) {
                        // Shows the server message, or the follow_fail string when that message is
                        // empty. On errors the listener gets onCountChanged instead of
                        // onStatusChanged, so the item is redrawn without being marked as
                        // followed.
                        ToastUtils.show(if (message.isEmpty()) ResourceUtils.getString(R.string.follow_fail) else message)
                        listener?.onCountChanged(position)
                    }

                    override fun onNetError() {
                        ToastUtils.show(R.string.follow_fail)
                        listener?.onCountChanged(position)
                    }

                })

    }

    /**
     * Tag and stats callbacks pass their arguments unchanged and add this presenter's sourceTag
     * and pageTag.
     */
    override fun onTagClick(s: String, s1: String) {
        TrendEventLogger.postCardClick(s, s1, sourceTag, pageTag)
    }

    override fun onStatsAction(s: String, s1: String, position: Int, s2: String, s3: String) {
        TrendEventLogger.postPymkClick(s, s1, position, s2, s3, sourceTag, pageTag);
    }

    override fun onUserAction(s: String, s1: String, position: Int, s2: String, s3: String) {
        TrendEventLogger.logPymkClick(s, s1, position, s2, s3, sourceTag, pageTag)
    }

    private fun addDisposable(d: Disposable) {
        // Creates the container on first use so presenters that never dismiss a card never
        // allocate one.
        if (followDisposables == null) {
            followDisposables = CompositeDisposable()
        }
        followDisposables?.add(d)
    }
}
