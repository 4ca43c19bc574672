/*
 * Turns taps and visibility events from a trend video card list into navigation, dialogs, follow
 * requests and analytics, tagging each with the source and sourcePage given at construction. Most
 * tweet actions pick the reposted tweet when one exists and fall back to the outer tweet, so
 * detail screens and share sheets show the inner content. Follow and unfollow subscriptions are
 * collected in a CompositeDisposable that is only created when first needed. As a player state
 * listener, it passes each progress value on to every PlayProgressListener in its list.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import android.view.Surface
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
import com.lorrenia.quasato.newdetail.ContentActivity
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerHolder
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.ui.PlayDetailMoreDialog
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.sharetip.model.TweetActions
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendTweetVideoAdapter
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.trend.exposure.CloseTweetDialogFragment
import com.lorrenia.quasato.trend.model.TrendLink
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.animView.HeartLikeAnim
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.WeakHashMap

/**
 * source and sourcePage are passed to every logger call and most TweetTrendLogBean instances;
 * followTag goes only to the follow and unfollow requests, and fragmentManager may be null, in
 * which case dialogs depend on how the callee handles a null manager.
 */
class TrendVideoActionHandler(
        private var source: String?,
        private var sourcePage: String?,
        private val followTag: String,
        private val httpClient: ApiClient,
        private val fragmentManager: FragmentManager?
) : MediaPlayer2.StateListener, TrendTweetVideoAdapter.ActionListener {

    private val player = PlayerHolder.player
    private val surfaces = WeakHashMap<String, Surface>()
    /**
     * Receives every progress value from onStateChanged, in list order.
     */
    private val progressListeners = arrayListOf<PlayProgressListener>()
    /**
     * Stays null until the first follow or unfollow.
     */
    private var followDisposables: CompositeDisposable? = null

    /**
     * A fun interface, so a listener can be written as a lambda.
     */
    fun interface PlayProgressListener {
        fun onProgress(progress: Int)
    }

    /**
     * A valid flag that is null counts as valid; only an explicit false blocks the sheet. For
     * example, tweetBean.valid = null with no repost passes both checks and shows the sheet for
     * tweetBean, while repost.valid = false shows nothing.
     */
    override fun onItemVisible(position: Int, visibleRatio: Int, model: TrendTweetVideoViewModel, viewHolder: Int) {
        if (model?.tweetBean?.valid != false && model?.tweetBean?.repost?.valid != false) {
            (model?.tweetBean?.repost ?: model?.tweetBean)?.run {
                // The page source comes from StateManager rather than the constructor, with ""
                // when it is null; the viewHolder int is logged as the position string.
                ShareManager2.showTweetShareSheet(fragmentManager, this, StateManager.getInstance().pageSource ?: "", true, TweetTrendLogBean(source, viewHolder.toString(), this.grade, this.rInfo, null))
            }
        }
    }

    override fun onItemClick(context: Context, model: TrendTweetVideoViewModel, position: Int) {
        // A plain card tap opens the same detail screen as the repost action.
        onRepost(context, model, position)
    }

    override fun onLikeAnimation(heartViewControl: HeartLikeAnim, model: TrendTweetVideoViewModel) {
        model?.let {
            val tw = it.tweetBean?.repost ?: it.tweetBean
            // Record tweets are liked through their recording object, while every other type
            // passes the whole view model.
            if (tw?.tweetType == "record") {
                heartViewControl.likeIfOnline(tw?.recoding?.recording, source, sourcePage)
            } else {
                heartViewControl.likeIfOnline(it, source, sourcePage)
            }
        }
    }

    override fun onCoverClick(context: Context, model: TrendTweetVideoViewModel) {
        val tweetId = model?.tweetId
        if (tweetId != null) {
            // Sends a dislike with the model's grade, or 0 when it has none; GradeCallback ignores
            // every outcome.
            TweetActions.dislikeTweet(tweetId, model?.grade ?: 0).subscribe(GradeCallback())
        }
    }

    override fun onRepost(context: Context, model: TrendTweetVideoViewModel, position: Int) {
        (model?.repost?.tweetBean ?: model?.tweetBean).let { bean ->
            val tweetId = bean?.tweetId
            // Null, empty or whitespace-only ids open nothing.
            if (!tweetId.isNullOrBlank()) {
                // topicId is filled only when the context is a TopicDetailActivity; on any other
                // screen it is null.
                ContentActivity.LAUNCHER.startDetail(context, tweetId, TweetContainerBean(model?.getContainerId(), model?.containerType, bean), false, TweetTrendLogBean(source, position.toString(), bean?.grade, bean?.rInfo, (context as? TopicDetailActivity)?.topicId))
            }
        }
    }

    override fun onCommentClick(context: Context, model: TrendTweetVideoViewModel, position: Int) {
        (model?.repost?.tweetBean ?: model?.tweetBean).let { bean ->
            val tweetId = bean?.tweetId
            if (!tweetId.isNullOrBlank()) {
                // Same launch as onRepost, but scrollToComment = true makes the detail open at the
                // comments.
                ContentActivity.LAUNCHER.startDetail(context, tweetId, TweetContainerBean(model?.getContainerId(), model?.containerType, bean), false, TweetTrendLogBean(source, position.toString(), bean?.grade, bean?.rInfo, (context as? TopicDetailActivity)?.topicId), scrollToComment = true)
            }
        }
    }

    override fun onShare(context: Context, model: TrendTweetVideoViewModel, position: Int) {
        // The id comes from the repost when present; the grade in the log bean is the outer
        // model's, not the chosen tweet's.
        val tweetId = model?.tweetBean?.repost?.tweetId ?: model?.tweetBean?.tweetId
        if (!tweetId.isNullOrBlank()) {
            ContentActivity.LAUNCHER.startTweetDetail(context, tweetId, model?.tweetBean?.repost ?: model?.tweetBean, true, TweetTrendLogBean(source, position.toString(), model?.grade, model?.tweetBean?.rInfo, (context as? TopicDetailActivity)?.topicId))
        }
    }

    override fun onMoreClick(context: Context, model: TrendTweetVideoViewModel) {
        // Does nothing when the model has no tweetBean.
        model?.tweetBean?.run {
            CloseTweetDialogFragment.show(fragmentManager, this, source)
        }
    }

    override fun onVideoClick(context: Context, model: TrendTweetVideoViewModel, position: Int) {
        (model?.repost?.tweetBean ?: model?.tweetBean).let { bean ->
            val tweetId = bean?.tweetId
            if (!tweetId.isNullOrBlank()) {
                // The log bean takes grade and rInfo from the outer model even when bean is the
                // repost.
                ActivityJumpUtil.openStandVideo(context, tweetId, TweetContainerBean(model?.getContainerId(), model?.containerType, bean), TweetTrendLogBean(source, position.toString(), model?.grade, model?.tweetBean?.rInfo, (context as? TopicDetailActivity)?.topicId), null)
            }
        }
    }

    override fun onUserClick(context: Context, userId: String?) {
        // Both user taps build a profile link from the user id and pass it to the deep-link
        // handler.
        openUrl(context, userId)
    }

    override fun onUserProfileClick(context: Context, userId: String?) {
        openUrl(context, userId)
    }

    override fun onFollow(userId: String, params: Map<String, Any?>) {
        if (userId == null) {
            return
        }
        // Success shows a toast, an error shows the server message or a fallback text when it is
        // empty, onDestroy2 shows a network error, and onFinish logs the result through isSuccess.
        val followCallback = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(model: FollowResponseBean) {
                ToastUtils.showToast(ResourceUtils.getString(R.string.follow_success))
            }

            override fun onFinish() {
                TrendEventLogger.logFollowResult(params, userId
                        , UserManager.currentUserId, isSuccess, source, sourcePage)
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.showToast(if (errorMessage.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else errorMessage)
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString(R.string.network_error_toast))
            }
        }
        UserManager.followUser(followTag, userId).subscribe(followCallback)
        // The disposable is read after subscribe, so it refers to this subscription; keeping it in
        // followDisposables holds it with the other follow requests.
        addDisposable(followCallback.disposable)
    }

    override fun onUnfollowed(userId: String) {
        if (userId == null) {
            return
        }
        val unFollowCallback = UnfollowCallback()
        // Unlike follow, no result event is logged for unfollow.
        UserManager.unfollowUser(followTag, userId).subscribe(unFollowCallback)
        addDisposable(unFollowCallback.disposable)
    }

    override fun onLikeChanged(liked: Boolean, params: Map<String, Any?>) {
        TrendEventLogger.logLikeEvent(liked, params, source, sourcePage)
    }

    override fun onBgmRecord(logParams: Map<String, Any?>) {
        TrendEventLogger.logVideoEvent(logParams, source, sourcePage)
    }

    override fun trackRepost(logParams: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCardRefresh(logParams, source, sourcePage)
    }

    override fun trackComment(logParams: Map<String, Any?>) {
        TrendEventLogger.logDataSourceMoreButton(logParams, source, sourcePage)
    }

    override fun trackLike(logParams: Map<String, Any?>) {
        TrendEventLogger.logShareButton(logParams, DeviceUtils2.isPackageInstalled(ResourceUtils.getString(R.string.share_type_whatsapp)), source, sourcePage)
    }

    override fun trackShare(logParams: Map<String, Any?>) {
        TrendEventLogger.logCommentButton(logParams, source, sourcePage)
    }

    override fun onTrackEvent(logParams: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCard(logParams, source, sourcePage)
    }

    override fun onMoreButtonClick(model: TrendTweetVideoViewModel, position: Int) {
        // Family pages post an event instead of opening the share menu
        if (source == "family_main_moment" || source == "family_main_cover" || source == "family_main_sing" || source == "family_main_song_list") {
            CacheManager.getInstance().emit(TrendLink(model?.tweetId, model?.isTop, source))
        } else {
            // Repost cards open the more menu for the outer tweet, with a flag telling it whether
            // the current user posted it.
            if (model?.tweetType == "repost") {
                val shareParams = model?.tweetBean?.let { TweetShareHelper.buildShareParams(it) }
                val dialog = PlayDetailMoreDialog.newInstance(false, source ?: "", shareParams)
                val repostIsMine = UserManager.isCurrentUser(model?.tweetBean?.userId)
                dialog.buildMenuForTweet(3, repostIsMine, model?.tweetBean, source == "tab_moments", model?.tweetBean?.user)
                // Without a fragment manager the menu dialog is built but not shown.
                if (fragmentManager != null) {
                    dialog.showAllowingStateLoss(fragmentManager, ShareDialogFragment::class.java.simpleName)
                }
            } else {
                (model?.tweetBean?.repost ?: model?.tweetBean)?.run {
                    // Non-repost cards open the share sheet for the inner tweet, passing the
                    // constructor source instead of the StateManager page source used in
                    // onItemVisible.
                    ShareManager2.showTweetShareSheet(fragmentManager, this, source ?: "", true, TweetTrendLogBean(source, position.toString(), this.grade, this.rInfo, null), true)
                }
            }
        }
    }

    override fun onStateChanged(mp: MediaPlayer2, progress: Int) {
        progressListeners.forEach {
            it.onProgress(progress)
        }
    }

    private fun openUrl(context: Context, url: String?) {
        // The id is wrapped into a profile link before opening, so a null id is passed on as is.
        DeepLinkHandler.openUrl(context, SmLinks.builder.profileInfo(url))
    }

    // Lazily creates the container that holds follow/unfollow subscriptions
    private fun addDisposable(s: Disposable) {
        // Not thread-safe: two first calls at once could each create a container.
        if (followDisposables == null) {
            followDisposables = CompositeDisposable()
        }
        followDisposables?.add(s)
    }

    /**
     * Handles the dislike response; success, error and finish are all ignored.
     */
    private class GradeCallback : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {
            handleResponse(model)
        }

        fun handleResponse(response: EmptyResponse?) {
        }

        override fun showError(errorCode: Int, errorMessage: String?) {}

        override fun onFinish() {}

        override fun onDestroy2() {}
    }

    /**
     * Unfollow success is silent; only failures show a toast, with the same messages as a failed
     * follow.
     */
    private class UnfollowCallback : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {
            handleResponse(model)
        }

        fun handleResponse(model: EmptyResponse) {
        }

        override fun showError(errorCode: Int, errorMessage: String?) {
            ToastUtils.showToast(if (errorMessage.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else errorMessage)
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error_toast))
        }

        override fun onFinish() {}

    }
}
