/*
 * Shows one recording, audio or video, with lyrics, a seek bar, a play/pause button and overlay
 * actions, all driven by the shared QuasaToPlayerController and a PlaybackViewModel. Tweet data
 * comes in through voteTweet, which stores it, redoes the portrait/landscape layout when the tweet
 * id changes, and starts playback when the tweet's recording is not the current play item.
 * bindViewModel subscribes to the view model's lyric, position, duration, item and tick streams
 * and applies each to the views on the main thread; the player, surface and seek-bar listeners
 * keep the video size, the play state and the seeking flag in step. Taps on the inner layout show
 * or hide the controls, which hide again after three seconds, and double taps add like animations
 * after a login check. Most user actions are forwarded to the CommentListView set through setView,
 * and onViewCreated forces single-repeat mode, which onDestroyView undoes by restoring the saved
 * mode.
 */
package com.lorrenia.quasato.newdetail.recording

import android.annotation.SuppressLint
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.math.MathUtils
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.time.DateFormatUtils
import com.lorrenia.framework.view.AutoScrollTextView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.album.AlbumLoader
import com.lorrenia.quasato.general.album.mv.AlbumMvController
import com.lorrenia.quasato.general.album.mv.AlbumView
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo.SwitcherLyricView
import com.lorrenia.quasato.newdetail.like.LikeAnimator
import com.lorrenia.quasato.newdetail.viewmodel.PlaybackViewModel
import com.lorrenia.quasato.newdetail.element.ActionElement
import com.lorrenia.quasato.newdetail.element.PropsOrVoteElement
import com.lorrenia.quasato.newdetail.contract.CommentListView
import com.lorrenia.quasato.newdetail.contract.TweetDetailContract
import com.lorrenia.quasato.newdetail.view.PlayRecordingGuidePopup
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerControl
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PlayEpisode
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.playmanager.FloatWindowManager
import com.lorrenia.quasato.recommendnotification.RecommendNotificationManager
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.view.STSeekBar
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * 显示录音或者视频的详情页面。支持播放、切换歌词等功能。支持横屏竖屏。包括：歌词、状态栏、播放
 */
class RecordingDetailFragment: BaseFragment2(), AppBarLayout.OnOffsetChangedListener, TweetDetailContract.Presenter {
    /**
     * Read once when the fragment object is built and not refreshed later; the tick subscription
     * compares it with the recording owner to decide whether to show the share tip.
     */
    private val currentUserId: String? = UserManager.getCurrentUserId()
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch; updateLyricTime ignores
     * position updates while it is set.
     */
    private var seeking = false
    /**
     * Stored by voteTweet and passed to poveRecording.bindData when the view is created after the
     * tweet arrived.
     */
    private var sourceTag: String? = null
    /**
     * Makes setupVideoLayout run once per tweet; voteTweet clears it when a tweet with a different
     * id arrives, so the layout is computed again.
     */
    private var layoutPrepared = false
    /**
     * Set by setupVideoLayout when the recording is at least as wide as it is tall;
     * onOffsetChanged then adds the top bar padding to its offset.
     */
    private var landscape = false
    /**
     * May be set by voteTweet before the view exists; onViewCreated and setupVideoLayout then read
     * it.
     */
    private var tweetBean: TweetBean? = null
    private var recordingVote: RecordingVoteBean? = null
    /**
     * Every use goes through a safe call, so actions made before setView is called are dropped
     * silently.
     */
    private var playContentCallback: CommentListView? = null
    /**
     * Holds only the auto-hide timer from scheduleHide; it is kept apart from addDisposable so it
     * can be cancelled and replaced on each toggle.
     */
    private var progressDisposable: Disposable? = null
    private var albumPresenter: AlbumMvController? = null
    private lateinit var viewModel: PlaybackViewModel
    private var gestureDetector: GestureDetector? = null
    /**
     * Repeat mode in force before this screen switched to single repeat; onDestroyView puts it
     * back.
     */
    private var previousRepeatMode: PlayDataManager.RepeatMode? = null
    /**
     * Shared with LikeAnimator.spawnLike; handleDoubleTap checks its size to cap how many like
     * animations are running.
     */
    private val lottieAnimations = ArrayList<LottieAnimationView>()
    /**
     * True when the video is no taller than 4:3 and bottomBar is hidden; the tick subscription
     * uses it to choose which share button the tip points at.
     */
    private var inlineActionBar = true

