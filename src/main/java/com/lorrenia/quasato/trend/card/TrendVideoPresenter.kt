/*
 * Acts on behalf of video trend cards. It opens tweet detail pages and profiles, follows and
 * unfollows authors with the followTag given at construction, and sends click, exposure and
 * playback events to LogManager or TrendEventLogger along with source and sourceId. A login-gated
 * follow is handed to LoginGatedFollowAction, which reads followTag and httpClient and registers
 * its disposable back here through addDisposable. Network subscriptions are collected in a lazily
 * created CompositeDisposable. Player state changes are relayed to each registered
 * VideoProgressListener.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import android.view.Surface
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.newdetail.ContentActivity
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.MediaPlayerProxy
import com.lorrenia.quasato.player.PlayerHolder
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendTweetVideoAdapter2
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.user.model.FollowResponseBean
import androidx.fragment.app.FragmentManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.WeakHashMap

class TrendVideoPresenter(private val source: String?,
                          private val sourceId: String?,
                          internal val followTag: String,
                          internal val httpClient: ApiClient,
                          private val fragmentManager: FragmentManager?)
    : MediaPlayer2.StateListener, TrendTweetVideoAdapter2.ItemActionListener {

    /**
     * Null until addDisposable first runs. It holds the follow, unfollow and sayHello
     * subscriptions.
     */
    private var disposable: CompositeDisposable? = null
    /**
     * Taken from PlayerHolder when the presenter is built.
     */
    private val player: MediaPlayerProxy = PlayerHolder.player

    /**
     * Weak keys let an entry drop once its key string is no longer referenced elsewhere.
     */
    private var surfaceCache = WeakHashMap<String, Surface>()

    /**
     * Each listener receives the new player state from onStateChanged.
     */
    private var progressListeners = ArrayList<VideoProgressListener>()

    /**
     * 打开动态详情
     */
    override fun onItemOpen(ctx: Context, item: TrendTweetVideoViewModel, position: Int) {
        openTweetDetail(ctx, item, position)
    }

    /**
     * 打开动态详情页
     */
    fun openTweetDetail(context: Context, item: TrendTweetVideoViewModel?, position: Int) {
        // A repost opens its original tweet. Otherwise the item's own tweet is used.
        val tweetBean = item?.repost?.tweetBean ?: item?.tweetBean
        val tweetId = tweetBean?.tweetId
        // Nothing opens when there is no tweet or the tweet id is blank.
        if (tweetBean == null || tweetId.isNullOrBlank()) {
            return
        }

        // Wraps the tweet with the item's container id and type. The log bean carries the source,
        // the position as text, grade, rInfo, and the topic id when the context is a
        // TopicDetailActivity.
        val bean = TweetContainerBean(item?.getContainerId(), item?.containerType, tweetBean)
        ContentActivity.LAUNCHER.startDetail(context,
            tweetId,
            bean,
            false,
            TweetTrendLogBean(
                source, position.toString(), tweetBean.grade, tweetBean.rInfo,
                (context as? TopicDetailActivity)?.topicId
            )
        )

    }

    override fun onUserProfileOpen(ctx: Context, userId: String?) {
        openLink(ctx, userId)
    }

    override fun onFollowClick(ctx: Context, userId: String?) {
        openLink(ctx, userId)
    }

    /**
     * Follows userId under followTag. Success shows a toast, failure shows the server message or a
     * fallback string, and onFinish logs the result with the current user id.
     */
    override fun onFollowUser(userId: String, params: Map<String, Any?>) {
        userId ?: return

        val callback = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(model: FollowResponseBean) {
                ToastUtils.showMessage(ResourceUtils.getString(R.string.follow_success))
            }

            override fun onFinish() {
                TrendEventLogger.logFollowResult(params, userId, UserManager.instance.currentUserId, isSuccess, source, sourceId)
            }

            override fun showError(code: Int, message: String?) {
                var str = message
                if (str.isNullOrEmpty()) {
                    str = ResourceUtils.getString(R.string.follow_fail)
                }
                // str is non-null here, because a null or empty message was replaced above.
                ToastUtils.showMessage(str!!)
            }

            override fun onNetError() {
                ToastUtils.showMessage(ResourceUtils.getString(R.string.network_error_toast))
            }

        }
        // The callback's disposable joins the composite so it is held with the presenter's other
        // subscriptions.
        UserManager.instance.followUser(followTag, userId)
            .subscribe(callback)
        addDisposable(callback.disposable)
    }

    override fun onUnfollowUser(userId: String) {
        userId ?: return
        // UnfollowCallback only reports failures, so a successful unfollow changes no state here.
        val callback = UnfollowCallback()
        UserManager.instance.unfollowUser(followTag, userId).subscribe(callback)
        addDisposable(callback.disposable)
    }

    override fun onMoreClick(context: Context, item: TrendTweetVideoViewModel, position: Int) {
        // Unlike openTweetDetail, the repost is taken from tweetBean.repost, and startTweetDetail
        // is called with true.
        val tweetId = item?.tweetBean?.repost?.tweetId ?: item?.tweetBean?.tweetId
        if (tweetId.isNullOrBlank()) {
            return
        }

        val topicId = (context as? TopicDetailActivity)?.topicId
        val tweetBean = item?.tweetBean?.repost ?: item?.tweetBean
        ContentActivity.LAUNCHER.startTweetDetail(context,
            tweetId,
            tweetBean,
            true,
            TweetTrendLogBean(
                source, position.toString(), item?.grade, item?.tweetBean?.rInfo,
                topicId
            )
        )
    }

    override fun onFollowAnimated(item: TrendTweetVideoViewModel) {
        val userModel = item.user ?: return
        // The current activity from StateManager is used as the context for the login prompt.
        val context = (StateManager.getInstance().activity as Context?)
        // requestLogin(false) emits a Boolean, which LoginGatedFollowAction turns into a follow.
        RxLoginHelper(context).requestLogin(false).subscribe(LoginGatedFollowAction(userModel, this, item))
    }

    override fun onChatClick(item: TrendTweetVideoViewModel, logParams: Map<String, Any?>) {
        // Chat clicks and plays are logged directly, with an empty string when sourceId is null.
        LogManager.getInstance().logEvent(source, "chat", sourceId ?: "", logParams)
    }

    override fun onVideoPlay(item: TrendTweetVideoViewModel, logParams: Map<String, Any?>) {
        LogManager.getInstance().logEvent(source, "hello", sourceId ?: "", logParams)
    }

    /**
     * Both profile clicks and follow clicks open the profile deep link built from userId.
     */
    private fun openLink(context: Context, userId: String?) {
        DeepLinkHandler.openUrl(context, SmLinks.Builder.profileInfo(userId))
    }

    /**
     * These handlers only pass their params to TrendEventLogger together with source and sourceId.
     */
    override fun onTrackExposure(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCard(params, source, sourceId)
    }

    override fun onItemClick(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCardRefresh(params, source, sourceId)
    }

    override fun onCommentClick(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceMoreButton(params, source, sourceId)
    }

    override fun onAvatarClick(objectId: String?, logParams: Map<String, Any?>) {
        TrendEventLogger.logUserEvent(logParams, objectId, source, sourceId)
    }

    override fun onNameClick(objectId: String?, logParams: Map<String, Any?>) {
        TrendEventLogger.logCommentEvent(logParams, objectId, source, sourceId)
    }

    /**
     * Each listener receives the new state value as its progress argument.
     */
    override fun onStateChanged(mp: MediaPlayer2, newState: Int) {
        progressListeners.forEach {
            it.onProgress(newState)
        }
    }

    internal fun addDisposable(d: Disposable) {
        if (this.disposable == null) {
            this.disposable = CompositeDisposable()
        }
        this.disposable?.add(d)
    }

    /**
     * Receives player state codes from onStateChanged through the progress parameter.
     */
    interface VideoProgressListener {
        fun onProgress(progress: Int)
    }
}
