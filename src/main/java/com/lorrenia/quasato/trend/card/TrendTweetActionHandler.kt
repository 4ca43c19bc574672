/*
 * Handles the actions a trend tweet card reports, each ending in one of a few outcomes: playing
 * the card's recordings through PlayerFacade, opening a dialog or share sheet, opening a profile
 * or contest page, sending a follow, unfollow or dislike request, or passing the card's params map
 * to TrendEventLogger. The constructor's sourceTag and sourceId are added to every log record,
 * play request and trend log it builds. pageTag is shared state read only by onTitleOpen and
 * onCommentClick for their PreloadRequest, so setPageTag should be called before those callbacks
 * fire. Many paths prefer a reposted tweet's recording or id over the outer tweet's own. Follow
 * and unfollow requests keep their subscriptions in a CompositeDisposable that is created lazily.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.player.event.PreloadRequest
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.media.PlayerItemFactory
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.ui.PlayDetailMoreDialog
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter2.ItemActionListener
import com.lorrenia.quasato.trend.exposure.CloseTweetDialogFragment
import com.lorrenia.quasato.trend.gift.GiftDialogFragment
import com.lorrenia.quasato.trend.model.TrendLink
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.animView.HeartLikeAnim
import com.lorrenia.quasato.sharetip.model.TweetActions
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * followTag is passed only to the follow and unfollow requests. fragmentManager may be null, and
 * most dialog paths then show nothing.
 */