    private val rootView: ViewGroup by bindView(R.id.rootview)

    private val lytInner: ViewGroup by bindView(R.id.lyt_inner)

    private val ttrVideo: TextureView by bindView(R.id.ttr_video)

    private val albumView: AlbumView by bindView(R.id.album)

    private val imgPlayPause: ImageButton by bindView(R.id.imb_pause)

    private val bottomBar: ActionElement by bindView(R.id.bottom_bar)

    private val bottomLayout: ViewGroup by bindView(R.id.layout_bottom)

    private val lyricView: SwitcherLyricView by bindView(R.id.lyric)

    private val cmsSongLayout: ViewGroup by bindView(R.id.ll_song_name)

    private val cmsSongName: AutoScrollTextView by bindView(R.id.cms_song_name)

    private val seekBarContainer: ViewGroup by bindView(R.id.play_seek_bar_container)

    private val seekBarBottom: STSeekBar by bindView(R.id.seek_bar)

    private val txtCurrentTime: TextView by bindView(R.id.current_time_tv)

    private val txtTotalTime: TextView by bindView(R.id.total_time_tv)

    private val poveRecording: PropsOrVoteElement by bindView(R.id.pove_recording)

    /**
     * Created on first use with the fragment's context; showShareTip and the tick subscription
     * also use its measured size to place it.
     */
    private val guideSharRecordPopWindow by lazy {
        PlayRecordingGuidePopup(context)
    }

