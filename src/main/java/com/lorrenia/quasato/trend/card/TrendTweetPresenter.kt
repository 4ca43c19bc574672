/*
 * Handles user actions from trend feed tweet cards by implementing TrendTweetTextListener, so the
 * adapter can forward clicks, follow toggles, like events and tracking hooks here. Navigation
 * actions first pick the tweet to open, usually preferring the reposted original. They then pass
 * it, with a TweetTrendLogBean built from sourceName, the adapter position and the tweet's grade
 * and rInfo, to ContentActivity or ShareManager2. Follow and unfollow requests subscribe
 * ApiObserver callbacks whose disposables go into one lazily created CompositeDisposable. Each
 * TrendEventLogger call here passes the parameter map together with sourceName and sourceTab.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.detail.ContentActivity
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.ui.PlayDetailMoreDialog
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.sharetip.model.TweetActions
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendTweetTextAdapter.TrendTweetTextListener
import com.lorrenia.quasato.trend.bean.TrendTweetTextViewModel
import com.lorrenia.quasato.trend.exposure.CloseTweetDialogFragment
import com.lorrenia.quasato.trend.model.TrendLink
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.view.animView.HeartLikeAnim
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * 动态卡片事件处理
 */

class TrendTweetPresenter(private val sourceName: String?,
                          private val sourceTab: String?,
                          private val followTag: String,
                          private val httpClient: ApiClient,
                          private val fragmentManager: FragmentManager?) : TrendTweetTextListener {


    /**
     * Stays null until the first addDisposable call, which comes only from a follow or unfollow
     * request.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Content clicks reuse the tweet-click path, so both open the same detail screen with the same
     * log data.
     */
    override fun onContentClick(ctx: Context, model: TrendTweetTextViewModel, position: Int) {
        onTweetClick(ctx, model, position)
    }

    /**
     * Opens the original tweet when the card is a repost, otherwise the card's own tweet; a null
     * or blank id returns without navigating. The topic id is filled only when the context is a
     * TopicDetailActivity, e.g. a card at position 3 on a topic page logs position "3" with that
     * page's topicId.
     */
    override fun onTweetClick(context: Context, model: TrendTweetTextViewModel, position: Int) {
        val tweet = model?.repost?.tweetBean ?: model?.tweetBean
        val tweetId = tweet?.tweetId
        if (tweetId.isNullOrBlank()) return
        val logBean = TweetTrendLogBean(sourceName, position.toString(), tweet?.grade, tweet?.rInfo, (context as? TopicDetailActivity)?.topicId)
        ContentActivity.startWithTweet(context, tweetId, tweet, false, logBean)
    }

    /**
     * Uses the same tweet choice and log data as onTweetClick and differs only in passing scroll =
     * true, with addComment = false, to ContentActivity.
     */
    override fun onCommentClick(context: Context, model: TrendTweetTextViewModel, position: Int) {
        val tweet = model?.repost?.tweetBean ?: model?.tweetBean
        val tweetId = tweet?.tweetId
        if (tweetId.isNullOrBlank()) return
        val logBean = TweetTrendLogBean(sourceName, position.toString(), tweet?.grade, tweet?.rInfo, (context as? TopicDetailActivity)?.topicId)
        ContentActivity.startWithTweet(context, tweetId, tweet, addComment = false, log = logBean, scroll = true)
    }

    /**
     * Avatar taps and profile opens both go through openWebUrl, so they build the same profile
     * deep link from the given id.
     */
    override fun onAvatarClick(ctx: Context, s: String?) {
        openWebUrl(ctx, s)
    }

    override fun openUserProfile(ctx: Context, s: String?) {
        openWebUrl(ctx, s)
    }

    override fun onFollowClick(userId: String, params: Map<String, Any?>?) {
        userId ?: return

        // The observer shows a toast on success, on error and in onDestroy2, and reports the
        // outcome in onFinish using ApiObserver's isSuccess and the card params.
        val callback = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(model: FollowResponseBean) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.follow_success))
            }

            override fun onFinish() {
                // isSuccess is a member of ApiObserver, not of this presenter.
                TrendEventLogger.reportTargetResult(params.orEmpty(), userId, UserManager.getCurrentUserId(), isSuccess, sourceName, sourceTab)
            }

            override fun showError(code: Int, msg: String?) {
                // A null or empty server message falls back to the generic follow_fail string;
                // otherwise the server text is shown as it is.
                ToastUtils.showToast(if (msg.isNullOrEmpty()) {
                    ResourceUtils.getString(R.string.follow_fail)
                } else {
                    msg
                })
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error_toast))
            }
        }
        // The constructor's followTag goes with every follow and unfollow call from this
        // presenter.
        UserManager.followUser(followTag, userId)
                .subscribe(callback)
        // The disposable is read after subscribe has attached the observer, then kept in the
        // shared composite.
        addDisposable(callback.disposable)
    }


    override fun onUnfollow(userId: String) {
        userId ?: return

        // Unlike follow, a successful unfollow shows nothing; only errors and onDestroy2 produce a
        // toast.
        val callback = UnFollowCallback()
        UserManager.unfollowUser(followTag, userId)
                .subscribe(callback)
        addDisposable(callback.disposable)
    }

    override fun onLikeAnimation(heartViewControl: HeartLikeAnim, model: TrendTweetTextViewModel) {
        model?.let {
            val tweet = it.tweetBean?.repost ?: it.tweetBean
            // Recordings pass the nested recording object to likeIfOnline; every other tweet type
            // passes the whole card model.
            if (tweet?.tweetType == "record") {
                heartViewControl.likeIfOnline(tweet?.recoding?.recording, sourceName, sourceTab)
            } else {
                heartViewControl.likeIfOnline(it, sourceName, sourceTab)
            }
        }
    }

    override fun onRepostClick(ctx: Context, model: TrendTweetTextViewModel) {
        model?.tweetBean?.let {
            CloseTweetDialogFragment.show(fragmentManager, it, sourceName)
        }
    }

    override fun onShareClick(ctx: Context, model: TrendTweetTextViewModel) {
        model?.tweetId?.let { tweetId ->
            TweetActions.dislikeTweet(tweetId, model?.grade
                    ?: 0).subscribe(TweetLikeCallback())
        }
    }

    override fun onMoreClick(context: Context, model: TrendTweetTextViewModel, position: Int) {
        // Unregistered users get the ordinary content click instead, reaching the detail page
        // through onTweetClick with false as the fourth argument rather than true.
        if (!UserManager.isRegisteredUser()) {
            onContentClick(context, model, position)
            return
        }
        // Prefers the reposted original's id and bean, matching the bean handed to startWithTweet
        // below; the grade comes from the card model, whereas onTweetClick reads it from the
        // chosen tweet.
        val tweetId = model?.tweetBean?.repost?.tweetId ?: model?.tweetBean?.tweetId
        if (tweetId.isNullOrBlank()) return
        ContentActivity.startWithTweet(context,
                tweetId,
                model?.tweetBean?.repost ?: model?.tweetBean,
                true,
                TweetTrendLogBean(sourceName, position.toString(), model?.grade, model?.tweetBean?.rInfo, (context as? TopicDetailActivity)?.topicId))
    }

    override fun onLikeChanged(isLiked: Boolean, params: MutableMap<String, Any?>) {
        TrendEventLogger.logLikeEvent(isLiked, params, sourceName, sourceTab)
    }

    override fun onDetailClick(model: TrendTweetTextViewModel, position: Int) {
        // Four family-page sources emit a TrendLink through CacheManager instead of opening any
        // dialog, leaving the handling to whatever observes that emission.
        val isFamilyMoment = this.sourceName == "family_main_moment"
        /**
         * 在家族某个tab
         */
        if (isFamilyMoment
                || this.sourceName == "family_main_cover"
                || this.sourceName == "family_main_sing"
                || this.sourceName == "family_main_song_list") {
            CacheManager.getInstance().emit(TrendLink(model?.tweetId, model?.isTop, this.sourceName))

        } else if (model?.tweetType == "repost") {//转发
            val shareParams = model?.tweetBean?.let { TweetShareHelper.buildShareParams(it) }
            val moreDialog = PlayDetailMoreDialog.newInstance(false, sourceName ?: "", shareParams)
            moreDialog.buildMenuForTweet(3,
                    UserManager.isCurrentUser(model?.tweetBean?.userId),
                    model?.tweetBean,
                    this.sourceName == "tab_moments",
                    model?.tweetBean?.user)

            // Without a FragmentManager the dialog is built but not shown.
            this.fragmentManager?.let {
                moreDialog.showAllowingStateLoss(it, ShareDialogFragment::class.java.simpleName)
            }
        } else {
            // Other tweets open the share sheet for the reposted original when present, with
            // fromFeed = true and no topic id in the log bean.
            var tweet = model?.tweetBean?.repost ?: model?.tweetBean
            tweet?.let {
                ShareManager2.showTweetShareSheet(fragmentManager,
                        it,
                        sourceName ?: "",
                        true,
                        TweetTrendLogBean(sourceName, position.toString(), it.grade, it.rInfo, null),
                        fromFeed = true)
            }
        }
    }

    override fun onItemVisible(firstVisible: Int, lastVisible: Int, model: TrendTweetTextViewModel, position: Int) {
        // Passes when the tweet and its repost, if any, are valid; because the test is != false, a
        // null valid flag or a missing bean also counts as valid.
        if (model?.tweetBean?.valid != false && model?.tweetBean?.repost?.valid != false) {
            var tweet = model?.tweetBean?.repost ?: model?.tweetBean
            tweet?.let {
                // The sheet's source string comes from StateManager's current source, or empty
                // when that is null, while the log bean still records sourceName.
                ShareManager2.showTweetShareSheet(fragmentManager,
                        it,
                        StateManager.getInstance().currentSource() ?: "",
                        true,
                        TweetTrendLogBean(sourceName, position.toString(), it.grade, it.rInfo, null))
            }
        }
    }

    /**
     * Wraps the id into a profile link with SmLinks.Builder and opens it through DeepLinkHandler;
     * a null id is passed through unchanged.
     */
    private fun openWebUrl(context: Context, s: String?) {
        DeepLinkHandler.openUrl(context, SmLinks.Builder.profileInfo(s))
    }

    override fun trackLikeToggle(params: MutableMap<String, Any?>) {
        TrendEventLogger.logDataSourceCard(params = params, dataSource = sourceName, source = sourceTab)
    }

    /**
     * orEmpty turns a null params map into an empty one, so the logger always receives a map; the
     * other nullable tracking hooks below do the same.
     */
    override fun trackContentClick(params: Map<String, Any?>?) {
        TrendEventLogger.logDataSourceCardRefresh(params = params.orEmpty(), dataSource = sourceName, source = sourceTab)
    }

    override fun trackLikeClick(params: Map<String, Any?>?) {
        TrendEventLogger.logDataSourceMoreButton(params = params.orEmpty(), dataSource = sourceName, source = sourceTab)
    }

    override fun trackFollowSuccess(params: Map<String, Any?>?) {
        // The whatsapp flag is computed at log time from whether the package named by the
        // share_type_whatsapp string is installed.
        TrendEventLogger.logShareButton(params = params.orEmpty(), whatsapp = DeviceUtils2.isPackageInstalled(ResourceUtils.getString(R.string.share_type_whatsapp)), dataSource = sourceName, source = sourceTab)
    }

    override fun trackCommentBoxClick(params: Map<String, Any?>?) {
        TrendEventLogger.logCommentButton(params = params.orEmpty(), dataSource = sourceName, source = sourceTab)
    }

    override fun trackShareClick(params: Map<String, Any?>?) {
        TrendEventLogger.logDeleteButton(params = params.orEmpty(), dataSource = sourceName, source = sourceTab)
    }

    /**
     * Creates the composite on first use, then adds each disposable to it.
     */
    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }


    /**
     * Observer with empty callbacks: the request result is ignored, and no toast or log follows
     * from it.
     */
    internal class TweetLikeCallback : ApiObserver<EmptyResponse>() {

        override fun showError(code: Int, msg: String?) {
        }

        override fun onSuccess(model: EmptyResponse) {
        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
        }
    }


    /**
     * Its error and onDestroy2 toasts use the same strings and the same empty-message fallback as
     * the follow callback.
     */
    internal class UnFollowCallback : ApiObserver<EmptyResponse>() {


        override fun onSuccess(model: EmptyResponse) {

        }

        override fun showError(code: Int, msg: String?) {
            ToastUtils.showToast(if (msg.isNullOrEmpty()) {
                ResourceUtils.getString(R.string.follow_fail)
            } else {
                msg
            })
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error_toast))
        }

        override fun onFinish() {

        }

    }
}
