/*
 * Connects a tweet's detail-screen video to the shared PlayerHolder.player and turns player
 * callbacks into numbered video events on the view. onResume4 claims the player: it opens the
 * tweet's first video URL with logging params, forces mute and starts a 200 ms progress tick, and
 * onPause3 undoes each of these steps. Player state changes and user actions post MSG_* messages
 * to one Handler, and handleMessage turns those messages into notifyView calls. Events sent
 * through notifyView are dropped when canShowDetail is false, but the direct getVideoView() calls
 * are not.
 */
package com.lorrenia.quasato.detail.tweet

import android.os.Handler
import android.os.Message
import android.view.Surface
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.config.ConfigManager
import com.lorrenia.quasato.sharetip.model.TweetActions.likeTweet
import com.lorrenia.quasato.detail.presenter.BaseRecommendView
import com.lorrenia.quasato.detail.presenter.VideoPlayerPresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.PlayerHolder
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import kotlin.collections.HashMap

class TweetPlayerPresenter : VideoPlayerPresenter(), Handler.Callback, MediaPlayer2.StateListener {

    /**
     * Built with a Callback and no looper, so it uses the creating thread's looper and routes
     * every message to handleMessage below.
     */
    private val handler: Handler = Handler(this)
    private var tweetBean: TweetBean? = null
    /**
     * Holds the player's mute state from before onResume4 forced mute, so onPause3 can put it
     * back.
     */
    private var wasPlaying = false
    /**
     * Set in onPrepare and read in onComplete.
     */
    private var resumeAfterPause = false
    /**
     * True only for the first openString call that has a URL, then cleared.
     */
    private var firstPlay = true

    private val tweetLogParams by lazy {
        intent?.getParcelableExtra<TweetTrendLogBean>("key_tweet_log_params")
    }

    private val isAutoPlay: Boolean by lazy {
        // getBooleanExtra defaults to true when the extra is missing, and the !! throws if intent
        // is null on first read.
        intent?.getBooleanExtra("auto_play", true)!!
    }

    override fun bindTweet(tweetBean: TweetBean) {
        this.tweetBean = tweetBean
    }

    override fun attachView(view: BaseRecommendView) {
        super.attachView(view)
    }

    override fun onResume4() {
        super.onResume4()
        // Pauses any other active playback before this presenter takes over the shared player.
        if (QuasaToPlayerController.getInstance().isPlaybackActive) {
            QuasaToPlayerController.getInstance().pause()
        }
        if (!canShowDetail()) {
            getVideoView()?.onVideoFinished()
        }
        val player = PlayerHolder.player
        player.addProgressListener(this)
        // Only the first video is used, so null videos or an empty list skip openString entirely.
        val videoUrl: String? = tweetBean?.videos?.let { it.getOrNull(0)?.mediaUrl }
        if (videoUrl != null) {
            val params: MutableMap<String, Any?> = HashMap()
            TweetTrendLogBean.toParams(params, tweetLogParams)
            params["container_type"] = tweetBean?.tweetType
            params["sm_id"] = tweetBean?.tweetId
            params["adult_content"] = BaseUserModel.getAdultContentLogType(tweetBean?.grade)
            player.openString(videoUrl, isAutoPlay, firstPlay, params as Map<String, Any>)
            firstPlay = false
        }
        // Saved before the forced mute so that onPause3 can restore it.
        wasPlaying = player.isMuted()
        player.setMuted(true)
        // Content that can't be shown is stopped. For shown content, auto-play pauses and
        // non-auto-play sends the same event 3/true that MSG_PLAYING sends.
        if (!canShowDetail()) {
            player.stop()
        } else {
            if (isAutoPlay) {
                player.pause()
            } else {
                notifyView(3, true)
            }
        }
        // Starts the progress loop, which reschedules itself every 200 ms in handleMessage until
        // onPause3 removes it.
        handler.sendEmptyMessage(MSG_PLAY_PROGRESS)
    }

    override fun getPosition(): Long {
        return PlayerHolder.player.getProgressPosition()
    }

    override fun onPlay() {
        PlayerHolder.player.flushEvents()
    }

