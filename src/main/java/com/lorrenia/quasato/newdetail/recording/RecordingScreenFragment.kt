/*
 * Plays a screen-recording post's video in a TextureView fed by the shared PlayerHolder.player,
 * with lyrics, song title, a seek bar, an action bar and a props-or-vote panel layered over it.
 * The host passes in the post through voteTweet and a CommentListView through setView, and most
 * taps and player states are forwarded to that callback. onViewCreated creates the LyricViewModel
 * and subscribes to its lyric, progress and text streams. onResume opens the first video and
 * onPause stops it. Player state changes drive the play icon, keep-screen-on and a watch-time
 * clock, which is reported in whole seconds.
 */
package com.lorrenia.quasato.newdetail.recording

import android.annotation.SuppressLint
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.view.AutoScrollTextView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.config.ConfigManager
import com.lorrenia.quasato.config.WatchTimeTracker
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.event.AudioFocusEvent
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo.SwitcherLyricView
import com.lorrenia.quasato.newdetail.like.LikeAnimator
import com.lorrenia.quasato.newdetail.element.ActionElement
import com.lorrenia.quasato.newdetail.element.PropsOrVoteElement
import com.lorrenia.quasato.newdetail.contract.CommentListView
import com.lorrenia.quasato.newdetail.contract.TweetDetailContract
import com.lorrenia.quasato.newdetail.viewmodel.LyricViewModel
import com.lorrenia.quasato.newdetail.viewmodel.LyricViewModelFactory
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerHolder
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.view.STSeekBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit

/** 录屏作品详情页 */
class RecordingScreenFragment() : BaseFragment2(), AppBarLayout.OnOffsetChangedListener, TweetDetailContract.Presenter, MediaPlayer2.StateListener {

    /** Track play time and pause time */
    /** Values in milliseconds */
    private var playStartTime: Long = 0
    /**
     * Last running state seen by trackWatchTime; only a change from this value starts or closes a
     * timed interval.
     */
    private var playing = false

    private var gestureDetector: GestureDetector? = null
    private var playSource: String? = null
    /**
     * True while the user drags the seek bar; updateProgress skips lyric time updates while it is
     * set.
     */
    private var seeking = false
    /**
     * Holds the player's mute flag as captured in loadAndPlayMedia before it unmutes; onPause
     * writes it back to the player.
     */
    private var wasPlayingBeforePause = false
    /**
     * Set once updateVideoLayout has found a first video, so padding and status bar are applied
     * only once even though both voteTweet and onViewCreated call it.
     */
    private var videoSizeApplied = false
    /**
     * Read by onOffsetChanged to add the top-bar padding back into its offset when the video is
     * not portrait.
     */
    private var isWideVideo = false
    private var voteBean: RecordingVoteBean? = null
    /**
     * Host callback set by setView; null until then, and every forward uses a safe call, so events
     * before setView are dropped.
     */
    private var playContentCallback: CommentListView? = null
    /** Layout widgets */
    private val rootView: ViewGroup by bindView(R.id.rootview)
    private val lytInner: ViewGroup by bindView(R.id.lyt_inner)
    private val ttrVideo: TextureView by bindView(R.id.ttr_video)
    private val imgPlayPause: ImageButton by bindView(R.id.imb_pause)
    private val bottomLayout: ViewGroup by bindView(R.id.layout_bottom)

    private val lyricView: SwitcherLyricView by bindView(R.id.lyric)
    private val cmsSongLayout: ViewGroup by bindView(R.id.ll_song_name)
    private val cmsSongName: AutoScrollTextView by bindView(R.id.cms_song_name)

    /**
     * Pending three-second auto-hide of the seek controls; cancelControlsHide disposes it before a
     * new one is scheduled.
     */
    private var hideControlsTimer: Disposable? = null

