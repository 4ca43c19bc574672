/*
 * Presents a tweet detail screen. It loads the tweet named by the "sm_id" argument, binds it to
 * the view and drives the shared player in PlayerHolder, including a progress loop that feeds
 * lyric timing. Callers must assign arguments before setIntent. attachView subscribes to
 * CacheManager events that keep like, follow, repost and comment counts in step with other
 * screens. onStart loads the tweet, and onResume4 and onPause3 open and stop the player. Player
 * state changes become Handler messages, which dispatchToView passes on only while
 * isContentVisible holds. The fields playing, requesting, lyricStart and lyricDuration carry state
 * between these callbacks.
 */
package com.lorrenia.quasato.detail.tweet

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Surface
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.config.ConfigManager
import com.lorrenia.quasato.detail.params.CommentItemParams
import com.lorrenia.quasato.detail.params.CommentParams
import com.lorrenia.quasato.detail.params.CommentUserParams
import com.lorrenia.quasato.detail.params.TweetCommentParams
import com.lorrenia.quasato.detail.params.TweetDetailParams
import com.lorrenia.quasato.detail.presenter.TweetPlayerView
import com.lorrenia.quasato.detail.presenter.TweetVideoPresenter
import com.lorrenia.quasato.event.TweetWithSource
import com.lorrenia.quasato.general.recorder.LyricDownloader
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerHolder
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.sharetip.model.ValueData
import com.lorrenia.quasato.sharetip.model.TweetActions.httpClient
import com.lorrenia.quasato.sharetip.model.TweetActions.likeTweet
import com.lorrenia.quasato.sharetip.model.TweetActions.unlikeTweet
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * The Handler built below calls back into handleMessage, LyricDownloader reports through
 * onLyricLoaded and onError(code, msg), and the shared player reports through onStateChanged.
 */
class TweetDetailPresenter(private val logParam: LogRecordSource) : TweetVideoPresenter(logParam), Handler.Callback, LyricDownloader.LyricCallback, MediaPlayer2.StateListener {

    /**
     * Besides naming Handler messages, MSG_ON_EVENT and MSG_BUFFERING are also passed as event ids
     * to view.onEvent through dispatchToView.
     */
    companion object {
        private const val MSG_ON_EVENT = 1
        private const val MSG_BUFFERING = 2
        private const val MSG_PROGRESS = 3
    }