    override fun onPause3() {
        // Tears down in the reverse order of onResume4 so no progress tick or listener callback
        // reaches a stopped player.
        handler.removeMessages(MSG_PLAY_PROGRESS)
        PlayerHolder.player.removeProgressListener(this)
        PlayerHolder.player.setMuted(wasPlaying)
        PlayerHolder.player.stop()
        super.onPause3()
    }

    override fun onRelease() {
        // Pauses the player only after the relation fetch succeeds, and fetch errors are ignored.
        addDisposable(UserManager.fetchRelations(true)
            .subscribe({
                PlayerHolder.player.pause()
            }, { }))
    }

    override fun onSurfaceChanged(surface: Surface) {
        PlayerHolder.player.setSurface(surface)
    }

    override fun bindSurface(surface: Surface?) {
        PlayerHolder.player.detachSurface(surface)
    }

    override fun onError() {
        // A pending MSG_MUTED is replaced with a zero-delay one, so the muted event fires at once.
        // Otherwise, when the player is ready, MSG_PLAYING is sent now and MSG_MUTED is
        // rescheduled.
        if (handler.hasMessages(MSG_MUTED)) {
            postMessages(null, true, 0)
        } else if (PlayerHolder.player.isStateReady()) {
            // While playing the mute message fires after 3 s; otherwise it is pushed back seven
            // days.
            postMessages(true, true, if (PlayerHolder.player.isPlaybackRunning()) MUTED_TIMEOUT else MUTED_STOP_TIMEOUT)
        }
    }

    /**
     * true pauses and false stops, and then the MSG_MUTED countdown restarts with the same 3 s or
     * seven-day choice as onError.
     */
    override fun setMuted(mute: Boolean) {
        if (mute) {
            PlayerHolder.player.pause()
        } else {
            PlayerHolder.player.stop()
        }
        postMessages(null, true, if (PlayerHolder.player.isPlaybackRunning()) MUTED_TIMEOUT else MUTED_STOP_TIMEOUT)
    }

    override fun onPrepare() {
        // The playing state is captured before stop(), so onComplete can decide whether to call
        // pause().
        resumeAfterPause = PlayerHolder.player.isPlaybackRunning()
        PlayerHolder.player.stop()
        // Drops pending playing/muted messages so they can't fire after the stop.
        cancelMessages()
    }

    override fun seekTo(position: Int) {
        // Passes the position straight to setSpeed.
        PlayerHolder.player.setSpeed(position)
    }

    override fun onComplete() {
        if (resumeAfterPause) {
            PlayerHolder.player.pause()
        }
        // Restarts the 3 s countdown to the muted event.
        postMessages(null, true, MUTED_TIMEOUT)
    }