    private lateinit var viewModel: LyricViewModel
    private val bottomBar: ActionElement by bindView(R.id.bottom_bar)
    private val seekBarContainer: ViewGroup by bindView(R.id.play_seek_bar_container)
    private val seekBarBottom: STSeekBar by bindView(R.id.seek_bar)
    private val txtCurrentTime: TextView by bindView(R.id.current_time_tv)
    private val txtTotalTime: TextView by bindView(R.id.total_time_tv)

    /** PropsOrVoteElement */
    private val poveRecording: PropsOrVoteElement by bindView(R.id.pove_recording)

    private var tweetBean: TweetBean? = null

    private var trendLogBean: TweetTrendLogBean? = null
    /**
     * Summed by trackWatchTime across play intervals and reset to zero after each report.
     */
    private var watchDuration: Long = 0 // 观看时长（毫秒）

    /**
     * Only refreshes the like state on the bottom bar, and does nothing while the fragment is not
     * attached.
     */
    override fun loadTweet(bean: TweetBean?) {
        if (!this.isAdded) return
        bottomBar.updateLike(bean)
    }

    /**
     * Stores all four values before the attach check, so onViewCreated can bind them later; when
     * attached it also binds the vote panel and bottom bar, applies the video layout and passes
     * the post to the view model.
     */
    override fun voteTweet(tweetBean: TweetBean, recordingVoteBean: RecordingVoteBean?, playSource: String?, trendLogBean: TweetTrendLogBean?) {
        this.tweetBean = tweetBean
        this.voteBean = recordingVoteBean
        this.playSource = playSource
        this.trendLogBean = trendLogBean
        if (!this.isAdded) return
        poveRecording.bindData(tweetBean, recordingVoteBean, playSource)
        bottomBar.setTweetBean(tweetBean)
        updateVideoLayout()
        viewModel.updateDescription(tweetBean)
    }

    /**
     * True only for the first openString call from this fragment; loadAndPlayMedia clears it after
     * opening.
     */
    private var firstPlay = true
    /**
     * Like animations held for double taps; handleDoubleTap refuses a new one once the list has
     * more than five entries.
     */
    private val lottieViews = ArrayList<LottieAnimationView>()
    /**
     * Requests login with the like tip; once that emits true it turns off the double-tap guide
     * preference, spawns a like animation at the tap point inside lytInner, and forwards to
     * showError() only when the post is not already liked.
     */
    private fun handleDoubleTap(e: MotionEvent) {
        if (lottieViews.size > 5) {
            return
        }

        RxLoginHelper(context).requestLogin(false, LoginTips.loginTipLike).subscribe { isLogin ->
            if (isLogin) {
                AppPreferences2.setNeedShowNewContentPageDoubleClickGuide(false)
                LikeAnimator.spawnLike(lytInner, lottieViews, e)
                if (tweetBean?.isLiked != true) {
                    playContentCallback?.showError()
                }
            }
        }
    }

    /**
     * On touch start it records whether playback was running and the position, then stops the
     * player; on release it seeks and calls pause() only if playback was running when the drag
     * began.
     */
    private val seekBarListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        private var wasPlaying = false
        private var startPosition: Long = 0L

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            seeking = true
            val player = PlayerHolder.player
            wasPlaying = player.isPlaybackRunning()
            startPosition = player.getProgressPosition()
            player.stop()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            seeking = false