class TrendTweetActionHandler<M : TrendTweetMusicViewModel> internal constructor(
    private val sourceTag: String?,
    private val sourceId: String?,
    private val followTag: String,
    private val httpClient: ApiClient,
    private val fragmentManager: FragmentManager?
) : ItemActionListener<M> {

    /**
     * Stays null until the first follow or unfollow request, when addDisposable creates it.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Keeps its initial value until setPageTag is called, and is sent with every PreloadRequest
     * this handler emits.
     */
    private var pageTag = ""

    /**
     * index is ignored, so opening the item does the same thing as tapping its title.
     */
    override fun onItemOpen(ctx: Context, index: Int, model: M, position: Int) {
        onTitleOpen(ctx, model, position)
    }

    override fun onPlayOpen(ctx: Context, model: M) {
        // Only a BaseActivity gives access to supportFragmentManager, so any other context makes
        // this a no-op.
        if (ctx !is BaseActivity) return
        val track = model.tweetBean
        val repost = track?.repost
        // The repost's id wins when a repost exists. If neither id exists, the gift dialog is
        // created with null.
        val id = repost?.tweetId ?: model.tweetBean?.tweetId
        val dialogFragment = GiftDialogFragment.newInstance(id)
        // Uses the same repost-first order for the recording. With no recording, the dialog's
        // listener is set to null instead of to play options.
        val playable = repost?.recoding ?: model.tweetBean?.recoding
        val playOpts = if (playable != null) {
            PlayerItemFactory.create(playable, LogRecordBean.obtain(sourceTag, sourceId))
        } else {
            null
        }
        dialogFragment.setListener(playOpts)
        ctx.supportFragmentManager
                .beginTransaction()
                .add(dialogFragment, GiftDialogFragment::class.java.simpleName)
                .commitAllowingStateLoss()
    }

    override fun onShareClick(params: Map<String, Any?>) {
        TrendEventLogger.logGiftButton(params, sourceTag, sourceId)
    }

    /**
     * Starts playback at position 0 of the music's recordings. topicId is filled in only when the
     * host is a TopicDetailActivity. It then emits a PreloadRequest so listeners of pageTag can
     * preload from this card's position.
     */
    override fun onTitleOpen(ctx: Context, model: M, position: Int) {
        val topicId = (ctx as? TopicDetailActivity)?.topicId
        val music = model.theMusic
        val playables = music?.recordings
        startRecordingPlayer(
            playables,
            0,
            TweetTrendLogBean(sourceTag, position.toString(), model.grade, model.tweetBean?.rInfo, topicId)
        )
        CacheManager.getInstance().emit(PreloadRequest(pageTag, position))
    }

    /**
     * Same flow as onTitleOpen except that playback starts at position 3.
     */
    override fun onCommentClick(ctx: Context, index: Int, model: M, position: Int) {
        val topicId = (ctx as? TopicDetailActivity)?.topicId
        val music = model.theMusic
        val playables = music?.recordings
        startRecordingPlayer(
            playables,
            3,
            TweetTrendLogBean(sourceTag, position.toString(), model.grade, model.tweetBean?.rInfo, topicId)
        )
        CacheManager.getInstance().emit(PreloadRequest(pageTag, position))
    }

    override fun onFollowOpen(ctx: Context, uid: String?) {
        openPageWithLog(ctx, uid)
    }

    override fun onUserOpen(ctx: Context, uid: String?) {
        openPageWithLog(ctx, uid)
    }

    /**
     * The whole tweet goes to the close dialog, along with a fragmentManager that may be null.
     */
    override fun onAvatarClick(ctx: Context, model: M?) {
        model?.tweetBean?.let {
            CloseTweetDialogFragment.show(fragmentManager, it, sourceTag)
        }

    }

    override fun onCoverOpen(ctx: Context, model: M?) {
        // When grade is missing, 0 is sent. TweetGradeObserver ignores every outcome, so the user
        // sees no feedback.
        model?.tweetId?.let {
            TweetActions.dislikeTweet(it, model?.grade ?: 0).subscribe(TweetGradeObserver())
        }

    }

    /**
     * Starts at position 2 and prefers the repost's recording. Unlike the title and comment paths,
     * it emits no PreloadRequest.
     */
    override fun onRepostOpen(ctx: Context, model: M, position: Int) {
        val topicId = if (ctx is TopicDetailActivity) ctx.topicId else null
        val playable: Recordings? = model.tweetBean?.let {
            it.repost?.recoding ?: it.recoding
        }
        startRecordingPlayer(
            playable,
            2,
            TweetTrendLogBean(sourceTag, position.toString(), model.grade, model.tweetBean?.rInfo, topicId)
        )
    }

    override fun onEditOpen(ctx: Context, index: Int, model: M) {
        // The click is logged against StateManager's current page and source before the contest
        // page is opened.
        EventLogger.getInstance().logEvent(
            StateManager.getInstance().currentPage,
            "click",
            "follow:join_now",
            StateManager.getInstance().currentSource,
            null
        )
        ActivityJumpUtil.openContestIfAllowed(ctx, "trending")
    }

    override fun onShowOpen(ctx: Context, model: M, position: Int) {
        // The four family_main tags never open a dialog. They publish a TrendLink through
        // CacheManager, and whatever listens for it handles the card.
        if (sourceTag == "family_main_moment" || sourceTag == "family_main_cover" || sourceTag == "family_main_sing" || sourceTag == "family_main_song_list") {
            CacheManager.getInstance().emit(
                TrendLink(
                    model.tweetId,
                    model.isTop,
                    sourceTag
                )
            )
        } else if (model.tweetType == "repost") {
            val tweet = model.tweetBean
            // A repost tweet gets the tweet menu built with 3. One without a repost object gets
            // the recording menu built with 0, from the tweet's own recording.
            if (tweet?.repost != null) {
                val tweetShareParams = TweetShareHelper.buildShareParams(tweet)
                val dialog = PlayDetailMoreDialog.newInstance(false, sourceTag
                        ?: "", tweetShareParams)
                dialog.buildMenuForTweet(
                    3,
                    UserManager.isCurrentUser(tweet.userId),
                    tweet,
                    sourceTag == "tab_moments",
                    tweet.user
                )
                // A null fragmentManager means the menu is built but never shown.
                fragmentManager?.let { fm ->
                    dialog.showAllowingStateLoss(fm, ShareDialogFragment::class.java.simpleName)
                }
            } else {
                val tweetShareParams = tweet?.let { TweetShareHelper.buildShareParams(it) }
                val dialog = PlayDetailMoreDialog.newInstance(false, sourceTag
                        ?: "", tweetShareParams)
                dialog.buildMenuForRecording(
                    0,
                    UserManager.isCurrentUser(tweet?.userId),
                    tweet?.recoding?.recording,
                    sourceTag == "tab_moments",
                    tweet?.user
                )
                fragmentManager?.let { fm ->
                    dialog.showAllowingStateLoss(fm, ShareDialogFragment::class.java.simpleName)
                }
            }
        } else if (model.tweetType == "record") {
            // Record tweets open the recording share sheet. The trend log carries no grade or
            // topic id, unlike the playback paths.
            model.tweetBean?.let {
                ShareManager2.showRecordingShareSheet(
                    fragmentManager,
                    it,
                    sourceTag ?: "",
                    TweetTrendLogBean(sourceTag, position.toString(), null, it.rInfo, null)
                )
            }
        } else {
            // Every other tweet type falls through to the generic tweet share sheet.
            model.tweetBean?.let {
                ShareManager2.showTweetShareSheet(
                    fragmentManager,
                    it,
                    sourceTag ?: "",
                    true,
                    TweetTrendLogBean(sourceTag, position.toString(), null, it.rInfo, null),
                    true
                )
            }
        }
    }

    override fun onAnimationOpen(heartViewControl: HeartLikeAnim, model: M) {
        playLikeAnimation(model, heartViewControl)
    }

    /**
     * The repost is used when present. For a record tweet only the inner recording is liked.
     * Otherwise the whole model is handed to the like animation.
     */
    private fun playLikeAnimation(model: M?, heartViewControl: HeartLikeAnim) {
        model?.let {
            val tweet = it.tweetBean?.repost ?: it.tweetBean
            if (tweet?.tweetType == "record")
                heartViewControl.likeIfOnline(tweet?.recoding?.recording, sourceTag, sourceId)
            else heartViewControl.likeIfOnline(it, sourceTag, sourceId)
        }
    }

    override fun onUserClick(userId: String, params: Map<String, Any?>) {
        // A blank id returns before any request is made or logged.
        if (userId.isEmpty()) {
            return
        }
        val followCallback = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(model: FollowResponseBean) {
                ToastUtils.show(ResourceUtils.getString3(R.string.follow_success))
            }

            // Reports the outcome, using the observer's isSuccess flag, to TrendEventLogger along
            // with the target and current user ids.
            override fun onFinish() {
                TrendEventLogger.reportTargetResult(
                    params,
                    userId,
                    UserManager.currentUserId,
                    isSuccess,
                    sourceTag,
                    sourceId
                )
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                // A null or empty server message falls back to the generic follow-failure text.
                val message =
                    if (errorMessage.isNullOrEmpty()) ResourceUtils.getString3(R.string.follow_fail) else errorMessage
                ToastUtils.show(message)
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString3(R.string.network_error_toast))
            }
        }
        UserManager.followUser(followTag, userId).subscribe(followCallback)
        // Registers the subscription with the lazily created composite.
        addDisposable(followCallback.disposable)
    }

    /**
     * Unlike onUserClick, there is no empty-id guard here, and success shows no toast. Failure
     * reuses the follow-failure fallback text.
     */
    override fun onFollowClick(userId: String, params: Map<String, Any?>) {
        val unFollowCallback = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
            }

            override fun onFinish() {
                TrendEventLogger.logResultEvent(
                    params,
                    userId,
                    UserManager.currentUserId,
                    isSuccess,
                    sourceTag,
                    sourceId
                )
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                val message =
                    if (errorMessage.isNullOrEmpty()) ResourceUtils.getString3(R.string.follow_fail) else errorMessage
                ToastUtils.show(message)
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString3(R.string.network_error_toast))
            }
        }
        UserManager.unfollowUser(followTag, userId).subscribe(unFollowCallback)
        addDisposable(unFollowCallback.disposable)
    }

    override fun onRecordingOpen(index: Int, id: Int, model: M?, position: Int) {
        val tweetBean = model?.tweetBean
        // A missing validity flag counts as valid
        if (tweetBean?.valid == false) {
            return
        }
        if (tweetBean?.repost?.valid == false) {
            return
        }
        if (model == null) {
            return
        }
        model.tweetBean?.let {
            // A non-null repost is always chosen, even when its recoding is null. In that case
            // this returns rather than falling back to the tweet's own recording, unlike
            // onRepostOpen.
            val playable: Recordings? = if (it.repost != null) it.repost?.recoding else it.recoding
            if (playable == null) {
                return
            }
            val shareParamsModel = ShareManager.buildRecordingParams(playable)
            val user = playable.user
            // The share sheet needs the recording's owner, so a recording without a user shows
            // nothing.
            if (user != null) {
                // The ownership flag compares the recording's userId with the current user. The
                // privacy flag is the inverse of is_public.
                ShareManager2.showRecordingShare(
                    fragmentManager,
                    user,
                    playable.userId == UserManager.currentUserId,
                    !playable.recording.is_public,
                    StateManager.getInstance().currentPage ?: "",
                    true,
                    0,
                    shareParamsModel,
                    playable.recording,
                    TweetTrendLogBean(sourceTag, position.toString(), null, it.rInfo, null)
                )
            }
        }
    }

    override fun onLikeChanged(likeState: Boolean, params: Map<String, Any?>) {
        TrendEventLogger.logLikeEvent(likeState, params, sourceTag, sourceId)
    }

    override fun onUserClickLog(params: Map<String, Any?>, userId: String?) {
        TrendEventLogger.logUserAvatar(params, userId, sourceTag, sourceId)
    }

    override fun onFollowClickLog(params: Map<String, Any?>, userId: String?) {
        TrendEventLogger.logUserNameClick(params, userId, sourceTag, sourceId)
    }

    override fun onLikeClick(params: Map<String, Any?>) {
        TrendEventLogger.logCoverClick(params, sourceTag, sourceId)
    }

    override fun onExposure(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCard(params, sourceTag, sourceId)
    }

    override fun onItemClick(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCardRefresh(params, sourceTag, sourceId)
    }

    override fun onDeleteClick(params: Map<String, Any?>) {
        TrendEventLogger.logDataSourceMoreButton(params, sourceTag, sourceId)
    }

    override fun onCoverClick(params: Map<String, Any?>) {
        // Looks up whether the package named by the share_type_whatsapp string resource is
        // installed, and logs that with the share click.
        val whatsAppInstalled = DeviceUtils2.isPackageInstalled(ResourceUtils.getString3(R.string.share_type_whatsapp))
        TrendEventLogger.logShareButton(params, whatsAppInstalled, sourceTag, sourceId)
    }

    override fun onRepostClick(params: Map<String, Any?>) {
        TrendEventLogger.logCommentButton(params, sourceTag, sourceId)
    }

    private fun openPageWithLog(context: Context, userInfo: String?) {
        // Page and source come from the context only when it implements LogRecordSource. Otherwise
        // the profile opens with no log record.
        val logRecordBean = if (context is LogRecordSource) {
            LogRecordBean(context.page, context.source, 0)
        } else {
            null
        }
        ActivityJumpUtil.openProfile(context, userInfo, logRecordBean)
    }

    /**
     * Clears the current queue and starts the given recordings at startPosition, with the trend
     * log attached. Null recordings play nothing.
     */
    private fun startRecordingPlayer(
        playables: Recordings?,
        startPosition: Int,
        trendLog: TweetTrendLogBean
    ) {
        if (playables != null) {
            val playOpts =
                PlayOptions.createFromLog(LogRecordBean.obtain(sourceTag, sourceId)).apply {
                    isClearQueue = true
                    setStartPosition(startPosition)
                    setTrendLog(trendLog)
                }
            PlayerFacade.playRecording(playables, playOpts, sourceId)
        }
    }

    /**
     * Creates the composite on first use so handlers that never follow or unfollow allocate none.
     */
    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    fun setPageTag(pageTag: String) {
        this.pageTag = pageTag
    }
}
