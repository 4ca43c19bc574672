/*
 * Floating mini-player bubble that shows the current track's avatar inside a progress ring, with
 * play/pause, skip-next, say-hi and playlist controls. It builds a FloatPlayerPresenter in init
 * and passes itself as that presenter's FloatViewListener, so the overrides here are how the
 * presenter updates the avatar, button icon, ring, loading spinner and cover rotation. Clicks on
 * the four controls go through one onClick dispatcher to the presenter, or open the play manager
 * screen. Each attach to a window refreshes the presenter, and each detach pauses it and cancels
 * the say-hi animation.
 */
package com.lorrenia.quasato.playmanager.ui.floatview

import android.animation.Animator
import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.lorrenia.common.view.HorizontalExpandableLayout
import com.lorrenia.common.view.floating.FloatView
import com.lorrenia.common.view.floating.FloatViewManager
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.isContextValid
import com.lorrenia.framework.utils.extensions.startSelfRotate
import com.lorrenia.framework.utils.extensions.stopSelfRotate
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.view.RingProgressBar

class FloatingPlayerView(context: Context) :
        FloatView(context, null),
        View.OnClickListener,
        FloatPlayerPresenter.FloatViewListener {

    private val containerView: View
    private val contentView: HorizontalExpandableLayout
    private val progressRing: RingProgressBar
    private val headLayout: View
    private val headImage: ImageView
    private val controlView: ViewGroup
    private val startButton: ImageView
    private val nextButton: ImageView
    private val sayHiView: LottieAnimationView
    private val playListButton: ImageView
    private val loadingBar: ProgressBar

    override fun setLiked(liked: Boolean) {

    }


    private val presenter: FloatPlayerPresenter

    init {
        // Forces left-to-right layout so the head and control positions do not mirror under
        // right-to-left locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        View.inflate(context, R.layout.player_floating_view, this)
        containerView = findViewById(R.id.container_view)
        contentView = findViewById(R.id.content_view)
        progressRing = findViewById(R.id.rpb_progress)
        headLayout = findViewById(R.id.rl_head)
        headImage = findViewById(R.id.img_head)
        controlView = findViewById(R.id.control_view)
        startButton = findViewById(R.id.start)
        nextButton = findViewById(R.id.next_start)
        sayHiView = findViewById(R.id.lav_say_hi)
        playListButton = findViewById(R.id.play_list)
        progressRing.setRingColors(ResourceUtils.getColor2(R.color.white), ResourceUtils.getColor2(R.color.st_pink))
        loadingBar = findViewById(R.id.pb_loading)
        // SRC_IN keeps the spinner's shape but paints it opaque white.
        loadingBar.indeterminateDrawable.setColorFilter(0xffffffff.toInt(), PorterDuff.Mode.SRC_IN)
        // All four controls share this view as their listener, and onClick tells them apart by
        // view id.
        startButton.setOnClickListener(this)
        nextButton.setOnClickListener(this)
        sayHiView.setOnClickListener(this)
        playListButton.setOnClickListener(this)

        presenter = FloatPlayerPresenter(this)
    }

    fun setDragging(dragging: Boolean) {
        contentView.setDragging(dragging)
    }

    fun collapseContent() {
        contentView.collapse()
    }

    /**
     * Returns true only when the content was hidden and this call expanded it, and false if it was
     * already showing.
     */
    fun expandContent(): Boolean {
        if (!contentView.isContentVisible) {
            contentView.expand()
            return true
        }
        return false
    }

    override fun getContentView(): View {
        // Only the head layout, not the whole bubble, is handed to FloatView as the content view.
        return headLayout
    }

    override fun getMagnetView(): View {
        return containerView
    }

    fun stopSayHiAnimation() {
        sayHiView.cancelAnimation()
    }

    /**
     * When playing, the avatar comes from the item's recording user, so a null item or missing
     * link passes a null URL. The button icon is read from the player controller's
     * isPlaybackActive rather than from this flag. Any non-playing state hides the whole floating
     * view.
     */
    override fun setPlayState(playing: Boolean, item: PlayerItem?) {
        if (playing) {
            val url = item?.recordings?.user?.avatar
            setAvatar(url)
            setPlayButtonState(QuasaToPlayerController.getInstance().isPlaybackActive)
        } else {
            FloatViewManager.hide(true)
        }
    }

    override fun setAvatar(s: String?) {
        // Skips loading when the image's context is no longer valid, so Glide is not started for a
        // finished context.
        if (headImage.context.isContextValid()) {
            GlideSdk.with(headImage)
                    .load(s).transform(CircleCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.singer_place_holder)
                    .into(headImage)
        }
    }

    override fun setPlayButtonState(playing: Boolean) {
        if (playing) {
            startButton.setImageResource(R.drawable.icon_miniplayer_pause_black)
        } else {
            startButton.setImageResource(R.drawable.icon_miniplayer_play_black)
        }
    }

    val COVER_ROTATE_ANI_DURATION = 6000L

    override fun showPauseIcon() {
        headImage.startSelfRotate(COVER_ROTATE_ANI_DURATION)
    }

    override fun showPlayIcon() {
        headImage.stopSelfRotate()
    }

    /**
     * The spinner appears only if loading lasts 500 ms, so short buffering shows nothing. handler
     * is null while the view is detached, and then no runnable is posted. Ending loading cancels
     * any pending show and hides the bar.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            handler?.postDelayed(showLoadingRunnable, 500)
        } else {
            handler?.removeCallbacks(showLoadingRunnable)
            loadingBar.visibility = View.INVISIBLE
        }
    }

    // 延迟显示缓冲动画
    private val showLoadingRunnable = object : Runnable {
        override fun run() {
            loadingBar.visibility = View.VISIBLE
        }
    }

    override fun onSayHello(mediaEntity: PlayerItem) {
        // Clicking is turned off for the length of the animation, so repeated taps cannot send the
        // like event again.
        sayHiView.isClickable = false
        presenter.onTrackLikeEvent(mediaEntity)
        sayHiView.playAnimation()
        sayHiView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Both end and cancel remove every animator listener on the view and make it clickable
            // again. Cancelling the animation on detach therefore also restores clicks.
            override fun onAnimationEnd(animation: Animator?) {
                sayHiView.removeAllAnimatorListeners()
                sayHiView.isClickable = true
            }

            override fun onAnimationCancel(animation: Animator?) {
                sayHiView.removeAllAnimatorListeners()
                sayHiView.isClickable = true
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing the presenter and cancelling the say-hi animation on detach stop updates and
        // animation while the view is off screen.
        presenter.onPause()
        stopSayHiAnimation()
    }

    override fun setProgress(progress: Float) {
        // Converts a 0..1 fraction to a whole percent, truncating: 0.375 becomes 37.
        progressRing.setProgressAnimated((progress * 100).toInt(), false)
    }

    fun resumePresenter() {
        presenter.onAvatarClicked()
    }

    fun pausePresenter() {
        presenter.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.start -> presenter.onPlayPauseClicked()
            R.id.next_start -> presenter.onSkipNext()
            R.id.lav_say_hi -> presenter.onHelloClicked()
            // Opens the play manager from whichever activity StateManager reports as current.
            R.id.play_list -> PlayManagerActivity.launch(StateManager.getInstance().currentActivity)
            else -> {
            }
        }
    }
}