            val player = PlayerHolder.player
            // Treats progress as a percent, the scale updateSeekBar writes: a duration of 200000
            // ms at progress 25 seeks to 50000 ms. Multiplying before dividing keeps small
            // progress values from truncating to zero.
            player.seekTo(player.getDuration() * seekBar.progress / 100)
            if (wasPlaying) {
                player.pause()
            }
        }

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        }
    }

    /**
     * Ties the TextureView's surface to the view model: attached when it becomes available,
     * detached when it is destroyed.
     */
    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
            viewModel.detachSurface()
            // Returning true lets the TextureView release the SurfaceTexture after this call.
            return true
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
            surface?.let {
                viewModel.attachSurface(it)
            }
        }
    }

    private val videoSizeListener = object : MediaPlayer2.VideoSizeListener {
        // Fits the frame to screen width: width is multiplied by sarDen, then both sides are
        // scaled by screenWidth over that and rounded. On a 1080-px screen a 720x1280 frame with
        // sarDen 1 gets scale 1.5 and a 1080x1920 view; 1280/720 is about 1.78, above 4/3, so the
        // bottom bar shows, while a 1280x720 frame (0.5625) hides it.
        override fun onVideoSizeChanged(mp: MediaPlayer2, width: Int, height: Int, sarNum: Int, sarDen: Float) {
            val scaleX = DeviceUtils2.getScreenWidth() * 1f
            val rw = width.toFloat() * sarDen
            val scale = ((scaleX) / (rw))
            var lpw = (rw * scale + 0.5).toInt()
            var lph = (height * scale + 0.5).toInt()

            if(height.toFloat() / width.toFloat() <= ((4f / 3f))) {
                bottomBar.visibility = View.GONE
            } else {
                bottomBar.visibility = View.VISIBLE
            }
            val lp = ttrVideo.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = lpw
            lp.height = lph
            ttrVideo.layoutParams = lp
            // Reports the raw frame size, not the scaled view size, to the host.
            playContentCallback?.updateProgress(width.toFloat(), height.toFloat())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_recording_screen, container, false)
    }

    @SuppressLint("CheckResult", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built with the tweetBean held at this moment; a post set later by voteTweet reaches the
        // view model through updateDescription instead.
        viewModel =
                ViewModelProviders.of(this, LyricViewModelFactory(tweetBean)).get(LyricViewModel::class.java)
        ttrVideo.surfaceTextureListener = surfaceListener
        // Applies padding now if voteTweet supplied a post before the view existed.
        updateVideoLayout()

        // Clickable so lytInner consumes the down event and keeps receiving the touch stream the
        // GestureDetector needs for single and double taps.
        lytInner.isClickable = true
        gestureDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(ev: MotionEvent?): Boolean {
                toggleControlsVisibility()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                handleDoubleTap(e)
                return true
            }
        })
        lytInner.setOnTouchListener { _, motionEvent ->
            gestureDetector?.onTouchEvent(motionEvent) ?: false
        }

        // Throttled to one click per 300 ms; if playback is running it calls stop(), otherwise
        // pause().
        addDisposable(
            com.jakewharton.rxbinding2.view.RxView.clicks(imgPlayPause)
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val player = PlayerHolder.player
                    if (player.isPlaybackRunning()) {
                        player.stop()
                    } else {
                        player.pause()
                    }
                }
        )

        poveRecording.setPropsVoteListener(object : PropsOrVoteElement.PropsVoteListener {
            override fun onPropsClick(isShowRed: Boolean, propsId: String) {
                playContentCallback?.showStatus(isShowRed, propsId)
            }

            override fun onVoteClick(model: RecordingVoteBean) {
                playContentCallback?.showVote(model)
            }

            override fun onVoteButtonClick(model: RecordingVoteBean) {
                playContentCallback?.showVoteResult(model)
            }

        })

        bottomBar.listener = (object : ActionElement.ActionListener {

            override fun onGiftClick(isResponseClick: Boolean) {
                playContentCallback?.showEmpty()
            }

            override fun onLikeClick() {
                playContentCallback?.showError()
            }

            override fun onCommentClick() {
                playContentCallback?.dismissDialog()
            }

            override fun onShareClick() {
                playContentCallback?.onBackPressed()
            }
        })

        cmsSongLayout.setOnClickListener {
            playContentCallback?.showRetry()
        }

        // Registered on the shared player here and removed again in onDestroyView.
        PlayerHolder.player.addVideoSizeListener(videoSizeListener)

        seekBarBottom.setOnSeekBarChangeListener(seekBarListener)

        seekBarBottom.setClickableProgress(true)

        cmsSongName.setTextScrolled(true)

        // Subscribes to the view model first, then rebinds any post that voteTweet stored before
        // the view existed, and starts lyric sync last.
        bindViewModel()
        tweetBean?.also {
            poveRecording.bindData(it, voteBean, playSource)
            bottomBar.setTweetBean(it)
        }

        viewModel.startLyricSync()
    }

    /**
     * Returns without marking done when there is no first video, so a later call can retry. Width
     * over height below 1 (1080x1920 gives 0.5625) is portrait with no padding; anything else,
     * such as 1920x1080 at 1.78 or a square at 1.0, gets a dark status bar and top-bar padding.
     */
    private fun updateVideoLayout() {
        if (videoSizeApplied) return
        val video = tweetBean?.videos?.getOrNull(0) ?: return
        videoSizeApplied = true

        val aspect = video.width.toFloat() / video.height
        if (aspect < 1) {
            isWideVideo = false
            rootView.setPadding(0, 0, 0, 0)
        } else {
            isWideVideo = true
            activity?.let { DeviceUtils2.setDarkStatusBar(it) }
            rootView.setPadding(0, rootView.resources.getDimensionPixelOffset(R.dimen.top_bar_padding_top), 0, 0)
        }
    }

    private fun showTitle(title: String?) {
        cmsSongName.text = title
    }

    /**
     * Stops the play service before opening this post's video on the shared player.
     */
    override fun onResume() {
        super.onResume()
        QuasaToPlayerController.getInstance().stopPlayService()
        loadAndPlayMedia()
    }


    /**
     * Detaches the progress listener, restores the saved mute flag, stops the player and closes
     * any open watch interval.
     */
    override fun onPause() {
        super.onPause()
        val player = PlayerHolder.player
        player.removeProgressListener(this)
        player.setMuted(wasPlayingBeforePause)
        // Stop player
        player.stop()

        trackWatchTime(false)
    }

    /**
     * After three seconds calls toggleControlsVisibility, which, with the seek bar showing, hides
     * it again.
     */
    private fun scheduleControlsHide() {
        hideControlsTimer = Observable.timer(3L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                toggleControlsVisibility()
            }, {
                AppLog.error("addControlPlayDisposable error", it)
            }, {
            })
    }

    private fun cancelControlsHide() {
        // Disposes only a timer that is still active; a finished or missing one is left alone.
        if (hideControlsTimer != null && hideControlsTimer?.isDisposed == false) {
            hideControlsTimer?.dispose()
        }
    }

    /**
     * Returns quietly when there is no first video or its URL is null. Otherwise adds the progress
     * listener, opens the URL with tracking params, saves the mute flag, unmutes, then stops or
     * pauses depending on isPlaybackAllowed, and sets the icon from whether the player now runs.
     */
    private fun loadAndPlayMedia() {
        val video = (tweetBean?.videos?.getOrNull(0) ?: return)
        val url = video.mediaUrl ?: return

        val player = PlayerHolder.player
        player.addProgressListener(this)
        // Open media
        player.openString(url, null, firstPlay, buildTrackingParams() as Map<String, Any>)
        firstPlay = false
        wasPlayingBeforePause = player.isMuted()
        player.setMuted(false)
        if (!isPlaybackAllowed()) {
            player.stop()
        } else {
            player.pause()
        }
        updatePlayPauseIcon(player.isPlaybackRunning())
    }

    /**
     * True when any one holds: the current user is adult, the post is not flagged adult (null
     * counts as not), the post is the viewer's own, or the cached config's switchVisibleDetail is
     * not true, including when that config is missing.
     */
    private fun isPlaybackAllowed(): Boolean {
        return UserManager.currentUser?.isAdult == true
                || tweetBean?.isAdult != true
                || UserManager.isCurrentUser(tweetBean?.userId)
                || ConfigManager.getCachedContentConfig()?.nvConfig?.switchVisibleDetail != true
    }

    /**
     * Cancels auto-hide and unregisters the size listener, so the shared player stops resizing
     * this fragment's widgets once its view is gone.
     */
    override fun onDestroyView() {
        cancelControlsHide()
        PlayerHolder.player.removeVideoSizeListener(videoSizeListener)
        super.onDestroyView()
    }

    /**
     * Sums the bottom edge of bottomLayout, less the status bar, plus top padding for wide video,
     * less the navigation bar on notched devices with one, plus the app bar offset. With top 1500,
     * height 200, status bar 60, portrait, no notch and offset -300, i is 1340 and the layout
     * moves by -1340.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (!isAdded)
            return
        var i = bottomLayout.top + bottomLayout.measuredHeight
        i -= DeviceUtils2.getStatusBarHeight()
        if (isWideVideo) {
            i += (ResourceUtils.getDimension2(R.dimen.top_bar_padding_top)).toInt()
        }
        if (DeviceUtils2.hasNotch(App.INSTANCE) && DeviceUtils2.hasNavigationBar(App.INSTANCE)) {
            i -= DeviceUtils2.getNavigationBarHeight(App.INSTANCE)
        }
        i += verticalOffset
        bottomBottomTranslate(-i)
    }

    private fun bottomBottomTranslate(offset: Int) {
        // Clamps to zero or below, so the layout only ever moves up.
        val i = offset.coerceIn(Int.MIN_VALUE, 0)
        bottomLayout.translationY = i.toFloat()
    }

    private fun bindViewModel() {
        addDisposable(
            viewModel.lyricInfoSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showLyric(it)
                }
        )

        // Each item's duration goes to updateProgress for lyric timing, then the seek bar gets a
        // percent from the player's own duration: position 30000 of 120000 gives 25. The zero
        // check avoids dividing before the duration is known.
        addDisposable(
            viewModel.progressSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateProgress(it.duration)
                    val duration = PlayerHolder.player.getDuration()
                    if (duration != 0L)
                        updateSeekBar(
                            CommonUtils.formatDuration(it.position),
                            CommonUtils.formatDuration(duration),
                            (it.position * 100 / duration).toInt()
                        )
                }
        )

        addDisposable(
            viewModel.textSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    showTitle(it)
                }
        )

        // Stops running playback on permanent or transient audio-focus loss; regaining focus does
        // not restart it here.
        addDisposable(
            CacheManager.getInstance().observe(AudioFocusEvent::class.java).subscribe {
                if (it.focusChange == AudioManager.AUDIOFOCUS_LOSS || it.focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    val player = PlayerHolder.player
                    if (player.isPlaybackRunning()) {
                        player.stop()
                    }
                }
            }
        )
    }

    /**
     * With seek controls showing, hides them and shows the bottom bar, song name and vote panel;
     * otherwise does the reverse and schedules the auto-hide. Views already GONE, such as the
     * bottom bar hidden by videoSizeListener, stay GONE. Does nothing while the fragment is not
     * visible.
     */
    fun toggleControlsVisibility() {
        if (!isVisible) {
            return
        }
        cancelControlsHide()
        if (seekBarContainer.visibility == View.VISIBLE) {
            if (bottomBar.visibility != View.GONE) {
                bottomBar.visibility = View.VISIBLE
            }
            if (cmsSongLayout.visibility != View.GONE) {
                cmsSongLayout.visibility = View.VISIBLE
            }
            if (poveRecording.visibility != View.GONE) {
                poveRecording.visibility = View.VISIBLE
            }
            seekBarContainer.visibility = View.INVISIBLE
            imgPlayPause.visibility = View.INVISIBLE
        } else {
            if (bottomBar.visibility != View.GONE) {
                bottomBar.visibility = View.INVISIBLE
            }
            if (cmsSongLayout.visibility != View.GONE) {
                cmsSongLayout.visibility = View.INVISIBLE
            }
            if (poveRecording.visibility != View.GONE) {
                poveRecording.visibility = View.INVISIBLE
            }
            seekBarContainer.visibility = View.VISIBLE
            imgPlayPause.visibility = View.VISIBLE
            scheduleControlsHide()
        }
    }

    override fun setView(playContentOperatCallback: CommentListView) {
        this.playContentCallback = playContentOperatCallback
    }

    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        if (isPlaying) {
            imgPlayPause.setImageResource(R.drawable.icon_pause_big)
        } else {
            imgPlayPause.setImageResource(R.drawable.icon_play_big)
        }
    }

    private fun updateSeekBar(playTime: String?, totalTime: String?, percent: Int) {
        seekBarBottom.progress = percent
        txtCurrentTime.text = playTime
        txtTotalTime.text = totalTime
    }

    /**
     * A null lyric sets the view to GONE, which also stops updateProgress feeding it times.
     */
    private fun showLyric(lyricInfo: LyricInfo?) {
        if (lyricInfo != null) {
            lyricView.setLyric(lyricInfo)
            lyricView.visibility = View.VISIBLE
        } else {
            lyricView.visibility = View.GONE
        }
    }

    /**
     * Skips while the seek bar is being dragged and whenever lyrics are hidden.
     */
    private fun updateProgress(playTime: Long) {
        if (seeking) {
            return
        }
        if (lyricView.visibility == View.VISIBLE) {
            lyricView.updateTime(playTime)
        }
    }

    /**
     * Holds sm_id, sm_type and adult_content, plus whatever TweetTrendLogBean.toParams adds when a
     * trend log bean is set; any value may be null.
     */
    private fun buildTrackingParams(): Map<String, Any?> {
        val params: MutableMap<String, Any?> = HashMap()
        params["sm_id"] = tweetBean?.tweetId
        params["sm_type"] = tweetBean?.tweetType
        params["adult_content"] = BaseUserModel.getAdultContentLogType(tweetBean?.grade)
        trendLogBean?.let { TweetTrendLogBean.toParams(params, it) }
        return params
    }

    private fun notifyPlaybackStarted() {
        playContentCallback?.showContent()
        playContentCallback?.showNoNetwork()
    }

    private fun notifyPlaybackEnded() {
        playContentCallback?.scrollToTop()
    }

    /**
     * Every change updates the icon, keep-screen-on and the watch clock from isPlaybackRunning.
     * State 31 calls start() and reports the time collected so far. States -1 and 11 lead to
     * notifyPlaybackEnded; every other state leads to notifyPlaybackStarted and showFooter.
     */
    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        updatePlayPauseIcon(mp.isPlaybackRunning())
        setStatusBarDark(mp.isPlaybackRunning())
        trackWatchTime(mp.isPlaybackRunning())
        if (state == 31) {
            mp.start()
            reportWatchTime()
        }
        if (state != -1 && state != 11) {
            notifyPlaybackStarted()
            playContentCallback?.showFooter()
        } else {
            notifyPlaybackEnded()
        }
    }

    /**
     * Sends whole seconds, truncated, so 5999 ms reports 5; the total is cleared even when there
     * is no tweet id.
     */
    private fun reportWatchTime() {
        tweetBean?.tweetId?.let { WatchTimeTracker.report(it, (watchDuration / 1000).toInt()) }
        watchDuration = 0
    }

    /** Track the watch time for this item */
    private fun trackWatchTime(isPlaying: Boolean) {
        // Acts only on a change of state. Going from running to stopped adds the time since
        // playStartTime, skipped while that is still zero so no time since the epoch is added;
        // starting at 1000 and stopping at 6000 adds 5000. Each change resets playStartTime.
        if (isPlaying != playing) {
            if (!isPlaying && playStartTime != 0L) {
                // Time changed until now
                watchDuration += System.currentTimeMillis() - playStartTime
            }

            playStartTime = System.currentTimeMillis()
        }
        playing = isPlaying
    }

    /**
     * Closes any running interval before the final report, so the last stretch of playback is
     * counted.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackWatchTime(false)
        reportWatchTime()
    }

    /**
     * Only toggles the window's keep-screen-on flag, which onStateChanged turns on while playback
     * runs.
     */
    fun setStatusBarDark(isDark: Boolean) {
        activity?.window?.let {
            DeviceUtils3.setKeepScreenOn(it, isDark)
        }
    }

    /**
     * Flushes pending events of the shared player.
     */
    override fun start() {
        PlayerHolder.player.flushEvents()
    }

}
