/*
 * Shows one tweet's video inside a detail page. It plays it on a TextureView surface, draws its
 * controls, cover, loading state, synced lyrics and an adult-content overlay, and offers share and
 * download actions. Views are bound in onViewCreated and surface lifecycle callbacks hand the
 * Surface to the presenter, which drives playback. The presenter reports back through onVideoEvent
 * and the other VideoPlayerView callbacks, which switch view visibility and progress. setTweet
 * rebinds the presenter and reruns refreshVideoInfo, which sizes the layouts, loads the cover and
 * starts a lyric download. Taps and double taps arrive through SwipeGestureDetector, and each user
 * action logs an event built from buildLogParams.
 */
package com.lorrenia.quasato.detail.ui

import com.lorrenia.quasato.detail.presenter.BaseRecommendView
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.common.utils.share.ShareAppChecker
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.addStartEndActions
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.detail.VideoActivity
import com.lorrenia.quasato.detail.presenter.BaseDetailPresenter
import com.lorrenia.quasato.detail.presenter.VideoPlayerPresenter
import com.lorrenia.quasato.detail.presenter.VideoPlayerView
import com.lorrenia.quasato.detail.tweet.TweetPlayerPresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.general.recorder.LyricDownloader
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView
import com.lorrenia.quasato.general.view.SwipeGestureDetector
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.DownloadShareDialog
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.view.STSeekBar
import io.reactivex.functions.Consumer

/**
 * Acts as its own surface, gesture, lyric and player-view listener, so every callback below runs
 * on this one instance and shares its view fields.
 */
class VideoContentFragment : TextContentFragment(), TextureView.SurfaceTextureListener, LogRecordSource, VideoPlayerView, LyricDownloader.LyricCallback, SwipeGestureDetector.SwipeListener {

    private var textureView: TextureView? = null
    private var lyricView: PlayLyricView? = null
    private var innerLayout: EnhancedRelativeLayout? = null
    private var mediaToggle: ToggleButton? = null
    private var seeker: STSeekBar? = null
    private var progressBar: STSeekBar? = null
    private var controlLayout: ViewGroup? = null
    private var totalLongText: TextView? = null
    private var videoLayout: EnhancedRelativeLayout? = null
    private var coverImage: ImageView? = null
    private var loadingView: STLoadingView? = null
    private var fullButton: ImageButton? = null
    /**
     * Wraps the current SurfaceTexture; it is non-null only between onSurfaceTextureAvailable and
     * onSurfaceTextureDestroyed.
     */
    private var surface: Surface? = null

    /**
     * Overlay that covers the video until the current user is marked adult (onStart) or the retry
     * button is pressed.
     */
    private var adultLayout: ViewGroup? = null
    private var retryButton: Button? = null

    private var shareLayout: View? = null
    private var whatsappIcon: ImageView? = null
    private var whatsappStatusIcon: ImageView? = null
    private var facebookIcon: ImageView? = null
    private var downloadIcon: ImageView? = null

    /**
     * Kept for the fragment's life so refreshVideoInfo can compare the current key and cancel an
     * earlier load before starting another.
     */
    private val lyricDownloader = LyricDownloader()

    /**
     * Paired by index with rotationAngles: spawnLikeAnimation draws one index for both, so each
     * scale has a fixed tilt.
     */
    private val scaleFactors = floatArrayOf(0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f)

    private val rotationAngles = floatArrayOf(5f, 8f, 10f, -5f, -8f, -10f)

    /**
     * Like animations now on screen; each one is added when it spawns and removed when it ends or
     * is cancelled, and onDoubleTap uses the size as a cap.
     */
    private val likeAnimations = ArrayList<LottieAnimationView>()
    /**
     * Assigned in onViewCreated before it is attached to videoLayout, so it is never read before
     * the view exists.
     */
    private lateinit var gestureHelper: SwipeGestureDetector

    override fun getPresenter(): VideoPlayerPresenter {
        return super.getPresenter() as VideoPlayerPresenter
    }

    override fun createPresenter(): BaseDetailPresenter<BaseRecommendView> = TweetPlayerPresenter()

    /**
     * Takes the page name from the hosting context when that context is a LogRecordSource,
     * otherwise an empty name is logged.
     */
    override fun getPage(): String {
        return (context as? LogRecordSource)?.page ?: ""
    }

