/*
 * Runs a detail screen that pages through tweet items, where each item is a recording or a plain
 * video tweet, and plays the selected one on one of two players. The first item comes from an
 * intent extra or is fetched by id, and later pages are appended with the keyword cursor that each
 * page returns. seekTo is the one place that changes currentIndex: it opens the item on
 * recordPlayer (PreludePlayer items) or mediaPlayer (TweetExhibitModel items) and attaches the
 * stored surface. Player callbacks and user actions become what codes on a private Handler, which
 * refreshes progress every 200 ms and shows or hides view parts after delays. RxBus events update
 * tweet beans in place and rebuild their list models; attachView subscribes them, onResume4
 * registers the player listeners and onPause3 removes them.
 */
package com.lorrenia.quasato.detail.tweet

import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.view.Surface
import androidx.core.math.MathUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.parseUri
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.config.recording.likeRecording
import com.lorrenia.quasato.config.recording.unlikeRecording
import com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder
import com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder
import com.lorrenia.quasato.detail.exhibit.ExhibitAdapter
import com.lorrenia.quasato.detail.exhibit.PreludeAdapter
import com.lorrenia.quasato.detail.exhibit.TweetExhibitBinder
import com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder
import com.lorrenia.quasato.detail.params.CommentItemParams
import com.lorrenia.quasato.detail.params.TweetDetailParams
import com.lorrenia.quasato.detail.params.TweetIdParams
import com.lorrenia.quasato.detail.presenter.DetailPlayerView
import com.lorrenia.quasato.detail.presenter.TweetDetailPresenter
import com.lorrenia.quasato.event.TweetWithSource
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.MediaPlayerProxy
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerControl
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.PlayerHolder
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.sharetip.model.TweetActions.likeTweet
import com.lorrenia.quasato.sharetip.model.TweetActions.unlikeTweet
import com.lorrenia.quasato.sharetip.model.ValueData
import com.lorrenia.quasato.share.model.ShareRecordingResultEvent
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.model.FollowEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

/**
 * The presenter is its own Handler.Callback and the listener for both players, so all of them
 * share tweets, currentIndex and the handler's queue.
 */
class ExhibitPresenter(val logParams: LogRecordSource) : TweetDetailPresenter(), Handler.Callback, PlayerControl.PlayerListener, MediaPlayer2.StateListener {

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs the
     * presenter. Most handlers remove a what before posting it again, so at most one message of
     * that kind waits.
     */
    private val handler: Handler = Handler(this)