    /**
     * Main-thread handler that only posts hideTipRunnable; onDestroyView removes all of its
     * pending callbacks.
     */
    private val delaydTask by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * 拖动进度条时暂停播放，松开后跳转到对应进度
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        private var wasPlaying = false
        private var startPosition = 0L
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            seeking = true
            // Records whether playback was running before the drag, so release resumes only in
            // that case.
            wasPlaying = QuasaToPlayerController.getInstance().isPlaybackActive
            startPosition = QuasaToPlayerController.getInstance().currentPosition
            // Playback is paused before startSeek, and at release the seek happens before resume
            // and stopSeek.
            QuasaToPlayerController.getInstance().pause()
            QuasaToPlayerController.getInstance().startSeek()
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            seeking = false
            // Progress is in percent, matching the value the duration stream sets as 100 *
            // position / duration, and is handed to seekByPercent as is.
            QuasaToPlayerController.getInstance().seekByPercent(true, seekBar.progress)
            // Playback resumes only if it was running when the drag began, so a track paused
            // before seeking stays paused.
            if (wasPlaying) {
                QuasaToPlayerController.getInstance().resume()
            }
            QuasaToPlayerController.getInstance().stopSeek()
        }

    }

    /**
     * Hands the TextureView to the view model when its surface appears and takes it back when the
     * surface goes away.
     */
    private val surfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {
        }

        // Returning true tells TextureView to release the SurfaceTexture itself, after the view
        // model has detached from it.
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
            viewModel.detachSurface(ttrVideo)
            return true
        }

        override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
            viewModel.attachSurface(ttrVideo)
        }

    }

    private val playerListener = object : PlayerControl.PlayerListener {
        // Scales the view to the screen width and keeps the aspect ratio; e.g. a 720x1280 video
        // with ratio 1 on a 1080 px screen scales by 1.5 to 1080x1920, and since 1280/720 ≈ 1.78
        // is above 4:3 the bottom bar is shown.
        override fun onVideoSizeChanged(videoWidth: Int, videoHeight: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            val screenWidth = DeviceUtils2.getScreenWidth().toFloat() * 1.0f
            val width = videoWidth * pixelWidthHeightRatio * (screenWidth / (videoWidth * pixelWidthHeightRatio))
            val adaptiveSourceWidth = (width + 0.5).toInt()
            val height = videoHeight * (screenWidth / (videoWidth * pixelWidthHeightRatio))
            val adaptiveSourceHeight = (height + 0.5).toInt()
            // A 1280x720 video gives 0.5625, which is at most 4:3, so the bottom bar is hidden and
            // inlineActionBar is set to true.
            if (videoHeight / videoWidth.toFloat() <= 1.3333334f) {
                bottomBar.visibility = View.GONE
                inlineActionBar = true
            } else {
                inlineActionBar = false
                bottomBar.visibility = View.VISIBLE
            }
            val params = ttrVideo.layoutParams as ViewGroup.MarginLayoutParams
            params.width = adaptiveSourceWidth
            params.height = adaptiveSourceHeight
            ttrVideo.layoutParams = params
            // Unlike the audio path, which passes the screen width twice, this passes the raw
            // video dimensions.
            playContentCallback?.updateProgress(videoWidth.toFloat(), videoHeight.toFloat())
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            LogUtils.debug("player", "onStateChanged() : playWhenReady - $playWhenReady , playbackState - $playbackState")
            // The icon follows the controller's isPlaybackActive, not the playWhenReady argument.
            setPlayPauseIcon(QuasaToPlayerController.getInstance().isPlaybackActive)
            // States -1 and 2 start a recheck three seconds later; every other state goes straight
            // to showPlayingState.
            when (playbackState) {
                -1, 2 -> {
                    schedulePlaybackRefresh()
                }
                else -> {
                    showPlayingState()
                }
            }
        }

        override fun onError(e: Exception) {
        }
    }

    /**
     * The layout is not attached here; the fragment framework adds the returned view to the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_detail_recording_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The current repeat mode is saved before it is overwritten, so onDestroyView can restore
        // it.
        previousRepeatMode = PlayDataManager.getRepeatMode()
        PlayDataManager.setPlayMode(PlayDataManager.RepeatMode.SINGLE_REPEAT)
        // The view model is scoped to this fragment, so it survives configuration changes of this
        // fragment only.
        viewModel = ViewModelProviders.of(this).get(PlaybackViewModel::class.java)

        // Takes effect only if voteTweet already supplied a video tweet; otherwise layoutPrepared
        // stays false and a later voteTweet does the setup.
        setupVideoLayout()

        ttrVideo.surfaceTextureListener = surfaceListener
        // Registered on the singleton controller, so onDestroyView must remove it to stop
        // callbacks into a destroyed view.
        QuasaToPlayerController.getInstance().addListener(playerListener)

        // deal with toggle controls
        lytInner.isClickable = true
        // onSingleTapConfirmed fires only once a double tap is ruled out, so a double tap likes
        // the tweet without also toggling the controls.
        gestureDetector = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                toggleControls()
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                handleDoubleTap(e)
                return true
            }
        })
        // Passes every touch to the detector; if it has been cleared, the touch is reported as not
        // handled.
        lytInner.setOnTouchListener { _, event -> gestureDetector?.onTouchEvent(event) ?: false }

        // throttleFirst lets the first click in each 300 ms window through and drops the rest, so
        // fast repeated taps do not flip playback twice.
        addDisposable(RxView.clicks(imgPlayPause)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlayToggleConsumer))

        // Each vote or props event is forwarded to one method of the callback; nothing is handled
        // here.
        poveRecording.setPropsVoteListener(object : PropsOrVoteElement.PropsVoteListener {
            override fun onVoteClick(voteBean: RecordingVoteBean) {
                playContentCallback?.showVote(voteBean)
            }

            override fun onVoteButtonClick(voteBean: RecordingVoteBean) {
                playContentCallback?.showVoteResult(voteBean)
            }

            override fun onPropsClick(isPaying: Boolean, propsId: String) {
                playContentCallback?.showStatus(isPaying, propsId)
            }
        })

        // One album controller per view; onDestroyView releases it.
        albumPresenter = AlbumMvController(activity, albumView)
        // Every bottom-bar action is forwarded to one CommentListView method, and each call is
        // skipped while no callback has been set.
        bottomBar.listener = (object : ActionElement.ActionListener {
            override fun onGiftClick(liked: Boolean) {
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

        // seekBarListener pauses during a drag and seeks when the drag ends.
        seekBarBottom.setOnSeekBarChangeListener(seekBarListener)
        seekBarBottom.setClickableProgress(true)
        cmsSongName.setTextScrolled(true)

        // Tapping the song name only forwards showRetry to the callback.
        cmsSongLayout.setOnClickListener { playContentCallback?.showRetry() }

        // Subscriptions are made before bindPlayer runs, so they are already in place when it is
        // called.
        bindViewModel()
        // Binds a tweet that voteTweet stored before the view existed.
        tweetBean?.let { tweetBean ->
            poveRecording.bindData(tweetBean, recordingVote, sourceTag)
            bottomBar.setTweetBean(tweetBean)
        }
        viewModel.bindPlayer()
    }

    /**
     * 设置横屏竖屏模式
     */
    private fun setupVideoLayout() {
        // Once the layout has been prepared for the current tweet, later calls do nothing.
        if (layoutPrepared) {
            return
        }
        // Non-video or missing recordings return without setting layoutPrepared, so a later call
        // for another tweet can still run.
        val recoding = this.tweetBean?.recoding
        if (recoding == null || !recoding.isVideo) {
            return
        }
        val bean = recoding.recording ?: return
        layoutPrepared = true
        // A zero width or height is treated as 480, so missing dimensions count as square, and a
        // ratio of exactly 1 takes the landscape branch.
        val recWidth = if (bean.recordingWidth == 0) 480 else bean.recordingWidth
        val recHeight = if (bean.recordingHeight == 0) 480 else bean.recordingHeight
        // E.g. 720x1280 gives 0.5625 and the portrait path with no padding; 1280x720 or 0x0 gives
        // the landscape path with a dark status bar and top padding.
        if (recWidth.toFloat() / recHeight.toFloat() < 1) {
            landscape = false
            // 竖屏
            rootView.setPadding(0, 0, 0, 0)
        } else {
            // 横屏
            landscape = true
            activity?.let { DeviceUtils2.setDarkStatusBar(it) }
            rootView.setPadding(0, rootView.resources.getDimensionPixelOffset(R.dimen.top_bar_padding_top), 0, 0)
        }
    }

    /**
     * Audio items get album art and video items get a visible TextureView; in both cases the song
     * name, play state and icon are refreshed.
     */
    private fun bindTrack(item: PlayerItem) {
        if (item.isAudio()) {
            loadAlbumArt(item)
        } else {
            ttrVideo.visibility = View.VISIBLE
        }

        cmsSongName.text = item.getSongName()
        refreshPlaybackState()
        setPlayPauseIcon(QuasaToPlayerController.getInstance().isPlaybackActive)
    }

    /**
     * When playback is not running yet, it reschedules itself every three seconds until isPlaying
     * is true, and then starts the progress timer.
     */
    private fun refreshPlaybackState() {
        if (QuasaToPlayerController.getInstance().isPlaying) {
            showPlayingState()
            viewModel.startProgressTimer()
        } else {
            // 3 秒后重新检查播放状态
            schedulePlaybackRefresh()
        }
    }

    /**
     * Each call also forwards scrollToTop, and it adds its own three-second timer through
     * addDisposable; the player state callback can start more.
     */
    private fun schedulePlaybackRefresh() {
        playContentCallback?.scrollToTop()
        addDisposable(Observable.timer(3, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                refreshPlaybackState()
            })
    }

    /**
     * Only forwards showContent and then showNoNetwork to the callback, in that order.
     */
    private fun showPlayingState() {
        playContentCallback?.showContent()
        playContentCallback?.showNoNetwork()
    }

    /**
     * Releases the album, drops pending posts, dismisses any share tip, stops the hide timer and
     * removes the player listener before super runs; the repeat mode is restored last.
     */
    override fun onDestroyView() {
        albumPresenter?.release()
        delaydTask.removeCallbacksAndMessages(null)
        hideTipRunnable.run()
        cancelHideTimer()
        QuasaToPlayerController.getInstance().removeListener(playerListener)
        super.onDestroyView()
        previousRepeatMode?.run {
            PlayDataManager.setPlayMode(this)
        }
    }

    /**
     * Lifts bottomLayout so its bottom edge stays on screen; e.g. top 1800, height 300 and screen
     * 2000 give bottomY 100, an offset of -40 makes y 60, and translationY becomes -60.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (!isAdded) return
        var bottomY = bottomLayout.top + bottomLayout.measuredHeight - ScreenUtils.getScreenHeight()
        if (landscape) {
            bottomY += ResourceUtils.getDimension(R.dimen.top_bar_padding_top).toInt()
        }
        // On devices with both a notch and a navigation bar, the bar's height is subtracted before
        // the app bar offset is added.
        var y = if (DeviceUtils2.hasNotch(App.INSTANCE) && DeviceUtils2.hasNavigationBar(App.INSTANCE)) {
            bottomY - DeviceUtils2.getNavigationBarHeight(App.INSTANCE)
        } else {
            bottomY
        }
        y += verticalOffset
        // Clamping at 0 means a negative y, when the layout already fits, never moves it downward.
        bottomLayout.translationY = MathUtils.clamp(-y, Int.MIN_VALUE, 0).toFloat()
    }

    /**
     * 绑定 viewModel 需要的内容。主要包括通知播放等和 ui 更新相关的事件
     */
    private fun bindViewModel() {
        // All view model streams are observed on the main thread because each subscriber touches
        // views.
        addDisposable(viewModel.lyricInfoSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { showLyric(it) })

        // Positions feed only the lyric view, and updateLyricTime skips them while the user drags
        // the seek bar.
        addDisposable(viewModel.positionSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateLyricTime(it) })

        // The emitted value is the current position and the duration is read from the controller;
        // e.g. 30000 of 120000 ms gives progress 25 by integer division, and a zero duration skips
        // the update to avoid dividing by zero.
        addDisposable(viewModel.durationSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val duration = QuasaToPlayerController.getInstance().duration
                    if (duration != 0L) {
                        updateTimeAndProgress(CommonUtils.formatDuration(it), CommonUtils.formatDuration(duration), (100 * it / duration).toInt())
                    }
                })

        // Each new play item rebinds the track views, choosing between album art and video.
        addDisposable(viewModel.mediaSrcSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bindTrack(it) })

        // Any PlayEpisode event closes the hosting activity; a failure to finish is logged rather
        // than thrown.
        addDisposable(CacheManager.getInstance().observe(PlayEpisode::class.java)
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    try {
                        activity?.finish()
                    } catch (e: Exception) {
                        AppLog.error("finish error", e)
                    }
                })

        // 自己的录音在 tick 为 15 时显示分享提示
        addDisposable(viewModel.tickSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tick ->
                if (tick == 15L && currentUserId == tweetBean?.recoding?.userId) {
                    // In the full-height video case the tip points at the share button inside
                    // bottomBar, and returns early if the bar is not shown.
                    if (!inlineActionBar) {
                        if(bottomBar.visibility == View.GONE || bottomBar.visibility == View.INVISIBLE) {
                            return@subscribe
                        }
                        // 获取分享按钮位置
                        val point = IntArray(2)
                        val shareView: View = bottomBar.findViewById(R.id.tv_detail_bottom_detail_share)
                        shareView.getLocationInWindow(point)
                        // No tip is shown when the share button sits less than 200 px from the top
                        // of the window.
                        if (point[1] < 200) {
                            return@subscribe
                        }
                        // Places the tip above the button; e.g. a 100 px button, a 200 px popup
                        // and 20 dp equal to 60 px give y = -100 - 140 = -240.
                        val y = -shareView.measuredHeight - (guideSharRecordPopWindow.measureContent()[1] - DimenUtils.dpToPx(20f))
                        // In right-to-left layouts the tip moves left by twice the button width;
                        // otherwise x stays at 0.
                        val x = if (ResourceUtils.isLayoutRtl()) (-shareView.getMeasuredWidth() * 2) else 0
                        showShareTip(shareView, x, y, R.drawable.bg_record_float_share_tip_with_shadow)
                        return@subscribe
                    }

                    // In the inline case the share button is looked up in the activity's action
                    // element, and nothing is shown if either view is missing.
                    val shareContainer = activity?.findViewById<View>(R.id.ele_action) ?: return@subscribe
                    val view = shareContainer.findViewById<View>(R.id.tv_detail_bottom_detail_share) ?: return@subscribe
                    // E.g. a 400 px wide popup and a 100 px button give x = -300 in left-to-right
                    // layouts; right-to-left layouts use 0.
                    val x = if (!ResourceUtils.isLayoutRtl())
                        -(guideSharRecordPopWindow.measureContent()[0] - view.measuredWidth)
                    else
                        0
                    // Puts the popup a full popup height plus the button height above the anchor's
                    // position.
                    val y = -guideSharRecordPopWindow.measureContent()[1] - view.measuredHeight
                    showShareTip(view, x, y, R.drawable.bg_record_share_tip_with_shadow)
                }
            })
    }

    /**
     * Dismisses only if the tip is still showing; it is posted five seconds after a show and run
     * directly in onDestroyView.
     */
    private val hideTipRunnable = Runnable {
        if (guideSharRecordPopWindow.isShowing)
            guideSharRecordPopWindow.dismiss()
    }

    /**
     * Shows at most MAX_SHOW_TIMES tips per day, and never while one is already showing.
     */
    private fun showShareTip(view: View, x: Int, y: Int, drawableRes: Int) {
        if (guideSharRecordPopWindow.isShowing) {
            return
        }
        // 是否到达最大次数
        val todayCount: Int = UserPreferences.todayShowRecordGuideCount
        // The daily cap only blocks when the last show was today. A count from an earlier day is
        // reset below instead.
        if (DateFormatUtils.isToday(UserPreferences.lastShowRecordGuideTime) && todayCount >= MAX_SHOW_TIMES) {
            // E.g. count 3 with the last show yesterday passes this check; the count is then reset
            // to 0 and becomes 1 after this show.
            return
        }
        // 隔天清 0
        if (!DateFormatUtils.isToday(UserPreferences.lastShowRecordGuideTime)) {
            UserPreferences.todayShowRecordGuideCount = 0
        }
        guideSharRecordPopWindow.setContentBackground(drawableRes)
        guideSharRecordPopWindow.showAtAnchor(view, x, y)
        // The count and time are updated only after the popup is shown, so early returns do not
        // use up the daily limit.
        UserPreferences.todayShowRecordGuideCount = UserPreferences.todayShowRecordGuideCount + 1
        UserPreferences.lastShowRecordGuideTime = System.currentTimeMillis()
        // The tip hides itself after five seconds through the main-thread handler.
        delaydTask.postDelayed(hideTipRunnable, 5 * 1000)
    }

    /**
     * Flips between a controls-shown state (seek bar and play button) and a controls-hidden state
     * in which the other overlays show; views that are GONE stay GONE in both.
     */
    fun toggleControls() {
        if (!isVisible) {
            return
        }
        // Any pending auto-hide is cancelled first so a manual toggle is not undone by an old
        // timer.
        cancelHideTimer()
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
            // Only the branch that shows the controls arms the timer, and when it fires
            // toggleControls takes the other branch and hides them.
            scheduleHide()
        }
    }

    /**
     * Cancelling first keeps at most one hide timer alive.
     */
    private fun scheduleHide() {
        cancelHideTimer()
        // Errors go to ErrorLogConsumer and completion to NoOpAction; this timer is not added
        // through addDisposable, and cancelHideTimer cancels it.
        progressDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    toggleControls()
                }, ErrorLogConsumer, NoOpAction)
    }

    private fun cancelHideTimer() {
        progressDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * When the view exists, the overlays are rebound at once and the layout is redone for a new
     * tweet id; the fields are stored in every case so onViewCreated can bind them later.
     */
    override fun voteTweet(tweetBean: TweetBean, vote: RecordingVoteBean?, sourceTag: String?, trendLog: TweetTrendLogBean?) {
        if (isAdded) {
            poveRecording.bindData(tweetBean, vote, sourceTag)
            bottomBar.setTweetBean(tweetBean)
            if ((this.tweetBean?.tweetId ?: "") != tweetBean.tweetId) {
                this.tweetBean = tweetBean
                layoutPrepared = false
                setupVideoLayout()
            }
        }
        this.sourceTag = sourceTag
        this.tweetBean = tweetBean
        this.recordingVote = vote

        // Playback starts only when the tweet's recording id differs from the current play item's,
        // which covers the case where no item is playing.
        val currentRecordingId = tweetBean.recoding?.recording?.id
        val currentRecId = PlayDataManager.getCurrentItem()?.recordingId
        if (currentRecordingId != currentRecId) {
            reportTweetTrend(tweetBean, trendLog)
        }
    }

    /**
     * Plays the tweet's recording from position 0, clearing the queue and attaching the trend log;
     * tweets without a recording are ignored.
     */
    private fun reportTweetTrend(bean: TweetBean, trendLog: TweetTrendLogBean?) {
        val recording = bean.recoding ?: return
        // 播放当前录音
        val options = PlayOptions.createFromLog(LogRecordBean.obtain(RecommendNotificationManager.getPage(), source))
        options.isClearQueue = true
        options.setStartPosition(0)
        options.trendLog = trendLog
        PlayerFacade.playRecording(recording, options, RecommendNotificationManager.getPage())
    }

    /**
     * Sets the target for every forwarded action and playback update.
     */
    override fun setView(playContentOperatCallback: CommentListView) {
        this.playContentCallback = playContentOperatCallback
    }

    private fun setPlayPauseIcon(isPlaying: Boolean) {
        if (isPlaying) {
            imgPlayPause.setImageResource(R.drawable.icon_pause_big)
        } else {
            imgPlayPause.setImageResource(R.drawable.icon_play_big)
        }
    }

    /**
     * Hides the video and shows the cover with a placeholder at once, then loads the album in the
     * background.
     */
    private fun loadAlbumArt(playerItem: PlayerItem) {
        ttrVideo.visibility = View.GONE
        albumView.visibility = View.VISIBLE
        albumPresenter?.setCover(playerItem.getCoverImage(), R.drawable.song_place_holder, true)
        AlbumLoader.loadAlbumWithCallback(playerItem.recordingId, playerItem, object : AlbumLoader.AlbumLoadCallback<Any?> {
            override fun onAlbumLoadCallBack(success: Boolean, isLoading: Boolean, album: UserAlbum?, code: Int, obj: Any?) {
                // Applies the album only if the callback's item is still the current one, so a
                // late result for an earlier track is dropped.
                if (obj == PlayDataManager.getCurrentItem() && success && album != null && album.hasPhotos()) {
                    albumPresenter?.setAlbum(album)?.start()
                }
            }
        })
        // Audio items report a square area the width of the screen.
        DeviceUtils2.getScreenWidth().toFloat().let {
            playContentCallback?.updateProgress(it, it)
        }
    }

    /**
     * 切换歌词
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
     * 更新歌词的播放时间，拖动进度条时不更新
     */
    private fun updateLyricTime(positionMs: Long) {
        // Lyrics are also skipped while the lyric view is hidden, which is when no lyric info was
        // given.
        if (seeking) {
            return
        }
        if (lyricView.visibility == View.VISIBLE) {
            lyricView.updateTime(positionMs)
        }
    }

    /**
     * 更新播放/拖动进度时的时间和进度条
     */
    private fun updateTimeAndProgress(current: String, total: String, progress: Int) {
        seekBarBottom.progress = progress
        txtCurrentTime.text = current
        txtTotalTime.text = total
    }

    /**
     * Only refreshes the like state on the bottom bar; the given tweet is not stored.
     */
    override fun loadTweet(tweetBean: TweetBean?) {
        if (isAdded) {
            bottomBar.updateLike(tweetBean)
        }
    }

    /**
     * Relies on viewModel having been set in onViewCreated; the surface may already have been
     * detached by the surface callback.
     */
    override fun onDestroy() {
        viewModel.detachSurface(ttrVideo)
        super.onDestroy()
    }

    /**
     * The presenter start only enables the floating window.
     */
    override fun start() {
        FloatWindowManager.setFloatWindowEnabled(true)
    }

    /**
     * The login subscription's result is not kept, which the CheckResult suppression allows.
     */
    @SuppressLint("CheckResult")
    private fun handleDoubleTap(e: MotionEvent) {
        // 双击动画数量超过 5 个时不再添加
        if (lottieAnimations.size > 5) {
            // A size above 5 stops more animations, so at most six entries are ever added.
            return
        }

        RxLoginHelper(context).requestLogin(false, LoginTips.loginTipLike).subscribe { granted ->
            if (granted) {
                AppPreferences2.setNeedShowNewContentPageDoubleClickGuide(false)
                LikeAnimator.spawnLike(lytInner, lottieAnimations, e)

                val tweetBean = this.tweetBean
                // A missing tweet counts as not liked, so the callback is still called.
                if (!(tweetBean?.isLiked ?: false)) {
                    playContentCallback?.showError()
                }
            }
        }
    }


    companion object {
        /**
         * Daily cap for the share tip, checked in showShareTip.
         */
        private const val MAX_SHOW_TIMES: Int = 3

        // 点击播放按钮
        private object PlayToggleConsumer: Consumer<Any> {
            override fun accept(t: Any) {
                if (QuasaToPlayerController.getInstance().isPlaybackActive) {
                    QuasaToPlayerController.getInstance().pause()
                } else {
                    if (PlayDataManager.dataSize > 0) {
                        if (PlayDataManager.getCurrentItem() == null) {
                            val options = PlayOptions.createFromLog(LogRecordBean("player_list", "", 0))
                            PlayerFacade.playPlayerItems(PlayDataManager.getDataList(), PlayDataManager.previousPosition, options, null)
                        } else {
                            if (QuasaToPlayerController.getInstance().isPlaybackActive) {
                                QuasaToPlayerController.getInstance().pause()
                            } else {
                                QuasaToPlayerController.getInstance().switchSong()
                            }
                        }
                    }
                }
            }
        }

        // disposable error handler
        private object ErrorLogConsumer: Consumer<Throwable> {
            /**
             * Used only for the auto-hide timer in scheduleHide.
             */
            override fun accept(t: Throwable) {
                AppLog.error("addControlPlayDisposable error", t)
            }
        }

        /**
         * Completion handler for the same timer; completion needs no action.
         */
        private object NoOpAction: Action {
            override fun run() {
            }

        }
    }
}