    override fun getSource2(): String {
        return (context as? LogRecordSource)?.source ?: ""
    }

    override fun getRecommendTitleView(): BaseDetailPresenter<BaseRecommendView> {
        return TweetPlayerPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posts an AdMuteEvent through CacheManager as soon as the fragment is created, before any
        // view exists.
        CacheManager.getInstance().emit(AdMuteEvent(6))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_detail_video_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoLayout = view.findViewById(R.id.lyt_video)
        coverImage = view.findViewById(R.id.img_cover)
        loadingView = view.findViewById(R.id.csm_loading)
        controlLayout = view.findViewById(R.id.lyt_control)
        seeker = view.findViewById(R.id.skb_seeker)
        totalLongText = view.findViewById(R.id.txt_total_long)
        progressBar = view.findViewById(R.id.pgb_progress)
        mediaToggle = view.findViewById(R.id.tgl_media)
        fullButton = view.findViewById(R.id.imb_full)
        innerLayout = view.findViewById(R.id.lyt_inner)

        textureView = view.findViewById(R.id.ttr_video)
        lyricView = view.findViewById<PlayLyricView>(R.id.play_control_preview)

        adultLayout = view.findViewById(R.id.lyt_adult)
        retryButton = view.findViewById(R.id.btn_retry)

        // Retry releases the presenter before hiding the overlay, then logs the retry with the
        // current tweet's parameters.
        retryButton?.setOnClickListener {
            getPresenter().onRelease()
            adultLayout?.visibility = View.GONE
            EventLogger.getInstance().logEvent(page, "adult_retry", source2, buildLogParams())
        }

        shareLayout = view.findViewById(R.id.v_share_fragment_detail_video_content)
        whatsappIcon = view.findViewById(R.id.iv_whatsapp_include_detail_content_share)
        whatsappStatusIcon = view.findViewById(R.id.iv_whatsapp_status_include_detail_content_share)
        facebookIcon = view.findViewById(R.id.iv_facebook_include_detail_content_share)
        downloadIcon = view.findViewById(R.id.iv_download_include_detail_content_share)

        // Each share icon gets a listener only when its app is installed; whatsapp and whatsapp
        // status both log their own component and then run the same share flow.
        if (ShareAppChecker.isWhatsappInstalled() || ShareAppChecker.isFacebookVideoInstalled()) {
            shareLayout?.visibility = View.VISIBLE
            if (ShareAppChecker.isWhatsappInstalled()) {
                whatsappIcon?.visibility = View.VISIBLE
                whatsappStatusIcon?.visibility = View.VISIBLE

                whatsappIcon?.setOnClickListener {
                    logShareClick("whatsapp")
                    shareToWhatsapp()
                }
                whatsappStatusIcon?.setOnClickListener {
                    logShareClick("whatsapp_status")
                    shareToWhatsapp()
                }
            }

            if (ShareAppChecker.isFacebookVideoInstalled()) {
                facebookIcon?.visibility = View.VISIBLE
                facebookIcon?.setOnClickListener {
                    logShareClick("facebook")
                    shareToFacebook()
                }
            }
        } else {
            shareLayout?.visibility = View.GONE
        }

        shareLayout?.visibility = View.GONE
        // The download icon is wired whatever the install checks found; it opens the
        // download/share dialog.
        downloadIcon?.setOnClickListener {
            logShareClick("download")
            showShareDialog()
        }

        // Registering the listener here means onSurfaceTextureAvailable can only run after the
        // views above are bound.
        textureView?.surfaceTextureListener = this
        // Both bars start at zero so no stale progress shows before the first event 4 arrives.
        seeker?.progress = 0
        seeker?.indicatorProgress = 0
        progressBar?.progress = 0
        progressBar?.indicatorProgress = 0

        gestureHelper = SwipeGestureDetector(context!!,this)
        videoLayout?.setOnTouchListener(gestureHelper)

        mediaToggle?.setOnClickListener {
            // Passes the toggle's checked state as the mute flag; a missing toggle counts as
            // unchecked.
            getPresenter().setMuted(mediaToggle?.isChecked ?: false)
            logContentClick()
        }
        fullButton?.setOnClickListener {
            val activity = activity
            if (activity != null) {
                val intent = Intent(activity, VideoActivity::class.java)
                // The texture view is the shared element named "video" so VideoActivity can
                // animate from it.
                val option = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, textureView!!, "video")
                activity.startActivity(intent, option.toBundle())
            }
        }
        seeker?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            // Dragging calls onPrepare on start; on release the presenter seeks to the chosen
            // progress first and only then gets onComplete, so seekTo runs before onComplete.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                getPresenter().onPrepare()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                getPresenter().seekTo(seekBar.progress)
                getPresenter().onComplete()
            }
        })
        // Runs once here for whatever tweet is already set; setTweet runs it again on later
        // changes.
        refreshVideoInfo()
    }

    override fun onStart() {
        super.onStart()
        // Only an explicit true hides the overlay; a missing user or a null flag leaves it as it
        // is.
        if (UserManager.currentUser?.isAdult == true) {
            adultLayout?.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Gives the presenter the surface again on resume; if the texture is not yet available,
        // onSurfaceTextureAvailable does this later.
        surface?.let {
            getPresenter().onSurfaceChanged(it)
        }
    }

    override fun onPause() {
        surface?.run {
            getPresenter().bindSurface(this)
        }
        super.onPause()
    }

    /**
     * The presenter is bound to the new tweet before the views are refreshed, and the base class
     * stores it first so getTweet returns it.
     */
    override fun setTweet(tweet: TweetBean) {
        super.setTweet(tweet)
        getPresenter().bindTweet(tweet)
        refreshVideoInfo()
    }

    override fun setVideoMuted(isMuted: Boolean) {
        // Keeps the window's screen awake while the flag passed in is true, and lets it sleep when
        // false.
        activity?.window?.run {
            DeviceUtils3.setKeepScreenOn(this, isMuted)
        }
    }

    /**
     * Playback end brings the cover back, hides loading and the mute toggle, and logs an event
     * that also carries the login type.
     */
    override fun onVideoFinished() {
        coverImage?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        mediaToggle?.visibility = View.GONE

        val logParams = buildLogParams()
        logParams.put("user_login_type", CommonUtils.getLoginType())
        EventLogger.getInstance().logEventSource(page, "adult_card", source2, logParams)
    }

    override fun onError(code: Int, result: String) {}
    override fun onVideoUrlChanged(result: String) {
        val logParams = buildLogParams()
        logParams.put("result", result)
        EventLogger.getInstance().logEvent(page, "double_like", source2, logParams)
    }

    override fun onVideoReady() {
        val logParams = buildLogParams()
        EventLogger.getInstance().logEvent(page, if (getTweet()?.isLiked == true) "unlike" else "like", source2, logParams)
    }

    /**
     * Event codes from the presenter: 0 shows the cover, unmutes and toasts a no-network message;
     * 1 toggles the loading state from args[0]; 2 shows and checks the mute toggle; 3 fades
     * controls; 4 carries ready, duration and current time.
     */
    override fun onVideoEvent(event: Int, vararg args: Any?) {
        when (event) {
            0 -> {
                coverImage?.visibility = View.VISIBLE
                getPresenter().setMuted(false)
                ToastUtils.showToast(R.string.play_err_no_network)
            }
            1 -> {
                // When loading starts, the cover is shown and the toggle hidden; when it stops
                // only the spinner goes, and the cover waits for onSurfaceTextureUpdated.
                if (args[0] as Boolean) {
                    loadingView?.visibility = View.VISIBLE
                    coverImage?.visibility = View.VISIBLE
                    mediaToggle?.visibility = View.GONE
                } else {
                    loadingView?.visibility = View.GONE
                }
            }
            2 -> {
                mediaToggle?.isChecked = true
                mediaToggle?.visibility = View.VISIBLE
            }
            3 -> animateControls(args[0] as Boolean)
            4 -> {
                val ready = args[0] as Boolean
                val duration = args[1] as Int
                val currentTime = args[2] as Int

                if (ready) {
                    if (controlLayout != null)
                        // The mute toggle copies the control layout's visibility so the two stay
                        // in step with animateControls.
                        mediaToggle?.visibility = controlLayout!!.visibility
                    mediaToggle?.isChecked = ready
                    seeker?.max = duration
                    seeker?.progress = currentTime
                    progressBar?.max = duration
                    progressBar?.progress = currentTime

                    // Once playback has passed zero, the total-length label is hidden and the seek
                    // bar shows progress instead.
                    if (currentTime > 0) {
                        totalLongText?.visibility = View.INVISIBLE
                    }
                    // The first video is read with getOrNull(0), so an empty video list skips the
                    // lyric progress, as in refreshVideoInfo.
                    val lrcBgmBean = getTweet()?.videos?.getOrNull(0)?.videoBgmBean
                    if (lrcBgmBean != null) {
                        val start = lrcBgmBean.lyricStart ?: 0L
                        val end = lrcBgmBean.lyricEnd ?: 0L
                        val position: Long = getPresenter().getPosition()
                        // Lyric progress only moves while the position is inside the lyric window,
                        // offset by lyricStart. Example: start 30000, end 60000, position 10000
                        // gives 10000 <= 30000, so the lyric view is told 40000; a missing start
                        // or end counts as 0.
                        if (position <= end - start) {
                            updateLyricProgress(getPresenter().getPosition(), getPresenter().getPosition() + (lrcBgmBean.lyricStart ?: 0L))
                        }
                    }
                }
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Wraps the texture in a Surface and hands it to the presenter so rendering can begin.
        this.surface = Surface(surface)
        this.surface?.let {
            getPresenter().onSurfaceChanged(it)
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // The presenter gets the surface back through bindSurface before it is released, and the
        // field is cleared so onResume and onPause skip it. Returning true lets the TextureView
        // release the SurfaceTexture itself.
        this.surface?.apply {
            getPresenter().bindSurface(this)
            release()
        }
        this.surface = null
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        // The first drawn frame hides the cover; the check avoids setting visibility on every
        // frame.
        if (coverImage?.visibility != View.GONE) {
            coverImage?.visibility = View.GONE
        }
    }

    private fun refreshVideoInfo() {
        // Duration is multiplied by 1000 before formatting. Example: 75 becomes 75000. A zero or
        // negative duration leaves the old text but still shows the label.
        getTweet()?.videos?.getOrNull(0)?.duration?.toInt()?.apply {
            if (this > 0) {
                totalLongText?.text = CommonUtils.formatDuration(this.times(1000L))
            }
            totalLongText?.visibility = View.VISIBLE
        }
        getTweet()?.videos?.getOrNull(0)?.run {
            // The outer layout ratio is height over width. Example: 1080x1920 gives 1.78. Unless
            // the full-content preference is on, it is capped at 1.0 so a tall video takes at most
            // a square.
            if (AppPreferences2.getContentActivityDisplayFullContent2()) {
                videoLayout?.ratio = 1.0f * this.height / this.width
            } else {
                videoLayout?.ratio = Math.min(1.0f * this.height / this.width, 1.0f)
            }
            // The inner layout uses the inverse ratio, width over height.
            innerLayout?.ratio = 1.0f * this.width / this.height
            fullButton?.visibility = if (this.isShoot) View.VISIBLE else View.GONE
            context?.let { ctx ->
                coverImage?.run {
                    // The cover load is skipped when the activity is no longer alive, so Glide is
                    // not started for a dead context.
                    if (ActivityUtils.isActivityAlive(ctx)) {
                        GlideSdk.getRequestManager(ctx).load(coverUrl)
                                .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(App.INSTANCE, 0))
                                .error(R.drawable.video_defaut_icon)
                                .placeholder(R.drawable.video_defaut_icon)
                                .into(this)
                    }
                }
            }
        }

        // Like the reads above, this uses getOrNull, so an empty video list skips the lyric load.
        getTweet()?.videos?.getOrNull(0)?.run {
            videoBgmBean?.run {
                // A lyric load starts only when lyrics are enabled and the downloader's current
                // key differs from smId. Any load already in flight is cancelled first, and the
                // result arrives in onLyricLoaded.
                if (lyricShow && !lyricDownloader.isCurrentKey(smId.toString())) {
                    lyricDownloader.cancel()
                    lyricDownloader.loadLyric(tweetBean?.recoding?.song?.lyric_url, tweetBean?.recoding?.song?.id, this@VideoContentFragment)
                }
            }
        }
    }

    override fun onLyricLoaded(info: LyricInfo?) {
        // A null result, such as a failed or empty download, hides the lyric view instead of
        // showing stale lyrics.
        if (null == info) {
            lyricView?.visibility = View.GONE
            return
        }
        // New lyrics are set, reset and put into state 1 before the view is shown, so
        // updateLyricProgress only drives a prepared view.
        lyricView?.setLyric(info)
        lyricView?.reset()
        lyricView?.setState(1)
        lyricView?.visibility = View.VISIBLE
    }

    fun updateLyricProgress(progress: Long, currentProgress: Long) {
        // Non-positive progress is ignored, and only a visible lyric view is advanced; the second
        // argument is the position passed on to the view.
        if (progress <= 0) return
        lyricView?.run {
            if (visibility == View.VISIBLE) {
                onProgress(currentProgress)
            }
        }
    }

    private fun animateControls(isVisible: Boolean) {
        val animator: ValueAnimator
        // Showing fades from 0 to 1: the toggle and controls become visible at alpha 0 when the
        // animation starts, and the thin progress bar is hidden at the end. Hiding runs the
        // reverse order.
        if (isVisible) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator.addStartEndActions({
                mediaToggle?.visibility = View.VISIBLE
                mediaToggle?.alpha = 0.0f
                controlLayout?.visibility = View.VISIBLE
                controlLayout?.alpha = 0.0f
            }, {
                progressBar?.visibility = View.INVISIBLE
            })
        } else {
            animator = ValueAnimator.ofFloat(1.0f, 0.0f)
            animator.addStartEndActions({
                progressBar?.visibility = View.VISIBLE
                progressBar?.alpha = 1.0f
            }, {
                mediaToggle?.visibility = View.INVISIBLE
                mediaToggle?.alpha = 0.0f
                controlLayout?.visibility = View.INVISIBLE
                controlLayout?.alpha = 0.0f
            })
        }
        animator.addUpdateListener {
            val factor = it.animatedValue as Float
            mediaToggle?.alpha = factor
            controlLayout?.alpha = factor
            // The thin progress bar fades opposite to the controls, so exactly one set is fully
            // visible at each end.
            progressBar?.alpha = 1 - factor

            val bottom = ResourceUtils.dpToPx(2)
            val move = ResourceUtils.dpToPx(24)
            val params = lyricView?.layoutParams as? RelativeLayout.LayoutParams
            if (null != params) {
                // The lyric view rises with the controls from 2dp to 26dp above the bottom.
                // Example: factor 0.5 gives 2 + 12 = 14dp, in pixels.
                params.bottomMargin = (bottom + move * factor).toInt()
                lyricView?.layoutParams = params
            }

        }
        animator.start()
    }

    private fun showShareDialog() {
        // For a repost, the download uses the inner reposted tweet, so its author and videos are
        // used.
        val repost = if (getTweet()?.tweetType == "repost") getTweet()?.repost else getTweet()
        val videos = repost?.let {
            // Only videos with a non-null mediaUrl are listed; no tweet or no videos gives an
            // empty list.
            val list = it.videos?.mapNotNull {
                it.mediaUrl
            } ?: emptyList<String>()
            list
        } ?: emptyList<String>()

        val dialog = DownloadShareDialog.newInstance(repost?.tweetId,
                repost?.user?.stageName, repost?.user?.sid, repost?.user?.avatar,
                videos, object : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(msg: String) {
                ToastUtils.showToast(R.string.download_failed_and_later)
            }

        }, true, TweetTrendLogBean(page, "-1", getTweet()?.grade, getTweet()?.rInfo, null), buildLogParams() as Map<String, Any>, page)
        dialog?.showAllowingStateLoss(this.childFragmentManager, DownloadShareDialog::class.java.simpleName)
    }

    private fun shareToFacebook() {
        getTweet()?.run {
            // Nothing happens without a tweet id. The progress dialog stays up until
            // FacebookShareCallback dismisses it once the share info loads.
            val tweetId = tweetId ?: return
            val shareParams = TweetShareHelper.buildShareParams(this)
            val progressDialog = ProgressDialogHelper(getActivity())
            progressDialog.show(false)
            val videoAuthorName = if (tweetType == "repost")
                this.repost?.user?.stageName
            else this.user?.stageName
            val videoTweetType = if (tweetType == "repost")
                this.repost?.tweetType
            else this.tweetType
            TweetShareHelper.loadShareInfo(tweetId, videoTweetType, videoAuthorName,
                    FacebookShareCallback(progressDialog, tweetId, videoTweetType, shareParams, this@VideoContentFragment))
        }
    }

    private fun shareToWhatsapp() {
        getTweet()?.run {
            val activity = getActivity()
            // Returns when the activity is missing or finished: a null activity makes the let
            // yield null, and null != false is true.
            if (activity?.let { ActivityUtils.isActivityFinished(it) } != false) return
            val tweetId = tweetId ?: return
            val shareParams = TweetShareHelper.buildShareParams(this)
            // As in showShareDialog, a repost takes its videos and author from the inner tweet,
            // while the share itself uses the outer tweetId.
            val repost = if (tweetType == "repost") this.repost else this
            val videos = repost?.let {
                val list = it.videos?.mapNotNull {
                    it.mediaUrl
                } ?: emptyList<String>()
                list
            } ?: emptyList<String>()

            val progressDialog = ProgressDialogHelper(activity)
            progressDialog.show(false)
            val videoAuthorName = if (tweetType == "repost")
                this.repost?.user?.stageName
            else this.user?.stageName

            val videoAuthorId = if (tweetType == "repost")
                this.repost?.user?.sid
            else this.user?.sid

            val videoAuthorAvatar = if (tweetType == "repost")
                this.repost?.user?.avatar
            else this.user?.avatar

            val videoTweetType = if (tweetType == "repost")
                this.repost?.tweetType
            else this.tweetType

            TweetShareHelper.loadShareInfo(tweetId, videoTweetType, videoAuthorName,
                    WhatsappShareCallback(progressDialog, repost, videoAuthorName, videoAuthorId, videoAuthorAvatar,
                            videos, shareParams, tweetId, videoTweetType, activity, this@VideoContentFragment))
        }
    }

    /**
     * Every event logged here starts from this map: container type defaults to "sm", sm_id to an
     * empty id, and then the adult-content grade and data-source parameters are merged in.
     */
    private fun buildLogParams(): MutableMap<String, Any?> {
        val logParams = HashMap<String, Any?>()
        val tweetType = getTweet()?.tweetType ?: "sm"
        logParams.put("container_type", tweetType)
        val smId = getTweet()?.tweetId ?: ""
        logParams.put("sm_id", smId)
        logParams.put("adult_content", BaseUserModel.getAdultContentLogType(getTweet()?.grade))
        TweetTrendLogBean.toParams(logParams, dataSource)
        return logParams
    }

    private fun logContentClick() {
        // Assumes the host activity is a BaseActivity2 and takes the log source from it, not from
        // getSource2.
        val source = (activity as BaseActivity2).source2
        EventLogger.getInstance().logEvent(page, "content", source, buildLogParams())
    }

    private fun logShareClick(component: String) {
        val source = (activity as BaseActivity2).source2
        EventLogger.getInstance().logEvent(page, component, source, buildLogParams())
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // A confirmed single tap calls the presenter's onError and logs a content click.
        getPresenter().onError()
        logContentClick()
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Up to six likes can be on screen: with five live, one more may spawn; with six, the tap
        // falls through to the base detector. The spawn waits until the login request emits true.
        if (likeAnimations.size <= 5) {
            RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipLike).subscribe(Consumer {
                if (it) {
                    spawnLikeAnimation(e)
                }
            })
            return true
        }
        return super.onDoubleTap(e)
    }

    fun refreshPlayback() {
        getPresenter().onPlay()
    }

    private class FacebookShareCallback(private val progressDialog: ProgressDialogHelper,
                                        private val tweetId: String,
                                        private val videoTweetType: String?,
                                        private val shareParams: ShareParams,
                                        val fragment: VideoContentFragment) :
            TweetShareHelper.ShareCallback {
        override fun onResult(success: Boolean) {
            // Dismisses the progress dialog whatever the result, then shares to Facebook only
            // while the fragment's activity is still alive.
            progressDialog.dismiss()
            if (ActivityUtils.isActivityAlive(fragment.activity))
                ShareManager2.shareTweet(fragment.activity, tweetId, ShareType.TYPE_FACEBOOK.typeId,
                        videoTweetType, shareParams)
        }
    }

    private class WhatsappShareCallback(private val progressDialog: ProgressDialogHelper,
                                        private val repost: TweetBean?,
                                        private val videoAuthorName: String?,
                                        private val videoAuthorId: Long?,
                                        private val videoAuthorAvatar: String?,
                                        private val videos: List<String>,
                                        private val shareParams: ShareParams,
                                        private val tweetId: String,
                                        private val videoTweetType: String?,
                                        private val activity: FragmentActivity?,
                                        private val fragment: VideoContentFragment) :
            TweetShareHelper.ShareCallback {
        /**
         * Whatever the result, it dismisses progress and opens a download dialog for the videos.
         * Only after the download succeeds are the file paths added to the share extras and the
         * tweet shared to WhatsApp.
         */
        override fun onResult(success: Boolean) {
            progressDialog.dismiss()
            val dialog = DownloadShareDialog.newInstance(repost?.tweetId,
                    videoAuthorName, videoAuthorId, videoAuthorAvatar, videos,
                    object : DownloadShareDialog.ShareCallback {
                        override fun onSuccess(paths: List<String>) {
                            shareParams.extra?.run {
                                putStringArrayList("extra_key_files_path", ArrayList(paths))
                            }
                            ShareManager2.shareTweet(fragment.activity, tweetId, ShareType.TYPE_WHATSAPP.typeId,
                                    videoTweetType, shareParams)
                        }

                        override fun onFailure(msg: String) {
                            ToastUtils.showToast(ResourceUtils.getFormattedString(R.string.share_fail,
                                    ResourceUtils.getString3(R.string.whatsapp)))
                        }
                    },
                    false,
                    TweetTrendLogBean(fragment.page, "-1", fragment.getTweet()?.grade, fragment.getTweet()?.rInfo, null),
                    fragment.buildLogParams() as Map<String, Any>,
                    fragment.page)
            // The dialog is shown only while the captured activity is alive and newInstance
            // returned a dialog.
            if (ActivityUtils.isActivityAlive(activity) && dialog != null)
                dialog.showAllowingStateLoss(fragment.childFragmentManager, DownloadShareDialog::class.java.simpleName)
        }
    }

    private fun spawnLikeAnimation(e: MotionEvent): Boolean {
        val animationView = LottieAnimationView(context)
        // One random index in 0..5 picks both the tilt and the scale. Example: index 2 gives 10
        // degrees at scale 0.7, a view about 241.5dp square, placed so its centre sits near the
        // touch and 10dp above it.
        val idx = (Math.random() * rotationAngles.size).toInt()
        animationView.run {
            pivotX = e.x
            pivotY = e.y - DimenUtils.dpToPx(10f)
            rotation = rotationAngles[idx]
            scale = scaleFactors[idx]
            x = e.x - DimenUtils.dpToPx(345f) / 2 * scaleFactors[idx]
            y = e.y - DimenUtils.dpToPx(10f) - DimenUtils.dpToPx(345f) / 2 * scaleFactors[idx]
            setAnimation("lottie/like/anim.json")
            imageAssetsFolder = "lottie/like/images"
            likeAnimations.add(this)
        }
        innerLayout?.addView(animationView, DimenUtils.dpToPx(345f * scaleFactors[idx]),
                DimenUtils.dpToPx(345f * scaleFactors[idx]))
        // End and cancel both remove the view from the layout and from likeAnimations, but only if
        // it has stopped and is still attached, so the view is not removed twice.
        animationView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {
                if (!animationView.isAnimating && innerLayout?.indexOfChild(animationView) != -1) {
                    innerLayout?.removeView(animationView)
                    likeAnimations.remove(animationView)
                }
            }

            override fun onAnimationStart(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                if (!animationView.isAnimating && innerLayout?.indexOfChild(animationView) != -1) {
                    innerLayout?.removeView(animationView)
                    likeAnimations.remove(animationView)
                }
            }

        })
        animationView.playAnimation()
        // After the animation starts, the presenter's onPause is called; the returned false is not
        // used by onDoubleTap.
        getPresenter().onPause()
        return false
    }

    companion object Factory {

        /**
         * Packs the tweet id, container type, log bean and auto-play flag into the fragment's
         * arguments under fixed keys.
         */
        fun newInstance(tweetId: String?, containerType: String?,
                        trendLogBean: TweetTrendLogBean?, autoPlay: Boolean): Fragment {
            return VideoContentFragment().apply {
                arguments = Bundle().also {
                    it.putString("sm_id", tweetId)
                    it.putParcelable("key_tweet_log_params", trendLogBean)
                    it.putString("container_type", containerType)
                    it.putBoolean("auto_play", autoPlay)
                }
            }
        }
    }

}