    /**
     * Paging cursor, replaced by every page response. A non-empty value is passed to showTweets
     * and setFullscreen as true, and requestExhibit(false) sends it to get the next page.
     */
    private var keyword: String? = null
    private val httpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }

    /**
     * Set in release from the intent extra, or in loadTweetById from the fetched tweet.
     */
    private var container: TweetContainerBean? = null

    /**
     * Lazy, so the intent is read once, on first use in requestExhibit. A route intent gives
     * "deeplink"; otherwise the extra is used, or "unknown" when it is absent.
     */
    private val originSource: String by lazy {
        val intent = getIntent()
        if (com.quavarex.do_.RouteManager.isRouteIntent(intent)) {
            "deeplink"
        } else {
            intent.getStringExtra("extra_origin_source") ?: "unknown"
        }
    }
    private val dataSource: TweetTrendLogBean? by lazy { getIntent().getParcelableExtra<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean }
    private val channelId: String? by lazy { getIntent().getStringExtra("extra_channel_id") }
    /**
     * "-1" when the intent has no sm_id; it is sent as is to getTweet and getExhibit.
     */
    private val primaryTweetId: String by lazy { getIntent().getStringExtra("sm_id") ?: "-1" }

    private val recordPlayer: QuasaToPlayerController = QuasaToPlayerController.getInstance()
    private val mediaPlayer: MediaPlayerProxy = PlayerHolder.player

    /**
     * List models in display order. createItem takes each model's index to compute its index <=
     * currentIndex flag.
     */
    private val tweets: ArrayList<ExhibitAdapter.ExhibitModel> = arrayListOf()
    /**
     * Stays -1 until the first seekTo, so getOrNull(currentIndex) returns null and no item counts
     * as current.
     */
    private var currentIndex = -1
    /**
     * The index refreshUi saw last. A difference from currentIndex schedules the control messages,
     * and pause() falls back to it when no item matches the running playback. Setting it to -1
     * forces the next refreshUi to treat the index as changed.
     */
    private var previousIndex = -1
    /**
     * Surfaces keyed by tweetId, kept so that seekTo can give the newly selected item its surface.
     * WeakHashMap holds its keys weakly, and it allows the null key that a bean without a tweetId
     * produces.
     */
    private val surfaces = WeakHashMap<String?, Surface>()

    /**
     * Set in startPlayback and read in onTweetSelected, so playback resumes after a seek only if
     * it was running before.
     */
    private var wasPlaying = false

    /**
     * Delayed seek that removeTweet schedules. pendingSeekIndex stays at 0 or more until that seek
     * runs, so onResume4 can repeat it if onPause3 disposed it.
     */
    private var pendingSeek: Disposable? = null
    private var pendingSeekIndex = -1

    override fun attachView(view: DetailPlayerView) {
        super.attachView(view)
        bindRxBus()
    }

    /**
     * The first MSG_UPDATE_PROGRESS starts a loop that posts itself again every 200 ms until
     * onPause3 removes it. A removal seek that was cancelled while paused runs now, clamped to the
     * list: with 3 items and a pending index of 3, it seeks to 2.
     */
    override fun onResume4() {
        super.onResume4()
        recordPlayer.addListener(this)
        mediaPlayer.addProgressListener(this)
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS)
        if (pendingSeekIndex >= 0) {
            val i = pendingSeekIndex
            pendingSeekIndex = -1
            seekTo(MathUtils.clamp(i, 0, tweets.size - 1))
        }
    }

    /**
     * Stops the progress loop and the listeners before the superclass pause. Disposing pendingSeek
     * leaves pendingSeekIndex set, so onResume4 can seek again.
     */
    override fun onPause3() {
        handler.removeMessages(MSG_UPDATE_PROGRESS)
        recordPlayer.removeListener(this)
        mediaPlayer.removeProgressListener(this)
        pendingSeek?.dispose()
        mediaPlayer.stop()
        super.onPause3()
    }

    /**
     * createItem returns null both for a missing extra and for an unsupported tweet type, and both
     * cases fall back to fetching primaryTweetId. Otherwise the item is shown at once, selected,
     * and the first exhibit page is requested.
     */
    override fun release() {
        container = getIntent().getParcelableExtra<TweetContainerBean>("extra_tweet_container")
        val c = createItem(0, container)
        if (c == null) {
            loadTweetById(primaryTweetId)
        } else {
            tweets.add(c)
            seekTo(0)
            getView()?.showTweets(tweets, false)
            requestExhibit(true)
        }
    }

    /**
     * Selects the item whose media is actually playing. If none matches, previousIndex is used,
     * and an index that is still negative or out of range becomes 0. Example: mediaPlayer is
     * playing item 2's video URL, so it seeks to 2; with nothing playing and previousIndex 1, it
     * seeks to 1. previousIndex is reset first, so the refreshUi inside seekTo counts this as an
     * index change.
     */
    override fun pause() {
        val index1 = tweets.indexOfFirst(::isCurrentPlayback).let { if (it < 0 && previousIndex >= 0) previousIndex else it }
        val index2 = if (index1 < 0 || tweets.size <= index1) 0 else index1
        previousIndex = -1
        seekTo(index2)
        refreshUi()
    }

    /**
     * A recording item matches when recordPlayer is active and its recordingId equals
     * PlayDataManager's current item. A failed match still falls through to the mediaPlayer check,
     * which compares the player URI string with the item's first video mediaUrl.
     */
    private fun isCurrentPlayback(c: ExhibitAdapter.ExhibitModel): Boolean {
        if (recordPlayer.isPlaybackActive && c is PreludeAdapter.PreludePlayer<*>
                && (c.player as? PlayerItem)?.recordingId == PlayDataManager.getCurrentItem()?.recordingId) {
            return true
        }
        if (mediaPlayer.isPlaybackRunning()) {
            return mediaPlayer.getUri().toString() == c.container.tweetBean?.videos?.getOrNull(0)?.mediaUrl
        }
        return false
    }

    /**
     * Fetches the next page with the stored keyword.
     */
    override fun stop() {
        requestExhibit(false)
    }

    /**
     * The surface is always stored. It is given to both players only when origin is the current
     * item, and other items get their surface later from seekTo.
     */
    override fun playOnSurface(origin: TweetContainerBean, surface: Surface) {
        surfaces[origin.tweetBean?.tweetId] = surface
        if (origin == tweets.getOrNull(currentIndex)?.container) {
            recordPlayer.setSurface2(surface)
            mediaPlayer.setSurface(surface)
        }
    }

    /**
     * Forgets the stored surface. Only the current item's surface is released from the players.
     */
    override fun attachSurface(origin: TweetContainerBean, surface: Surface) {
        surfaces.remove(origin.tweetBean?.tweetId)
        if (origin == tweets.getOrNull(currentIndex)?.container) {
            recordPlayer.releaseSurface(surface)
            mediaPlayer.detachSurface(surface)
        }
    }

    override val currentTweet: TweetContainerBean? get() = tweets.getOrNull(currentIndex)?.container

    override val playbackPosition: Int get() = currentIndex

    /**
     * An index with no item, or with a model of another type, opens nothing but still becomes
     * currentIndex. For a video tweet, the recording player is stopped with reason AUTO before
     * mediaPlayer opens the URL and is paused. The surface is set even when the URL does not
     * parse. For a recording, mediaPlayer.prepare() runs before playRecordingNow.
     */
    override fun seekTo(index: Int) {
        val c = tweets.getOrNull(index)
        if (c is TweetExhibitBinder.TweetExhibitModel) {
            parseUri(c.container.tweetBean?.videos?.getOrNull(0)?.mediaUrl)?.also {
                recordPlayer.stopWithReason(QuasaToPlayerController.PlayStopReason.AUTO)
                mediaPlayer.open(it, true, false, buildParams(c.container) as Map<String, Any>)
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setSpeed(0)
                }
                mediaPlayer.pause()
            }
            mediaPlayer.setSurface(surfaces[c.container.tweetBean?.tweetId])
        } else if (c is PreludeAdapter.PreludePlayer<*>) {
            mediaPlayer.prepare()
            PlayerFacade.playRecordingNow(
                    c.container.tweetBean?.recoding,
                    PlayOptions.createFromLog(LogRecordBean.obtain(logParams)),
                    logParams.page)
            recordPlayer.setSurface2(surfaces[c.container.tweetBean?.tweetId])
        }
        // Pending show and hide messages belong to the old item, so they are cleared before the
        // index moves.
        if (currentIndex != index) {
            removeUpdateMessages()
            currentIndex = index
        }
        refreshUi()
    }

    /**
     * Uses the raw values that onPlayerStateChanged and onStateChanged both turn into code 11:
     * playbackState 2 or -1 on recordPlayer, and state 11 on mediaPlayer. Returns false when there
     * is no current item.
     */
    val isPlayingCurrent: Boolean
        get() {
            val c = tweets.getOrNull(currentIndex)
            return when (c) {
                is PreludeAdapter.PreludePlayer<*> -> recordPlayer.getPlayer()?.let { it.playbackState == 2 || it.playbackState == -1 } ?: false
                is TweetExhibitBinder.TweetExhibitModel -> mediaPlayer.getState() == 11
                else -> false
            }
        }

    /**
     * True if either player is active, whichever item is current.
     */
    val isPlayerActive
        get(): Boolean = recordPlayer.isPlaybackActive || mediaPlayer.isPlaybackRunning()

    /**
     * When play is true, the recording player is toggled or mediaPlayer is paused; when false,
     * they are paused or stopped. MSG_UPDATE_EMPTY is then posted after 3000 ms if a player is
     * still active, or after FOREVER (604,800,000 ms) if none is.
     */
    override fun setMuted(play: Boolean) {
        val c = tweets.getOrNull(currentIndex)
        when (c) {
            is PreludeAdapter.PreludePlayer<*> -> {
                if (play) {
                    recordPlayer.onPlaybackToggled()
                } else {
                    recordPlayer.pause()
                }
            }
            is TweetExhibitBinder.TweetExhibitModel -> {
                if (play) {
                    mediaPlayer.pause()
                } else {
                    mediaPlayer.stop()
                }
            }
        }
        scheduleUpdates(null, true, if (isPlayerActive) DELAY_UPDATE else FOREVER)
        scheduleHideControls(null, true)
    }

    /**
     * A null origin matches when there is no current item, because getOrNull also returns null.
     */
    override fun isPlayable(origin: TweetContainerBean?): Boolean = tweets.getOrNull(currentIndex)?.container == origin

    /**
     * Start of a user seek: remembers whether playback was running, halts it, and clears pending
     * show and hide messages so nothing changes during the seek. onTweetSelected ends it.
     */
    override fun startPlayback(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            val c = tweets.getOrNull(currentIndex)
            if (c is PreludeAdapter.PreludePlayer<*>) {
                wasPlaying = recordPlayer.isPlaybackActive
                recordPlayer.pause()
                recordPlayer.startSeek()
            } else if (c is TweetExhibitBinder.TweetExhibitModel) {
                wasPlaying = mediaPlayer.isPlaybackRunning()
                mediaPlayer.stop()
            }
            removeUpdateMessages()
        }
    }

    /**
     * Caps progress at duration minus 1000 ms. With a 60000 ms duration, a progress of 60000
     * becomes 59000. A duration below 1000 ms gives a negative cap.
     */
    override fun playFrom(origin: TweetContainerBean, progress: Int) {
        runIfCurrent(origin) {
            val c = tweets.getOrNull(currentIndex)
            if (c is PreludeAdapter.PreludePlayer<*>) {
                val time = (progress).coerceAtMost((recordPlayer.duration - 1000L).toInt())
                recordPlayer.seekToPosition(true, time)
            } else if (c is TweetExhibitBinder.TweetExhibitModel) {
                val time = (progress).coerceAtMost((mediaPlayer.getDuration() - 1000L).toInt())
                mediaPlayer.setSpeed(time)
            }
        }
    }

    /**
     * Posts MSG_UPDATE_LOADING now and MSG_UPDATE_CHROME after 3000 ms, then passes the position
     * to the view.
     */
    override fun playRange(origin: TweetContainerBean, posY: Int, height: Int) {
        runIfCurrent(origin) {
            scheduleHideControls(true, true)
            getView()?.updateTweetProgress(origin, posY, height)
        }
    }

    /**
     * Logs a "share" event with buildParams and hands the same map to reportTweetShow.
     */
    override fun playWithProgress(origin: TweetContainerBean, posY: Int, height: Int, index: Int) {
        runIfCurrent(origin) {
            scheduleHideControls(true, true)
            val map = buildParams(origin)
            EventLogger.getInstance().logEvent(logParams.page, "share", logParams.source, map)
            getView()?.reportTweetShow(origin, posY, height, index, map, dataSource)
        }
    }

    /**
     * The request follows the bean's current isLiked value: true sends like and false sends
     * unlike. Recordings go through the recording id and the write-through cache; video tweets use
     * the tweet id. Other tweet types only restart the control timers. A non-null tweetType also
     * means tweetBean was non-null, and the !! calls depend on that.
     */
    override fun loadTweet(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleHideControls(true, true)
            val map = buildParams(origin)
            when (origin.tweetBean?.tweetType) {
                "record" -> {
                    if (origin.tweetBean!!.isLiked) {
                        origin.tweetBean!!.recoding?.recording?.id?.also {
                            likeRecording(it, origin.tweetBean!!.tweetId).compose(RxCache.getWriteThroughTransformer()).subscribeQuietly()
                        }
                        EventLogger.getInstance().logEvent(logParams.page, "like", logParams.source, map)
                    } else {
                        origin.tweetBean!!.recoding?.recording?.id?.also {
                            unlikeRecording(it, origin.tweetBean!!.tweetId).compose(RxCache.getWriteThroughTransformer()).subscribeQuietly()
                        }
                        EventLogger.getInstance().logEvent(logParams.page, "unlike", logParams.source, map)
                    }
                }
                "video" -> {
                    if (origin.tweetBean!!.isLiked) {
                        origin.tweetBean!!.tweetId?.also {
                            likeTweet(it).subscribeQuietly()
                        }
                        EventLogger.getInstance().logEvent(logParams.page, "like", logParams.source, map)
                    } else {
                        origin.tweetBean!!.tweetId?.also {
                            unlikeTweet(it).subscribeQuietly()
                        }
                        EventLogger.getInstance().logEvent(logParams.page, "unlike", logParams.source, map)
                    }
                }
            }
        }
    }

    /**
     * Calls onTweetShared on the view and logs a "comment" event.
     */
    override fun onTweetRemoved(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleHideControls(true, true)
            getView()?.onTweetShared(origin)
            val map = buildParams(origin)
            EventLogger.getInstance().logEvent(logParams.page, "comment", logParams.source, map)
        }
    }

    /**
     * Logs a "download" event and passes the same params to reportTweetClick.
     */
    override fun startPlaybackAt(origin: TweetContainerBean, index: Int) {
        runIfCurrent(origin) {
            scheduleHideControls(true, true)
            val params = buildParams(origin)
            EventLogger.getInstance().logEvent(logParams.page, "download", logParams.source, params)
            getView()?.reportTweetClick(origin, index, params, dataSource)
        }
    }

    /**
     * Ends the seek started in startPlayback. Playback resumes only if wasPlaying, and
     * MSG_UPDATE_EMPTY is posted again after 3000 ms.
     */
    override fun onTweetSelected(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            when (val c = tweets.getOrNull(currentIndex)) {
                is PreludeAdapter.PreludePlayer<*> -> {
                    if (wasPlaying) {
                        recordPlayer.onPlaybackToggled()
                    }
                    recordPlayer.stopSeek()
                }
                is TweetExhibitBinder.TweetExhibitModel -> if (wasPlaying) {
                    mediaPlayer.pause()
                }
            }
            scheduleUpdates(null, true)
            scheduleHideControls(null, true)
        }
    }

    /**
     * Works as a toggle. If MSG_UPDATE_EMPTY is pending, it is sent now with delay 0. Otherwise
     * MSG_UPDATE_COMPLETE is posted now, plus a delayed MSG_UPDATE_EMPTY when the current item is
     * not playing.
     */
    override fun preloadTweet(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            if (handler.hasMessages(MSG_UPDATE_EMPTY)) {
                scheduleUpdates(null, true, 0L)
                scheduleHideControls(null, true)
            } else {
                if (!isPlayingCurrent) {
                    scheduleUpdates(true, true, if (isPlayerActive) DELAY_UPDATE else FOREVER)
                }
                scheduleHideControls(true, true)
            }
        }
    }

    /**
     * Like runIfCurrent, except that a non-current origin does nothing instead of selecting it.
     */
    override fun bindTweet(origin: TweetContainerBean) {
        if (origin == tweets.getOrNull(currentIndex)?.container) {
            scheduleUpdates(true, true)
            scheduleHideControls(true, true)
        }
    }

    /**
     * Calls onRetry on the view and logs a "gift" event.
     */
    override fun resumeTweet(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleHideControls(true, true)
            getView()?.onRetry()
            val map = buildParams(origin)
            EventLogger.getInstance().logEvent(logParams.page, "gift", logParams.source, map)
        }
    }

    /**
     * Passes PlayDataManager's current item to the view, if there is one, and logs
     * "enter_recording".
     */
    override fun onTweetUpdated(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleHideControls(true, true)
            PlayDataManager.getCurrentItem()?.also { getView()?.onPlayerStateChanged(it) }
            val map = buildParams(origin)
            EventLogger.getInstance().logEvent(logParams.page, "enter_recording", logParams.source, map)
        }
    }

    override fun onTweetShown(origin: TweetContainerBean) {
        runIfCurrent(origin) {
            scheduleHideControls(true, true)
            getView()?.onTweetLiked(origin)
        }
    }

    /**
     * Turns recordPlayer states into the codes that mediaPlayer reports directly. Example: state 3
     * with playWhenReady gives 23, and 4 gives 31, which moves on to the next item. Any other
     * state makes no call, so setPlaying is not updated for it.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            -1, 2 -> handlePlaybackCode(11)
            1 -> handlePlaybackCode(0)
            3 -> handlePlaybackCode(if (playWhenReady) 23 else 21)
            4 -> handlePlaybackCode(31)
        }
    }

    /**
     * Posts MSG_UPDATE_COMPLETE now and cancels a pending MSG_UPDATE_EMPTY without posting it
     * again.
     */
    override fun onError(e: Exception?) {
        scheduleUpdates(true, false)
    }

    /**
     * mediaPlayer states are passed on unchanged, so both players share one code space.
     */
    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        handlePlaybackCode(state)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, rotation: Int, pixelRatio: Float) {
    }

    /**
     * Receives exhibit pages. The keyword is overwritten by each response, so a page with no
     * callback ends paging.
     */
    private inner class ExhibitCallback : ApiObserver<PageResponse<TweetContainerBean>>() {
        override fun onSuccess(model: PageResponse<TweetContainerBean>) {
            keyword = model.callback
            // The index given to createItem is the position inside this page, not in tweets, and
            // items of unsupported types are dropped.
            model.items?.mapIndexedNotNull { index, tweet -> createItem(index, tweet) }?.also {
                tweets.addAll(it)
            }
            getView()?.showTweets(tweets, !keyword.isNullOrEmpty())
        }

        /**
         * Runs after the request ends; fullscreen is set while more pages remain.
         */
        override fun onFinish() {
            getView()?.setFullscreen(!keyword.isNullOrEmpty())
        }

        override fun showError(code: Int, message: String?) {
            AppLog.warn("ExhibitPresenterImpl onApiError: $code, $message")
        }

        override fun onNetError() {
            AppLog.warn("ExhibitPresenterImpl onNetError")
        }
    }

    /**
     * On subscribe, shows a single EmptyModel(true) and stops the recording player with reason
     * SWITCH. On success seekTo(0) runs even if createItem returned null, which leaves
     * currentIndex at 0 with nothing opened. API and network errors show EmptyModel(false).
     */
    private fun loadTweetById(tweetId: String) {
        val disposable = httpClient.api()
                .getTweet(tweetId)
                .compose(RxCache.getWriteThroughTransformer())
                .doOnSubscribe {
                    getView()?.showTweets(listOf(EmptyExhibitBinder.EmptyModel(true)), false)
                    recordPlayer.stopWithReason(QuasaToPlayerController.PlayStopReason.SWITCH)
                }
                .subscribeWith(object : ApiObserver<TweetContainerBean>() {

                    override fun onSuccess(model: TweetContainerBean) {
                        container = model
                        val c = createItem(0, model)
                        c?.also {
                            tweets.add(it)
                        }
                        seekTo(0)
                        getView()?.showTweets(tweets, true)
                        requestExhibit(true)
                    }

                    override fun showError(code: Int, message: String?) {
                        AppLog.warn("ExhibitPresenterImpl onApiError: $code, $message")
                        getView()?.showTweets(listOf(EmptyExhibitBinder.EmptyModel(false)), false)
                    }

                    override fun onNetError() {
                        AppLog.warn("ExhibitPresenterImpl onNetError")
                        getView()?.showTweets(listOf(EmptyExhibitBinder.EmptyModel(false)), false)
                    }

                    override fun onFinish() {
                    }
                })
        addDisposable(disposable.disposable)
    }

    /**
     * With initial true, the first page is requested for primaryTweetId, and channelId picks which
     * overload is used. Later pages call getExhibit(keyword) with or without a channel.
     */
    private fun requestExhibit(initial: Boolean) {
        val obs = channelId?.let {
            if (initial) {
                httpClient.api().getExhibit(originSource, it, primaryTweetId, 0)
            } else {
                httpClient.api().getExhibit(keyword)
            }
        } ?: run {
            if (initial) {
                httpClient.api().getExhibit(originSource, primaryTweetId, 0)
            } else {
                httpClient.api().getExhibit(keyword)
            }
        }
        val disposable = obs
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(ExhibitCallback())
        addDisposable(disposable.disposable)
    }

    /**
     * Every handler changes matching beans in place and replaces the model at that index with a
     * new createItem result, so the adapter receives a new object. Setting by index does not
     * change the list size, so forEachIndexed can go on iterating. The !! assumes the bean still
     * maps to a supported type. The list is shown again after each event, even when nothing
     * matched.
     */
    private fun bindRxBus() {
        var disposable = RxBus.getDefault().toObservable(FollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The followed user can be the tweet's author, the recording's user or its
                    // user_invite, and each slot that matches is updated.
                    tweets.forEachIndexed { index, container ->
                        var update = false
                        if (container.container.tweetBean?.userId == it.userID) {
                            container.container.tweetBean?.user?.isFollowed = it.isFollow
                            update = true
                        }
                        if (container.container.tweetBean?.recoding?.user?.userID == it.userID) {
                            container.container.tweetBean?.recoding?.user?.isFollowed = it.isFollow
                            update = true
                        }
                        if (container.container.tweetBean?.recoding?.user_invite?.userID == it.userID) {
                            container.container.tweetBean?.recoding?.user_invite?.isFollowed = it.isFollow
                            update = true
                        }
                        if (update) {
                            tweets[index] = createItem(index, container.container)!!
                        }
                    }
                    getView()?.showTweets(tweets, keyword.isNullOrEmpty().not())
                }
        addDisposable(disposable)

        disposable = RxBus.getDefault().toObservable(TextFlagPair::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The event's text is compared with tweetId, and isFlag sets both the tweet's
                    // and the recording's like flag.
                    tweets.forEachIndexed { index, container ->
                        if (container.container.tweetBean?.tweetId == it.text) {
                            container.container.tweetBean?.isLiked = it.isFlag
                            container.container.tweetBean?.recoding?.recording?.has_liked = it.isFlag
                            tweets[index] = createItem(index, container.container)!!
                        }
                    }
                    getView()?.showTweets(tweets, keyword.isNullOrEmpty().not())
                }
        addDisposable(disposable)

        disposable = RxBus.getDefault().toObservable(ValueData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // ValueData and TagData events both remove the tweet whose id they carry.
                    it.value?.also { removeTweet(it) }
                }
        addDisposable(disposable)

        disposable = RxBus.getDefault().toObservable(TagData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    it.tag?.also { removeTweet(it) }
                }
        addDisposable(disposable)

        disposable = RxBus.getDefault().toObservable(TweetIdParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    tweets.forEachIndexed { index, container ->
                        if (container.container.tweetBean?.tweetId == it.tweetId) {
                            // A null shareNum counts from 0, so the first share makes it 1.
                            container.container.tweetBean?.apply { shareNum = (shareNum ?: 0) + 1 }
                            tweets[index] = createItem(index, container.container)!!
                        }
                    }
                    getView()?.showTweets(tweets, keyword.isNullOrEmpty().not())
                }
        addDisposable(disposable)

        disposable = RxBus.getDefault().toObservable(ShareRecordingResultEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    tweets.forEachIndexed { index, container ->
                        if (container.container.tweetBean?.recoding?.recording?.id == it.recordingId) {
                            // Example: shares null gives 1 for both the recording and the tweet.
                            val shares = container.container.tweetBean?.recoding?.recording?.shares ?: 0
                            container.container.tweetBean?.recoding?.recording?.shares = shares + 1
                            // The tweet takes the recording's share count
                            container.container.tweetBean?.shareNum = shares + 1
                            tweets[index] = createItem(index, container.container)!!
                        }
                    }
                    getView()?.showTweets(tweets, keyword.isNullOrEmpty().not())
                }
        addDisposable(disposable)

        disposable = RxBus.getDefault().toObservable(TweetDetailParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    tweets.forEachIndexed { index, container ->
                        if (container.container.tweetBean?.tweetId == it.tweetId) {
                            // A null repostNum counts from 0, like the other counter updates.
                            val repostNum = container.container.tweetBean?.repostNum ?: 0
                            container.container.tweetBean?.repostNum = repostNum + 1
                            tweets[index] = createItem(index, container.container)!!
                        }
                    }
                    getView()?.showTweets(tweets, keyword.isNullOrEmpty().not())
                }
        addDisposable(disposable)

        disposable = RxBus.getDefault().toObservable(TweetWithSource::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Matches the tweet that the new post reposts, not the new post, and raises
                    // that tweet's repostNum.
                    tweets.forEachIndexed { index, container ->
                        if (container.container.tweetBean?.tweetId == it.tweet?.repost?.tweetId) {
                            container.container.tweetBean?.apply { repostNum = (repostNum ?: 0) + 1 }
                            tweets[index] = createItem(index, container.container)!!
                        }
                    }
                    getView()?.showTweets(tweets, keyword.isNullOrEmpty().not())
                }
        addDisposable(disposable)

        disposable = RxBus.getDefault().toObservable(CommentItemParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    tweets.forEachIndexed { index, container ->
                        if (container.container.tweetBean?.tweetId == it.comment?.tweetId) {
                            // Raises commentNum of the tweet the new comment belongs to; null
                            // counts from 0.
                            container.container.tweetBean?.apply { commentNum = (commentNum ?: 0) + 1 }
                            tweets[index] = createItem(index, container.container)!!
                        }
                    }
                    getView()?.showTweets(tweets, keyword.isNullOrEmpty().not())
                }
        addDisposable(disposable)
    }

    /**
     * Runs [block] only if [bean] is the current item; otherwise selects that item in the view.
     */
    private fun runIfCurrent(bean: TweetContainerBean, block: () -> Unit) {
        if (bean != tweets.getOrNull(currentIndex)?.container) {
            // If bean is not in the list, indexOfFirst passes -1 to the view.
            getView()?.onItemChecked(tweets.indexOfFirst { it.container == bean })
            return
        }
        block()
    }

    /**
     * Shows the current recording's songName, or an empty string. Control messages are scheduled
     * only when the index differs from the one seen last.
     */
    private fun refreshUi() {
        val name = tweets.getOrNull(currentIndex)?.container?.tweetBean?.recoding?.songName
        getView()?.showMessage(name ?: "")
        getView()?.onItemChecked(currentIndex)
        if (previousIndex != currentIndex) {
            scheduleHideControls(true, true)
            previousIndex = currentIndex
        }
    }

    /**
     * previousIndex is reset so the next refreshUi counts as a change. currentIndex is left as it
     * is, so for one second it points at whichever item slid into its slot.
     */
    private fun removeTweet(tweetId: String) {
        tweets.find { it.container.tweetBean?.tweetId == tweetId }?.also {
            val index = tweets.indexOf(it)
            if (index != -1) {
                previousIndex = -1
                tweets.removeAt(index)
                if (tweets.size > 0) {
                    getView()?.showTweets(tweets, keyword.isNullOrEmpty().not())
                } else {
                    getView()?.showTweets(listOf(EmptyExhibitBinder.EmptyModel(false)), false)
                }
                pendingSeek?.dispose()
                pendingSeekIndex = index
                // After one second, seeks to the same index, clamped. Example: removing index 3 of
                // 4 leaves 3 items, so it seeks to 2. Removing index 1 selects the item that moved
                // into position 1.
                pendingSeek = AndroidSchedulers.mainThread().scheduleDirect({
                    pendingSeekIndex = -1
                    seekTo(MathUtils.clamp(index, 0, tweets.size - 1))
                }, 1000L, TimeUnit.MILLISECONDS)
            }
        }
    }

    /**
     * Every message is consumed. The progress case posts itself again before anything else, so the
     * loop keeps running even when there is no current item.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_UPDATE_PROGRESS -> {
                handler.removeMessages(MSG_UPDATE_PROGRESS)
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_INTERVAL)
                when (val c = tweets.getOrNull(currentIndex)) {
                    is PreludeAdapter.PreludePlayer<*> -> {
                        // Progress reads duration and position from whichever player belongs to
                        // the current item's type.
                        getView()?.updateItemRange(currentIndex, recordPlayer.isPlaybackActive, recordPlayer.duration.toInt(), recordPlayer.currentPosition.toInt())
                    }
                    is TweetExhibitBinder.TweetExhibitModel -> {
                        getView()?.updateItemRange(currentIndex, mediaPlayer.isPlaybackRunning(), mediaPlayer.getDuration().toInt(), mediaPlayer.getProgressPosition().toInt())
                    }
                }
            }
            // Also cancels a MSG_UPDATE_PLAYING still waiting from code 11, so a state that is
            // soon followed by 21 or 23 never reaches setItemSelected(true).
            MSG_UPDATE_READY -> {
                handler.removeMessages(MSG_UPDATE_READY)
                handler.removeMessages(MSG_UPDATE_PLAYING)
                getView()?.setItemSelected(currentIndex, false)
            }
            MSG_UPDATE_PLAYING -> {
                getView()?.setItemSelected(currentIndex, true)
                getView()?.showEmpty()
            }
            MSG_UPDATE_COMPLETE -> {
                handler.removeMessages(MSG_UPDATE_COMPLETE)
                getView()?.onPlayComplete()
            }
            MSG_UPDATE_EMPTY -> {
                handler.removeMessages(MSG_UPDATE_EMPTY)
                getView()?.showEmpty()
            }
            MSG_UPDATE_LOADING -> {
                handler.removeMessages(MSG_UPDATE_LOADING)
                getView()?.showLoading()
            }
            MSG_UPDATE_CHROME -> {
                handler.removeMessages(MSG_UPDATE_CHROME)
                getView()?.hideLoading()
            }
        }
        return true
    }

    // Reacts to a state code reported by either player, then tells the view whether video is playing
    private fun handlePlaybackCode(code: Int) {
        when (code) {
            // If code 11 comes and code 21 or 23 follows within 300 ms, READY removes this message
            // before it fires.
            11 -> handler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYING, 500L)
            21 -> {
                handler.sendEmptyMessage(MSG_UPDATE_READY)
                if (handler.hasMessages(MSG_UPDATE_EMPTY)) {
                    scheduleUpdates(null, true)
                }
            }
            23 -> handler.sendEmptyMessage(MSG_UPDATE_READY)
            // Moves to the next item. On the last item, the index is past the end, so nothing is
            // opened, but currentIndex still advances.
            31 -> seekTo(currentIndex + 1)
        }
        // A recording counts as playing only when its recoding isVideo. A video tweet counts
        // whenever either player is active.
        val isPlaying = (isPlayerActive && (tweets.getOrNull(currentIndex) as? PreludeAdapter.PreludePlayer<*>)?.container?.tweetBean?.recoding?.isVideo == true)
                || (isPlayerActive && tweets.getOrNull(currentIndex) is TweetExhibitBinder.TweetExhibitModel)
        getView()?.setPlaying(isPlaying)
    }

    /**
     * For each flag, null leaves that message untouched, false cancels it, and true cancels it and
     * posts it again: MSG_UPDATE_COMPLETE at once and MSG_UPDATE_EMPTY after delay.
     */
    private fun scheduleUpdates(showNow: Boolean?, hideLater: Boolean?, delay: Long = DELAY_UPDATE) {
        showNow?.also {
            handler.removeMessages(MSG_UPDATE_COMPLETE)
            if (it) handler.sendEmptyMessage(MSG_UPDATE_COMPLETE)
        }
        hideLater?.also {
            handler.removeMessages(MSG_UPDATE_EMPTY)
            if (it) handler.sendEmptyMessageDelayed(MSG_UPDATE_EMPTY, delay)
        }
    }

    /**
     * Same null, false and true rule: MSG_UPDATE_LOADING is posted at once and MSG_UPDATE_CHROME
     * after 3000 ms, or at once when delayed is false.
     */
    private fun scheduleHideControls(showNow: Boolean?, hideLater: Boolean?, delayed: Boolean = true) {
        showNow?.also {
            handler.removeMessages(MSG_UPDATE_LOADING)
            if (it) handler.sendEmptyMessage(MSG_UPDATE_LOADING)
        }
        hideLater?.also {
            handler.removeMessages(MSG_UPDATE_CHROME)
            if (it) {
                if (delayed)
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_CHROME, DELAY_UPDATE)
                else
                    handler.sendEmptyMessage(MSG_UPDATE_CHROME)
            }
        }
    }

    /**
     * Leaves MSG_UPDATE_PROGRESS, MSG_UPDATE_READY and MSG_UPDATE_PLAYING queued.
     */
    private fun removeUpdateMessages() {
        handler.removeMessages(MSG_UPDATE_COMPLETE)
        handler.removeMessages(MSG_UPDATE_EMPTY)
        handler.removeMessages(MSG_UPDATE_LOADING)
        handler.removeMessages(MSG_UPDATE_CHROME)
    }

    /**
     * Returns null for a null model, for types other than record and video, and for a record that
     * is neither audio nor video. The flag compares index with currentIndex: with currentIndex 2,
     * index 1 gives true and index 3 false, and in release index 0 against -1 gives false.
     */
    private fun createItem(index: Int, model: TweetContainerBean?): ExhibitAdapter.ExhibitModel? {
        if (model == null) {
            return null
        }
        val type = model.tweetBean?.tweetType
        return if (type == "record" && model.tweetBean?.recoding?.isAudio == true) {
            AudioExhibitBinder.AudioModel(model, index <= currentIndex, LogRecordBean.obtain(logParams))
        } else if (type == "record" && model.tweetBean?.recoding?.isVideo == true) {
            VideoExhibitBinder.VideoModel(model, index <= currentIndex, LogRecordBean.obtain(logParams))
        } else if (type == "video") {
            TweetExhibitBinder.TweetExhibitModel(model, index <= currentIndex)
        } else {
            null
        }
    }

    /**
     * Missing ids become "", but other values can stay null (container_type with no tweet type),
     * because the cast on return does not check them. Fields from dataSource are added by
     * TweetTrendLogBean.
     */
    private fun buildParams(bean: TweetContainerBean): MutableMap<String, Any> {
        val tweetId = bean.tweetBean?.tweetId ?: ""
        val params = mutableMapOf<String, Any?>(
                "index" to currentIndex,
                "sm_id" to tweetId,
                "adult_content" to BaseUserModel.CREATOR.getAdultContentLogType(bean.tweetBean?.grade),
                "container_type" to bean.tweetBean?.tweetType)
        TweetTrendLogBean.CREATOR.toParams(params, dataSource)
        return params as MutableMap<String, Any>
    }

    /**
     * MSG_UPDATE_* are the handler's what values. Progress repeats every 200 ms, and most delayed
     * hides use 3000 ms. FOREVER is 7 days, 604,800,000 ms.
     */
    companion object {
        private const val MSG_UPDATE_PROGRESS = 1
        private const val MSG_UPDATE_READY = 2
        private const val MSG_UPDATE_PLAYING = 3
        private const val MSG_UPDATE_COMPLETE = 4
        private const val MSG_UPDATE_EMPTY = 5
        private const val MSG_UPDATE_LOADING = 6
        private const val MSG_UPDATE_CHROME = 7

        private const val UPDATE_INTERVAL = 200L
        private const val DELAY_UPDATE = 3000L
        private const val FOREVER = 7 * 24 * 60 * 60 * 1000L
    }

}
