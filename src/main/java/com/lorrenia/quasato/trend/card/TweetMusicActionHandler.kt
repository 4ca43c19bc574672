/*
 * Handles user actions on music tweet cards. Opening a card or its more action plays the tweet's
 * recordings, the bottom action toggles or starts the player, and avatar or name taps open a
 * profile. Follow and unfollow go through UserManager, with toasts for errors and a logged
 * outcome. onAnimationDone asks for login, then sends a hello request and marks the creator as
 * followed. The remaining callbacks only pass their parameters to TrendEventLogger or EventLogger
 * with the handler's source and data source, while network subscriptions are collected in a
 * CompositeDisposable built on first use.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.rx.RxSchedulers as RxTransformers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.SayHelloRequest
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PreloadRequest
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.trend.adapter2.SocialTweetMusicBaseAdapter
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TweetMusicActionHandler<M : TrendTweetMusicViewModel>(private var source: String?, private var dataSource: String?, private val followTag: String, private var tag: String?, private val httpClient: ApiClient, private val fragmentManager: FragmentManager?) : SocialTweetMusicBaseAdapter.ItemFactory<M> {
    /**
     * Null until the first request goes through addDisposable.
     */
    private var disposables: CompositeDisposable? = null
    override fun onItemClickAt(context: Context, position: Int, item: M, followType: Int) {
        openDetail(context, item, followType)
    }

    fun openDetail(context: Context, item: M, followType: Int) {
        // Non-null only when the card sits inside a TopicDetailActivity.
        val topicId = (context as? TopicDetailActivity)?.topicId
        val recordings = item.theMusic?.recordings
        // Starts at position 0, where onMoreOpen uses 2. playRecording does nothing when
        // recordings is null.
        playRecording(recordings, 0, TweetTrendLogBean(source, "$followType", item.grade, item.tweetBean?.rInfo, topicId))
        // A PreloadRequest with the tag, or an empty string when tag is null, is emitted even when
        // there was no recording to play.
        val event = PreloadRequest(tag ?: "", followType)
        CacheManager.getInstance().emit(event)
    }

    override fun onAvatarOpen(context: Context, url: String?) {
        openUrl(context, url)
    }

    override fun onNameOpen(context: Context, url: String?) {
        openUrl(context, url)
    }

    override fun onMoreOpen(context: Context, item: M, followType: Int) {
        val topicId = (context as? TopicDetailActivity)?.topicId
        // A repost's recording takes precedence; the tweet's own recording is used only when there
        // is no repost or the repost has none.
        val recordings = item.tweetBean?.repost?.recoding ?: item.tweetBean?.recoding
        playRecording(recordings, 2, TweetTrendLogBean(source, "$followType", item.grade, item.tweetBean?.rInfo, topicId))
    }

    override fun onBottomOpen(context: Context, item: M, followType: Int) {
        val nowPlay = PlayDataManager.getCurrentItem()
        // Compares the current player item's smId with the tweet id; if nothing is playing and
        // tweetId is null, both sides are null, so they compare equal and the toggle branch runs.
        if (nowPlay?.smId == item.tweetId) {
            // 如果是同一个
            if (QuasaToPlayerController.getInstance().isPaused) {
                QuasaToPlayerController.getInstance().onPlaybackToggled()
            } else {
                QuasaToPlayerController.getInstance().pause()
            }
        } else {
            // A different tweet starts at once with a log built from source and dataSource at
            // position -1. Its trend log uses "explore", grade 0 and an empty topic rather than
            // the item's values, and it plays item.music instead of theMusic.
            val playOptions = PlayOptions.createFromLog(LogRecordBean.obtain(source, dataSource, -1))
            playOptions.trendLog = TweetTrendLogBean("explore", followType.toString(), 0, item.tweetBean?.rInfo, "")
            PlayerFacade.playRecordingNow(item.music?.recordings, playOptions, "source_main_feature")
            val event = PreloadRequest(tag ?: "", followType)
            CacheManager.getInstance().emit(event)
        }
    }

    override fun onFollow(userId: String, params: Map<String, Any?>) {
        // An empty userId returns before any request, toast or log.
        if (userId.isEmpty()) return
        val subscriber = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(model: FollowResponseBean) {
                ToastUtils.showToast(ResourceUtils.getString3(R.string.follow_success))
            }

            override fun onFinish() {
                // Logs the result using the observer's isSuccess flag together with the current
                // user id.
                TrendEventLogger.logFollowResult(params, userId, UserManager.instance.getCurrentUserId(), isSuccess, source, dataSource)
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.showToast(if (errorMessage.isNullOrEmpty()) ResourceUtils.getString3(R.string.follow_fail) else errorMessage)
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString3(R.string.network_error_toast))
            }
        }
        UserManager.instance.followUser(followTag, userId).subscribe(subscriber)
        // The subscription is kept in the handler's CompositeDisposable.
        addDisposable(subscriber.disposable)
    }

    override fun onUnfollow(userId: String, params: Map<String, Any?>) {
        // A successful unfollow shows no toast; only the error and network-failure callbacks do,
        // and onFinish logs the outcome.
        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
            }

            override fun onFinish() {
                TrendEventLogger.logUnfollowSuccess(params, userId, UserManager.instance.getCurrentUserId(), isSuccess, source, dataSource)
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.showToast(if (errorMessage.isNullOrEmpty()) ResourceUtils.getString3(R.string.follow_fail) else errorMessage)
            }

            override fun onDestroy2() {
                ToastUtils.showToast(ResourceUtils.getString3(R.string.network_error_toast))
            }
        }
        UserManager.instance.unfollowUser(followTag, userId).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    override fun onSayHi(item: M, params: Map<String, Any?>) {
        // Only records a "chat" click, with an empty data source when dataSource is null.
        EventLogger.getInstance().trackClick(source, "chat", dataSource ?: "", params)
    }

    override fun onMusicAction(item: M, params: Map<String, Any?>) {
        EventLogger.getInstance().trackClick(source, "hello", dataSource ?: "", params)
    }

    override fun onAnimationDone(item: M) {
        // Nothing happens when the card has no user.
        val creatorId = item.user
        if (creatorId != null) {
            // The login helper is built on the current top activity, and FollowConsumer receives
            // whether login was confirmed.
            val rxLoginHelper = RxLoginHelper(StateManager.getInstance().topActivity)
            rxLoginHelper.requestLogin(false)
                .subscribe(FollowConsumer(creatorId, this, item))
        }
    }

    override fun onMoreTap(params: Map<String, Any?>) {
        TrendEventLogger.logEvent("voice", params)
    }

    override fun onVisible(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCard(params, source, dataSource)
    }

    override fun onShow(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCardRefresh(params, source, dataSource)
    }

    override fun onItemClick(params: Map<String, Any?>) {
        TrendEventLogger.logCommentButton(params, source, dataSource)
    }

    override fun onAvatarClick(creatorId: String?, loggerBean: Map<String, Any?>) {
        TrendEventLogger.logUserAvatar(loggerBean, creatorId, source, dataSource)
    }

    override fun onNameTap(creatorId: String?, loggerBean: Map<String, Any?>) {
        TrendEventLogger.logUserNameClick(loggerBean, creatorId, source, dataSource)
    }

    override fun onBottomTap(params: Map<String, Any?>) {
        EventLogger.getInstance().trackClick(source, "image", dataSource ?: "", params)
    }

    private fun openUrl(context: Context, url: String?) {
        val logRecordSource = context as? LogRecordSource
        // When the context implements LogRecordSource, its page and source go into the profile log
        // with position 0; otherwise no log bean is passed.
        ActivityJumpUtil.openProfile(context, url, logRecordSource?.let { LogRecordBean(it.page, it.source, 0) })
    }

    private fun playRecording(recording: Recordings?, startPosition: Int, trendLog: TweetTrendLogBean?) {
        // A null recording plays nothing.
        recording?.let {
            val playOptions = PlayOptions.createFromLog(LogRecordBean.obtain(source, dataSource)).apply {
                // Clearing the queue makes these recordings replace whatever was queued, starting
                // at startPosition.
                isClearQueue = true
                this.startPosition = startPosition
                this.trendLog = trendLog
            }
            PlayerFacade.playRecording(it, playOptions, dataSource)
        }
    }

    /**
     * Carries what is needed after the login prompt returns. As a nested class, it reaches the
     * handler's private followTag, httpClient and addDisposable through the handler reference.
     */
    private class FollowConsumer(private val creator: UserModel, private val handler: TweetMusicActionHandler<*>, private val item: TrendTweetMusicViewModel) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            onConfirmed(t)
        }

        fun onConfirmed(confirm: Boolean) {
            if (confirm) {
                // Users cannot greet themselves: a tip toast is shown and the follow flag is left
                // unchanged.
                if (UserManager.instance.getCurrentUserId() == creator.userID) {
                    ToastUtils.showToast(R.string.music_journey_tips)
                    return
                }
                if (!creator.isFollowed && creator.userID != UserManager.instance.getCurrentUserId()) {
                    val wrapper = object : ApiObserver<EmptyResponse>() {
                        override fun onSuccess(model: EmptyResponse) {
                            // On success, a FollowEvent marked as followed is emitted with the
                            // handler's followTag; a null userID falls back to the literal "0L".
                            val userId = creator.userID ?: "0L"
                            CacheManager.getInstance().emit(FollowEvent(userId, true, handler.followTag))
                        }

                        override fun onFinish() {
                        }

                        override fun onDestroy2() {
                            // A failed request resets the flag that is set to true below.
                            creator.isFollowed = false
                        }

                        override fun showError(errorCode: Int, errorMessage: String?) {
                            creator.isFollowed = false
                        }
                    }
                    // A null tweet or user id is sent as 0.
                    handler.httpClient.sayHello(SayHelloRequest(item.tweetId?.toLong() ?: 0, creator.userID?.toLong()
                        ?: 0)).compose(RxTransformers.transformer())
                        .subscribe(wrapper)
                    handler.addDisposable(wrapper.disposable)
                }
                // Set immediately, before the request answers, and also when the creator was
                // already followed; the failure callbacks above set it back to false.
                creator.isFollowed = true
            }
        }
    }

    private fun addDisposable(disposable: Disposable) {
        // Created on first use, so handlers that never send a request hold no container.
        if (disposables == null) disposables = CompositeDisposable()
        disposables?.add(disposable)
    }
}