    /**
     * Must be assigned before setIntent runs, or reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var arguments: Bundle
    /**
     * Stays empty when the argument is missing, and is used for the tweet request, the double-like
     * request and every log entry.
     */
    private var smId = ""
    private var playing = false
    private var requesting = false
    /**
     * Nullable because the value is copied from the lyric bean, and the progress loop treats null
     * as 0.
     */
    private var lyricStart : Long? = 0L
    /**
     * Remains 0 until a tweet with lyricShow loads, so a non-negative position never passes the
     * progress check and the view gets no lyric progress.
     */
    private var lyricDuration = 0L
    /**
     * Built with this as its callback, so messages run in handleMessage on the looper of the
     * thread that created the presenter.
     */
    private val handler = Handler(this)
    private val lyricDownloader = LyricDownloader()
    /**
     * Passed to openString as true only on the first startPlayback call, and false on every later
     * one.
     */
    private var firstPlay = true
    /**
     * Set through onUserUpdated, and read by onComplete to decide whom to follow.
     */
    private var userModel : UserModel? = null

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        smId = arguments.getString("sm_id").orEmpty()
        this.tweet = arguments.getParcelable("extra_tweet_container")
        this.trendLog = arguments.getParcelable("key_tweet_log_params")
        this.paused = arguments.getBoolean("from_push")
        // The media type is set only when paused is false; otherwise it keeps its previous
        // value.
        if (!paused) {
            tweet?.let {
                // A repost of type "image" gives "repost_image", a repost with no type gives
                // "repost_video", and a plain tweet gives its own type or "video".
                this.mediaType = it.tweetBean?.repost?.run { "repost_${this.tweetType ?: "video"}" } ?: it.tweetBean?.tweetType ?: "video"
            }
        }
    }

    override fun onUserUpdated(userModel: UserModel) {
        this.userModel = userModel
    }

    override fun attachView(view: TweetPlayerView) {
        super.attachView(view)
        subscribeEvents()
        // onReady is sent only when the content check fails, so hidden content still tells the
        // view it is ready.
        if (!isContentVisible()) {
            this.view?.onReady()
        }
    }

    override fun onResume4() {
        super.onResume4()
        startPlayback()
    }

    /**
     * Uses only the first video, and does nothing when the tweet, its videos or the media URL is
     * null.
     */
    private fun startPlayback() {
        tweet?.tweetBean?.videos?.getOrNull(0)?.run {
            this.mediaUrl?.let {
                PlayerHolder.player.run {
                    // The player is a shared holder, so the listener added here must be removed in
                    // onPause3.
                    addProgressListener(this@TweetDetailPresenter)
                    openString(it, null, firstPlay, buildLogParams() as Map<String, Any>)
                    firstPlay = false
                    // Records the mute flag before muting and pausing; onPause3 later uses it
                    // to decide the mute state left on the shared player.
                    playing = isMuted()
                    setMuted(true)
                    // Visible content is paused and hidden content is stopped right after opening.
                    if (isContentVisible()) {
                        pause()
                    } else {
                        stop()
                    }
                    // Starts the progress loop in handleMessage, which keeps rescheduling itself
                    // until onPause3 clears the handler.
                    handler.sendEmptyMessage(MSG_PROGRESS)
                }
            }
        }
    }

    /**
     * Reverses startPlayback: it removes the listener, restores the mute flag saved in playing and
     * stops the shared player.
     */
    override fun onPause3() {
        PlayerHolder.player.run {
            removeProgressListener(this@TweetDetailPresenter)
            setMuted(playing)
            stop()
        }
        // A null token removes every pending message and callback, which ends the progress loop
        // and any delayed buffering message.
        handler.removeCallbacksAndMessages(null)
        super.onPause3()
    }

    override fun onRelease() {
        PlayerHolder.player.flushEvents()
    }

    override fun onStart() {
        // Every start reloads with showLoading set, so the loading UI depends only on paused.
        loadTweet(true)
    }

    override fun onResume() {
        // After relations are fetched, the shared player is paused, and a failed fetch is dropped
        // by IgnoreErrorAction.
        addDisposable(UserManager.instance.fetchRelations(true).subscribe(ResumePlaybackAction, IgnoreErrorAction))
    }

    override fun onSurfaceChanged(surface: Surface) {
        PlayerHolder.player.setSurface(surface)
    }

    override fun bindSurface(surface: Surface) {
        PlayerHolder.player.detachSurface(surface)
    }

    /**
     * A true flag logs "play" and calls pause(), and a false flag logs "pause" and calls stop().
     */
    override fun onMuteChanged(play: Boolean) {
        if(play) {
            logPlayPause(true)
            PlayerHolder.player.pause()
        } else {
            logPlayPause(false)
            PlayerHolder.player.stop()
        }
    }

    override fun onSeekDone() {
        tweet?.let { view?.bindTweet(it) }
    }

    /**
     * Toggles the like state: an unlike request is sent when isLiked is true, otherwise a like
     * request. The requesting flag blocks a second request until one finishes.
     */
    override fun onPause() {
        if (requesting) return
        tweet?.tweetBean?.let {
            // Logged before the request, so the label reflects isLiked as it was before the
            // toggle.
            logLikeClick()
            requesting = true
            (if (it.isLiked) ::unlikeTweet else ::likeTweet)(it.tweetId.orEmpty())
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer { requesting = false }, Consumer { _ -> requesting = false }, Action { requesting = false })
        }
    }

    override fun onPlay() {
        tweet?.let { view?.onTweetUpdated(it) }
    }

    override fun onBuffering() {
        tweet?.let { view?.onTweetRemoved(it) }
    }

    override fun onComplete() {
        // Nothing is sent when no user has been set or the user is already followed.
        userModel?.let { user ->
            if (!user.isFollowed) {
                // The tag joins the presenter hash and the user id, so a hash of 12345 and a
                // userID of "u9" give "12345u9".
                val tag = hashCode().toString() + user.userID
                val observer = object : ApiObserver<FollowResponseBean>() {
                    override fun onSuccess(model: FollowResponseBean) {
                        ToastUtils.show(ResourceUtils.getString(R.string.follow_success))
                    }
                    override fun showError(code: Int, msg: String?) {
                        view?.resetFollowButton()
                        ToastUtils.show(if (msg.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else msg)
                    }
                    override fun onDestroy2() {
                        view?.resetFollowButton()
                        ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                    }
                    override fun onFinish() {
                    }
                }
                UserManager.instance.followUser(tag, user.userID.orEmpty())
                    .subscribe(observer)
                addDisposable(observer.disposable)
            }
        }
    }

    /**
     * Code -1 drops pending event messages and sends event 0. Codes 21 and 23 queue MSG_ON_EVENT
     * and send the buffering event with true or false. Code 11 delays MSG_BUFFERING by 500 ms, so
     * if code 12 arrives sooner, MSG_ON_EVENT removes it and no buffering event reaches the view.
     */
    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        // player state codes
        when(state) {
            -1 -> { handler.removeMessages(MSG_ON_EVENT); handler.removeMessages(MSG_BUFFERING); dispatchToView(0) }
            21 -> { handler.sendEmptyMessage(MSG_ON_EVENT); dispatchToView(MSG_BUFFERING, true) }
            23 -> { handler.sendEmptyMessage(MSG_ON_EVENT); dispatchToView(MSG_BUFFERING, false) }
            11 -> handler.sendEmptyMessageDelayed(MSG_BUFFERING, 500)
            12 -> handler.sendEmptyMessage(MSG_ON_EVENT)
        }
        // Runs for every state code, including unlisted ones.
        view?.setMuted(mp.isPlaybackRunning())
    }

    override fun handleMessage(msg: Message): Boolean {
        when(msg.what) {
            // Drops queued duplicates and any pending delayed buffering message before sending
            // MSG_ON_EVENT with false.
            MSG_ON_EVENT -> handler.removeMessages(MSG_ON_EVENT).also { handler.removeMessages(MSG_BUFFERING);dispatchToView(MSG_ON_EVENT, false) }
            // The delayed buffering message reaches the view as event id MSG_ON_EVENT with true.
            MSG_BUFFERING -> dispatchToView(MSG_ON_EVENT, true)
            MSG_PROGRESS -> {
                handler.removeMessages(MSG_PROGRESS)
                // With a lyricStart of 30000 and a lyricDuration of 15000, a position of 5000
                // sends onProgress(5000, 35000), while a position of 16000 sends nothing but the
                // loop goes on.
                if(PlayerHolder.player.getProgressPosition() < lyricDuration) {
                    view?.onProgress(PlayerHolder.player.getProgressPosition(), PlayerHolder.player.getProgressPosition() + (lyricStart ?: 0L))
                }
                // Reschedules itself every 200 ms, and the earlier removeMessages keeps at most
                // one progress message pending.
                handler.sendEmptyMessageDelayed(MSG_PROGRESS, 200)
            }
        }
        // Returns true for every message, including unknown what values, so none fall through to
        // another handler.
        return true
    }

    /**
     * Always sends a like, never an unlike, and uses smId rather than the loaded tweet id. It
     * shares the requesting guard with onPause.
     */
    override fun onError() {
        if(requesting) return
        requesting = true
        logLikeClick()
        likeTweet(smId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<EmptyResponse>() {

                override fun onFinish() {
                    // The success or failed log result depends on the observer's isSuccess flag,
                    // not on which callback ran.
                    if (this.isSuccess) {
                        logDoubleLike("success")
                    } else {
                        logDoubleLike("failed")
                    }
                }

                // showError, onDestroy2 and onSuccess each clear requesting so that later like
                // requests are not blocked.
                override fun showError(code: Int, msg: String?) {
                    requesting = false
                }

                override fun onDestroy2() {
                    requesting = false
                }

                override fun onSuccess(response: EmptyResponse) {
                    requesting = false
                }
            })
    }

    /**
     * The showLoading and paused checks decide whether loading UI, a toast or a retry prompt is
     * shown. A silent refresh only updates the bound tweet and lyrics.
     */
    private fun loadTweet(showLoading: Boolean) {
        // The progress indicator shows only when both showLoading and paused are true, and the
        // error handlers use the same test.
        if (showLoading && paused) view?.showProgress()
        val observer = object : ApiObserver<TweetContainerBean>() {

            override fun onSuccess(model: TweetContainerBean) {
                // The loaded model replaces the current tweet on every success, whatever
                // showLoading is.
                tweet = model
                // The first load of a tweet opened with paused set starts playback only after
                // the tweet is set, because startPlayback reads the video URL from it.
                if (this@TweetDetailPresenter.paused && showLoading) {
                    view?.onStart5()
                    this@TweetDetailPresenter.startPlayback()
                    view?.hideProgress()
                }

                // Reloaded on every success, which resets lyricStart and lyricDuration only when
                // lyricShow is true.
                loadLyric(model)

                // The view gets the reposted tweet when there is one, otherwise the tweet itself.
                model.tweetBean?.let { tweet ->
                    view?.bindTweetBean(tweet.repost ?: tweet)
                }
            }

            override fun showError(code: Int, msg: String?) {
                // On a silent refresh the error is dropped and nothing is shown.
                if (showLoading && this@TweetDetailPresenter.paused) {
                    ToastUtils.show(msg)
                    view?.hideProgress()
                }
            }

            override fun onFinish() {}

            override fun onDestroy2() {
                // A failure here, unlike showError, also offers a retry after hiding progress.
                if (showLoading && this@TweetDetailPresenter.paused) {
                    view?.hideProgress()
                    view?.onRetry()
                }
            }
        }
        // The request is keyed by smId and passes through RxCache's write-through transformer
        // before reaching the observer.
        httpClient
            .apiService.getTweet(smId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Takes lyric timing from the first video's background music only when lyricShow is true. A
     * lyricStart of 10000 and a lyricEnd of 40000 give a duration of 30000.
     */
    private fun loadLyric(bean: TweetContainerBean) {

        bean.tweetBean?.videos?.getOrNull(0)?.videoBgmBean?.run {
            if (this.lyricShow == true) {
                this@TweetDetailPresenter.lyricStart = this.lyricStart
                this@TweetDetailPresenter.lyricDuration = (this.lyricEnd ?: 0L) - (this.lyricStart ?: 0L)
                // The URL and song id may be null, and they are passed to the downloader
                // unchanged.
                val url = this.tweetBean?.recoding?.song?.lyric_url
                val songId = this.tweetBean?.recoding?.song?.id
                this@TweetDetailPresenter.lyricDownloader.loadLyric(url, songId, this@TweetDetailPresenter)
            }
        }

    }

    /**
     * Each subscription runs on the main thread, matches the event against the current tweet id,
     * changes the bean in place and rebinds the view. Disposables are kept for cleanup.
     */
    private fun subscribeEvents() {

        // 关注
        CacheManager.instance.observe(FollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value ->
                    tweet?.tweetBean?.let { tweet ->
                        if (tweet.userId == value.userID) {
                            // Only the follow flag of the tweet's author changes here, and the
                            // follow count is left alone.
                            tweet.user?.isFollowed = value.isFollow
                            view?.bindTweetBean(tweet)
                        }
                    }
                })
                .also { addDisposable(it) }

        // The text holds a tweet id and the flag holds the new like state, so a likeNum of 10
        // becomes 11 on true or 9 on false.
        CacheManager.instance.observe(TextFlagPair::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value ->
                    tweet?.tweetBean?.let { tweet ->
                        if (tweet.tweetId == value.text) {
                            tweet.likeNum += if (value.isFlag) 1 else -1
                            tweet.isLiked = value.isFlag
                            view?.setControls(tweet.isLiked, true)
                            view?.bindTweetBean(tweet)
                        }
                    }
                })
                .also { addDisposable(it) }

        // A matching ValueData only asks the view to retry, and changes no counts.
        CacheManager.instance.observe(ValueData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value ->
                    tweet?.tweetBean?.let { tweet ->
                        if (tweet.tweetId == value.value) {
                            view?.onRetry()
                        }
                    }
                })
                .also { addDisposable(it) }

        // A matching TagData also only triggers onRetry.
        CacheManager.instance.observe(TagData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value ->
                    tweet?.tweetBean?.let { tweet ->
                        if (tweet.tweetId == value.tag) {
                            view?.onRetry()
                        }
                    }
                })
                .also { addDisposable(it) }

        // Each matching TweetDetailParams event adds one repost.
        CacheManager.instance.observe(TweetDetailParams::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { params ->
                tweet?.tweetBean?.let {
                    if (it.tweetId == params.tweetId) {
                        it.repostNum += 1
                        view?.bindTweetBean(it)
                    }
                }
            })
            .also { addDisposable(it) }

        // A matching TweetWithSource event adds one repost as well, and a null inner tweet never
        // matches a non-null id.
        CacheManager.instance.observe(TweetWithSource::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { tweetWithSource ->
                tweet?.tweetBean?.let {
                    if (it.tweetId == tweetWithSource.tweet?.tweetId) {
                        it.repostNum += 1
                        view?.bindTweetBean(it)
                    }
                }
            })
            .also { addDisposable(it) }


        // A CommentItemParams event for this tweet adds one comment.
        CacheManager.instance.observe(CommentItemParams::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { commentItemParams ->
                tweet?.tweetBean?.let {
                    if (it.tweetId == commentItemParams.comment?.tweetId) {
                        it.commentNum += 1
                        view?.bindTweetBean(it)
                    }
                }
            })
            .also { addDisposable(it) }

        // A CommentParams event rebinds the bean without changing any count.
        CacheManager.instance.observe(CommentParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { commentParams ->
                    tweet?.tweetBean?.let {
                        if (it.tweetId == commentParams.comment?.tweetId) {
                            view?.bindTweetBean(it)
                        }
                    }
                })
                .also { addDisposable(it) }

        // A TweetCommentParams event for this tweet removes one comment.
        CacheManager.instance.observe(TweetCommentParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value ->
                    tweet?.tweetBean?.let { tweet ->
                        if (tweet.tweetId == value.tweetId) {
                            tweet.commentNum -= 1
                            view?.bindTweetBean(tweet)
                        }
                    }
                })
                .also { addDisposable(it) }

        // A CommentUserParams event for this tweet removes one repost.
        CacheManager.instance.observe(CommentUserParams::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { commentUserParams ->
                tweet?.tweetBean?.let {
                    if (it.tweetId == commentUserParams.tweetId) {
                        it.repostNum -= 1
                        view?.bindTweetBean(it)
                    }
                }
            })
            .also { addDisposable(it) }
    }


    /**
     * Returns false only when the current user is not adult, the tweet is adult and by someone
     * else, and switchVisibleDetail is true. Changing any one of these three makes it true.
     */
    private fun isContentVisible() : Boolean {
        return (UserManager.instance.currentUser?.isAdult ?: false) || ((tweet?.tweetBean?.isAdult ?: false) && !UserManager.instance.isCurrentUser(this.tweet?.tweetBean?.userId)).not() || ConfigManager.getCachedContentConfig()?.nvConfig?.switchVisibleDetail != true
    }

    /**
     * Events are dropped rather than queued while the content is hidden.
     */
    private fun dispatchToView(event: Int, vararg params: Any?) {
        if(isContentVisible()) view?.onEvent(event, *params)
    }

    /**
     * Builds a new map on each call so callers such as logDoubleLike can add keys. The trend log
     * fields are merged in by TweetTrendLogBean.toParams.
     */
    private fun buildLogParams(): MutableMap<String, Any?> {
        val params: MutableMap<String, Any?> = HashMap()
        params["container_type"] = mediaType
        params["sm_id"] = smId
        params["adult_content"] = BaseUserModel.getAdultContentLogType(tweet?.tweetBean?.grade)
        TweetTrendLogBean.toParams(params, trendLog)
        return params
    }

    private fun logPlayPause(play: Boolean) {
        val params = buildLogParams()
        EventLogger.instance
            .log(logParams.page, if(play) "play" else "pause", logParams.source, params)
    }

    /**
     * The label comes from the current isLiked, so a liked tweet logs "unlike".
     */
    private fun logLikeClick() {
        val params = buildLogParams()
        EventLogger.instance
            .log(logParams.page, if(tweet?.tweetBean?.isLiked == true) "unlike" else "like", logParams.source, params)
    }

    /**
     * Public, and called from onError's observer with "success" or "failed" stored under "result".
     */
    fun logDoubleLike(result: String) {
        val params = buildLogParams()
        params["result"] = result
        EventLogger.instance
            .log(logParams.page, "double_like", logParams.source, params)
    }
    /**
     * Also logs at error level on success.
     */
    override fun onLyricLoaded(info: LyricInfo?) {
        AppLog.error("lyric download success!!!")
        view?.showLyrics(info)
    }

    /**
     * A failed lyric download is only logged, and the view keeps whatever lyrics it had.
     */
    override fun onError(code: Int, msg: String?) {
        AppLog.error("lyric download failed:$code<---->$msg")
    }
    /**
     * Pauses the shared player once relations have been fetched in onResume.
     */
    private object ResumePlaybackAction : Consumer<EmptyResponse> {

        override fun accept(t: EmptyResponse) {
            PlayerHolder.player.run {
                pause()

            }
        }
    }
    /**
     * Passing an error consumer stops RxJava from treating a failed fetch as unhandled.
     */
    private object IgnoreErrorAction: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // ignore
        }
    }
}