    override fun onPause() {
        // Sends a like only when the tweet isn't already liked (null counts as not liked) and has
        // an id. onFinish then reports "success" or "failed" from isSuccess.
        if (tweetBean?.isLiked != true && tweetBean?.tweetId != null) {
            getVideoView()?.onVideoReady()
            likeTweet(tweetBean?.tweetId ?: return)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : ApiObserver<EmptyResponse>() {
                    override fun onSuccess(response: EmptyResponse) {}

                    override fun onDestroy2() {}

                    override fun showError(code: Int, errorMessage: String?) {}

                    override fun onFinish() {
                        if (isSuccess) {
                            getVideoView()?.onVideoUrlChanged("success")
                        } else {
                            getVideoView()?.onVideoUrlChanged("failed")
                        }
                    }

                })
        }
    }

    /**
     * Maps player state codes to messages. State 11 delays MSG_LOADING by 500 ms, so a
     * MSG_PREPARED from 21, 23 or -1 within that time removes it and no loading event is shown.
     */
    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        when (state) {
            11 -> {
                handler.sendEmptyMessageDelayed(MSG_LOADING, 500)
            }
            21 -> {
                handler.sendEmptyMessage(MSG_PREPARED)
                if (handler.hasMessages(MSG_MUTED)) {
                    // Only an already pending muted countdown is restarted at 3 s. None is created
                    // here.
                    postMessages(null, true, MUTED_TIMEOUT)
                }
            }
            23 -> {
                handler.sendEmptyMessage(MSG_PREPARED)
            }
            -1 -> {
                // Queues complete, muted and prepared in that order, so the view gets event 0,
                // then 3/false, then 1/false.
                handler.sendEmptyMessage(MSG_COMPLETE)
                handler.sendEmptyMessage(MSG_MUTED)
                handler.sendEmptyMessage(MSG_PREPARED)
            }
            31 -> {
                PlayerHolder.player.setSpeed(0)

            }
        }
        // Runs after every state change, whatever the code.
        getVideoView()?.setVideoMuted(PlayerHolder.player.isPlaybackRunning())
        if (!isAutoPlay && PlayerHolder.player.isPlaybackRunning()) {
            notifyView(2)
        }
    }


    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Removing before re-sending keeps a single tick chain even if MSG_PLAY_PROGRESS was
            // sent twice. Event 4 carries running, duration and position, truncated to Int.
            MSG_PLAY_PROGRESS -> {
                handler.removeMessages(MSG_PLAY_PROGRESS)
                handler.sendEmptyMessageDelayed(MSG_PLAY_PROGRESS, 200)
                notifyView(4,
                    PlayerHolder.player.isPlaybackRunning(),
                    PlayerHolder.player.getDuration().toInt(),
                    PlayerHolder.player.getProgressPosition().toInt())
            }
            MSG_PREPARED -> {
                handler.removeMessages(MSG_LOADING)
                handler.removeMessages(MSG_PREPARED)
                notifyView(1, false)
            }
            MSG_LOADING -> {
                notifyView(1, true)
            }
            MSG_PLAYING -> {
                handler.removeMessages(MSG_PLAYING)
                notifyView(3, true)
            }
            MSG_MUTED -> {
                handler.removeMessages(MSG_MUTED)
                notifyView(3, false)
            }
            MSG_COMPLETE -> {
                handler.removeMessages(MSG_COMPLETE)
                notifyView(0)
            }
        }
        // Returning true marks every message as handled, including unknown codes.
        return true
    }

    private fun canShowDetail(): Boolean {
        // True if any of these holds: the current user is adult, the tweet's isAdult is exactly
        // false (null doesn't count), the tweet is the user's own, or the config switch isn't
        // exactly true (a missing config counts).
        return (UserManager.currentUser?.isAdult == true
                || tweetBean?.isAdult == false
                || UserManager.isCurrentUser(tweetBean?.userId)
                || ConfigManager.getCachedContentConfig()?.nvConfig?.switchVisibleDetail != true)
    }

    private fun notifyView(event: Int, vararg params: Any?) {
        if (canShowDetail()) {
            getVideoView()?.onVideoEvent(event, *params)
        }
    }

    /**
     * null leaves that message alone and false cancels it. true replaces any pending one:
     * MSG_PLAYING is sent immediately and MSG_MUTED after delay ms.
     */
    private fun postMessages(playing: Boolean?, muted: Boolean?, delay: Long) {
        if (playing != null) {
            handler.removeMessages(MSG_PLAYING)
            if (playing) {
                handler.sendEmptyMessage(MSG_PLAYING)
            }
        }
        if (muted != null) {
            handler.removeMessages(MSG_MUTED)

            if (muted) {
                handler.sendEmptyMessageDelayed(MSG_MUTED, delay)
            }
        }
    }

    private fun cancelMessages() {
        handler.removeMessages(MSG_PLAYING)
        handler.removeMessages(MSG_MUTED)
    }

    companion object {
        /**
         * 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms, which fits easily in a Long.
         */
        private const val MUTED_STOP_TIMEOUT = 1000L * 60 * 60 * 24 * 7
        private const val MUTED_TIMEOUT = 3000L

        /**
         * Codes must stay distinct because removeMessages and hasMessages match on what alone.
         */
        private const val MSG_PLAY_PROGRESS = 1
        private const val MSG_PREPARED = 2
        private const val MSG_LOADING = 3
        private const val MSG_PLAYING = 4
        private const val MSG_MUTED = 5
        private const val MSG_COMPLETE = 6
    }
}
