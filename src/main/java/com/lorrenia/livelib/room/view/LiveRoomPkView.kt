/*
 * Draws the two-sided PK battle overlay of a live room: two video panels, avatars and nicknames, a
 * score bar, a countdown, punishment sticker buttons, and the ready, gift and result animations.
 * The constructor inflates the layout and resolves the left and right views, swapping them under
 * right-to-left layouts. It then sizes the overlay to the video window rectangle and wires the
 * click handlers. A host drives the view through public calls such as showCountdown,
 * playReadyAnim, updateScores, showRoundEnd and showResult. Whenever PkManager reports the live
 * switch on and self is not the live opponent, scores, user infos and gift seats are swapped
 * before display. The view owns its Rx subscriptions and the punish props dialog, and both are
 * torn down through release.
 */
package com.lorrenia.livelib.room.view

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.setHeight
import com.lorrenia.framework.utils.ext.setMarginTop
import com.lorrenia.framework.utils.ext.showSafely
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.live.module.gift.svga.SvgaFileLoader
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LivePkAnchorSticker
import com.lorrenia.livelib.bean.LivePkSegmentUserInfo
import com.lorrenia.livelib.cache.LivePrefs
import com.lorrenia.livelib.event.ShowUserCardEvent
import com.lorrenia.livelib.props.LivePkPropsHelper
import com.lorrenia.livelib.room.dialog.PkTopGiftDialog
import com.lorrenia.livelib.room.pk.PkSoundPlayer
import com.lorrenia.livelib.room.pk.PkViewUtil
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.pk.dialog.PunishPropsDialog
import com.lorrenia.livelib.room.pk.event.LivePkPropsDownloadEvent
import com.lorrenia.livelib.room.helper.DisplayHeightUtils
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.PropsManager
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveUserModel
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.framework.utils.date.DateFormatUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.jetbrains.anko.backgroundResource

/**
 * Serves as the PropsDownloader callback for the downloads started in setAndDownloadProps; only
 * onSuccess acts on the result.
 */
class LiveRoomPkView : RelativeLayout, PropsDownloader.DownloadCallback {
    private lateinit var pkRootLayout: LinearLayout

    private lateinit var giftLayout: FrameLayout
    private lateinit var giftSvga: SVGAImageView

    private lateinit var readyAnim: LottieAnimShowOnView
    private lateinit var resultSvga: SVGAImageView
    private lateinit var progressBar: LinearLayout
    private lateinit var scoreLayout: LivePkScoreLayout
    private lateinit var leftVideoView: LiveRoomPkVideoView
    private lateinit var rightVideoView: LiveRoomPkVideoView
    private lateinit var leftAvatar: ImageView
    private lateinit var rightAvatar: ImageView
    private lateinit var leftNickname: TextView
    private lateinit var rightNickname: TextView
    private lateinit var leftUserLayout: ViewGroup
    private lateinit var rightUserLayout: ViewGroup
    private lateinit var leftPropsView: ImageView
    private lateinit var rightPropsView: ImageView
    private lateinit var matchInfoLayout: LinearLayout
    private lateinit var countdownLayout: LinearLayout
    private lateinit var countdownText: TextView
    private lateinit var countdownFlag: ImageView
    private lateinit var roundEndFlag: RelativeLayout
    private lateinit var punishTip: TextView
    private lateinit var countdownAnim: LottieAnimationView

    /**
     * Both EnterAnimListener instances share this counter. The slide-out is scheduled only when it
     * reaches exactly 2, that is, after the left and right enter animations have both ended.
     */
    private var enterCount = 0
    /**
     * Both ExitAnimListener instances share this counter. The match info hides only when it
     * reaches exactly 2.
     */
    private var exitCount = 0

    /**
     * addSubscription creates this lazily and disposeSubscriptions sets it back to null, so any
     * subscription added after release goes into a fresh composite.
     */
    private var subscriptions: CompositeDisposable? = null
    /**
     * Kept so that showRoundEnd and release can dismiss the dialog and setPunishPropsData can pass
     * it rival stickers while it is attached.
     */
    private var rankDialog: PunishPropsDialog? = null
    /**
     * The last option picked in PunishPropsDialog. It is passed to the next newInstance, so a
     * reopened dialog starts on the same choice.
     */
    private var dialogIndex = 0
    private var countdownListener: CountdownFinishListener? = null
    /**
     * Fixed at construction. It positions the overlay layers and sets the distance slideUp moves.
     */
    private val displayRect: Rect

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, fullScreen: Boolean) : super(context, attrs, defStyle) {
        // Inflates with attachToRoot true, so the findViewById calls below search the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.live_room_pk_layout, this, true)
        pkRootLayout = findViewById(R.id.llyt_live_pk_root)
        giftLayout = findViewById(R.id.live_pk_play_gift_layout)
        giftSvga = findViewById(R.id.live_pk_play_gift_layout_svga)
        readyAnim = findViewById(R.id.live_pk_readay_anim)
        resultSvga = findViewById(R.id.live_pk_result_svga)
        progressBar =  findViewById(R.id.llyt_pk_progress_bar)
        scoreLayout =  findViewById(R.id.live_pk_layout)
        // Right-to-left layouts swap the left and right views
        if(ResourceUtils.isLayoutRtl()){
            leftVideoView =  findViewById(R.id.live_room_pk_video_view_right)
            rightVideoView =  findViewById(R.id.live_room_pk_video_view_left)
            leftAvatar =  findViewById(R.id.img_pk_right_user)
            rightAvatar =  findViewById(R.id.img_pk_left_user)
            // Nickname gravity is set only in this branch; the non-RTL branch keeps the gravity
            // from the layout.
            leftNickname =  findViewById<TextView>(R.id.txt_pk_right_user).apply { gravity=Gravity.START }
            rightNickname =  findViewById<TextView>(R.id.txt_pk_left_user).apply { gravity=Gravity.END }
            leftUserLayout =  findViewById(R.id.pk_right_user_layout)
            rightUserLayout =  findViewById(R.id.pk_left_user_layout)
            leftPropsView =  findViewById(R.id.live_pk_props_view_right)
            rightPropsView =  findViewById(R.id.live_pk_props_view_left)
        }else{
            leftVideoView =  findViewById(R.id.live_room_pk_video_view_left)
            rightVideoView =  findViewById(R.id.live_room_pk_video_view_right)
            leftAvatar =  findViewById(R.id.img_pk_left_user)
            rightAvatar =  findViewById(R.id.img_pk_right_user)
            leftNickname =  findViewById(R.id.txt_pk_left_user)
            rightNickname =  findViewById(R.id.txt_pk_right_user)
            leftUserLayout =  findViewById(R.id.pk_left_user_layout)
            rightUserLayout =  findViewById(R.id.pk_right_user_layout)
            leftPropsView =  findViewById(R.id.live_pk_props_view_left)
            rightPropsView =  findViewById(R.id.live_pk_props_view_right)
        }


        matchInfoLayout =  findViewById(R.id.llyt_pk_match_info)
        countdownLayout =  findViewById(R.id.llyt_pk_countdown)
        countdownText =  findViewById(R.id.txt_pk_countdown)
        countdownFlag =  findViewById(R.id.live_iv_countdown_flag)
        roundEndFlag =  findViewById(R.id.live_rlyt_pk_round_end_flag)
        punishTip =  findViewById(R.id.txt_pk_countdown_punishing_tip)
        hideRoundEndFlag()

        countdownAnim = findViewById(R.id.count_down_anim)

        // Makes the countdown Lottie view a square 80% of the screen width. For example, a 1080 px
        // wide screen gives 864 x 864.
        val layoutParams = countdownAnim.layoutParams
        layoutParams.height = (ScreenUtils.getScreenWidth() * 0.8).toInt()
        layoutParams.width = layoutParams.height
        countdownAnim.layoutParams = layoutParams


        // fullScreen selects the anchor window rectangle. Otherwise the audience rectangle is
        // computed from the screen width and the available display height.
        displayRect = if (fullScreen) {
            PkViewUtil.calcAnchorWindowRect(context)
        } else {
            PkViewUtil.calcAudienceWindowRect(ScreenUtils.getScreenWidth(), DisplayHeightUtils.getAvailableHeight(context))
        }
        // The root, gift and result layers all take the rectangle's top and height so they line up
        // with the video area; the progress bar takes only the top margin.
        pkRootLayout.setMarginTop(displayRect.top)
        pkRootLayout.setHeight(displayRect.height())
        giftLayout.setMarginTop(displayRect.top)
        giftLayout.setHeight(displayRect.height())
        progressBar.setMarginTop(displayRect.top)
        resultSvga.setMarginTop(displayRect.top)
        resultSvga.setHeight(displayRect.height())

        // The left panel is bound to the opponent's info and the right panel to self. Tapping
        // either panel posts a user card event for that user.
        leftVideoView.showUserInfo = PkManager.instance.getOpponentUserInfoForLive()
        leftVideoView.setOnClickListener {
            updateUserInfos(PkManager.instance.getOpponentUserInfoForLive())
        }
        leftVideoView.mCallback = object :LiveRoomPkVideoView.Callback{
            // Opens the player detail deep link for the tapped uid.
            override fun onUserClick(uid: Long) {
                DeepLinkHandler.openUrl(context,SmLinks.builder.playerDetail(uid.toString()))
            }

            override fun onGiftSeatClick() {
                // The left video holds the opponent, yet its gift seat opens the rank list for
                // getOwnLiveId. The right side uses getOpponentRoomId.
                showRankAndLog(PkManager.instance.getOwnLiveId())
            }

        }
        rightVideoView.showUserInfo = PkManager.instance.getSelfUserInfoForLive()
        rightVideoView.setOnClickListener {
            updateUserInfos(PkManager.instance.getSelfUserInfoForLive())
        }
        rightVideoView.mCallback = object :LiveRoomPkVideoView.Callback{
            override fun onUserClick(uid: Long) {
                DeepLinkHandler.openUrl(context,SmLinks.builder.playerDetail(uid.toString()))
            }

            override fun onGiftSeatClick() {
                showRankAndLog(PkManager.instance.getOpponentRoomId())
            }

        }


        // For an anchor, one props button opens the punish sticker panel and the other shows a
        // guide popup; which side gets which depends on whether the peer live id equals this
        // room's live id. For an audience, both buttons open the panel.
        if (LiveRoomState.instance.isAnchor) {
            val peerLiveId = PkManager.instance.getPeerLiveId()
            val ownLiveId: Long? = LiveRoomState.instance.liveId

            // A null own live id takes the same branch as a mismatch: the left button opens the
            // panel and the right shows popup type 2. A match reverses this, and the left button
            // shows popup type 1.
            if (ownLiveId == null || peerLiveId != ownLiveId) {
                leftPropsView.setOnClickListener {
                    showPunishStickerIfAllowed()
                }
                rightPropsView.setOnClickListener {
                    showTipPopup(rightPropsView, false)
                    logPunishSticker()
                }
            } else {
                leftPropsView.setOnClickListener {
                    showTipPopup(leftPropsView, true)
                    logPunishSticker()
                }
                rightPropsView.setOnClickListener {
                    showPunishStickerIfAllowed()
                }
            }
        } else {
            leftPropsView.setOnClickListener {
                showPunishStickerIfAllowed()
            }
            rightPropsView.setOnClickListener {
                showPunishStickerIfAllowed()
            }
        }

        // Binds both video panels to their users before the view is first shown.
        showPkUi()
        requestLayout()

    }

    /**
     * Used by both gift seat taps. Opens the top gift rank dialog for the given id and records a
     * show event.
     */
    private fun showRankAndLog(anchorUid: Long) {
        showRankList(anchorUid)
        logEvent("pk_top_rank_show")
    }

    private fun showRankList(anchorUid: Long) {
        // When the context is not an Activity, no dialog is shown.
        if (context is Activity) {
            val dialogScoreHolder = PkTopGiftDialog(context as Activity, anchorUid)
            dialogScoreHolder.show2()
        }
    }
    /**
     * Sets isAnchor on the passed object itself, so the caller's UserInfo changes too. A null info
     * posts nothing; the 4 is forwarded with the event as is.
     */
    private fun updateUserInfos(userInfo: UserInfo?) {
        if (userInfo != null) {
            userInfo.isAnchor = true
            RxBus.getDefault().post(ShowUserCardEvent(userInfo, 4))
        }
    }

    /**
     * Tears down everything the view started. It clears the countdown listener so no later
     * animation end notifies the host, cancels all animations, and detaches the video panel
     * callbacks.
     */
    fun release() {
        LogUtils.i("LiveRoomPkView", "destroy")
        countdownListener = null
        readyAnim.cancelAnimation()
        giftSvga.stopAnimation(true)

        leftUserLayout.clearAnimation()
        rightUserLayout.clearAnimation()

        countdownAnim.cancelAnimation()

        leftVideoView.mCallback = null
        rightVideoView.mCallback = null

        // Dismisses only an attached dialog. dismissAllowingStateLoss avoids the state-loss
        // exception if the activity has already saved its state.
        rankDialog?.let {
            if (it.isAdded) {
                it.dismissAllowingStateLoss()
            }
        }
        LivePkPropsHelper.clearDownloads()
        // Disposing stops any pending result avatar load and props database lookup, so their
        // callbacks no longer reach this view.
        disposeSubscriptions()
    }

    /**
     * Resets the score bar and decides which panel gets the side flag passed to bindUser.
     */
    private fun showPkUi() {
        scoreLayout.reset()
        val isOnRight: Boolean
        if (PkManager.instance.isLiveSwitchOn) {
            val ownLiveId = PkManager.instance.getOwnLiveId()
            val creatorUid = LiveRoomState.instance.creatorUid
            // toLongOrNull gives null for a missing or non-numeric creatorUid, and isOnRight is
            // then false.
            isOnRight = ownLiveId == creatorUid?.toLongOrNull()
        } else {
            isOnRight = PkManager.instance.isSelfLiveOpponent()
        }
        // The left panel gets isOnRight and the right panel its negation, so exactly one of the
        // two is flagged.
        leftVideoView.bindUser(true, isOnRight, PkManager.instance.getOpponentUserInfoForLive())
        rightVideoView.bindUser(false, !isOnRight, PkManager.instance.getSelfUserInfoForLive())
    }

    /**
     * Passes playAnim = true, which reaches scoreLayout as false; onScoreUpdate passes the
     * opposite.
     */
    fun updateScores(leftScore: Long, rightScore: Long) {
        updateScoreLayout(true, leftScore, rightScore)
    }

    fun onScoreUpdate(timestamp: Long, progress: Long, leftScore: Long, rightScore: Long) {
        updateScoreLayout(false, leftScore, rightScore)
    }

    private fun updateScoreLayout(playAnim: Boolean, leftScore: Long, rightScore: Long) {
        // A 0:0 pair is dropped, so the bar keeps its current values instead of being set to zero
        // by this path.
        if (leftScore == 0L && rightScore == 0L) {
            return
        }
        // This is the same swap condition used in setUserInfos and setRankList, so each score
        // stays beside its user. toInt keeps only the low 32 bits, so values above Int.MAX_VALUE
        // wrap.
        if (PkManager.instance.isLiveSwitchOn && !PkManager.instance.isSelfLiveOpponent()) {
            scoreLayout.updateScores(!playAnim, rightScore.toInt(), leftScore.toInt())
        } else {
            scoreLayout.updateScores(!playAnim, leftScore.toInt(), rightScore.toInt())
        }
    }

    fun setCountdownText(seconds: Long) {
        // Converts seconds to milliseconds for formatDuration.
        countdownText.text = DateFormatUtils.formatDuration(seconds * 1000)
    }

    fun playCountdown(seconds: Long) {
        // Nothing happens if the animation is already running, or if zero seconds
        // remain.
        if (countdownAnim.isAnimating() || seconds == 0L) {
            return
        }
        // With fewer than 9 seconds left, start the animation partway through
        if (seconds < 9) {
            // For 1 to 8 seconds, the start frame moves later as time runs out. With maxFrame 90,
            // offsetValue is 10, and 5 seconds give (9 - 5) * 11.2 = 44.8, so the start frame is
            // 44.
            val maxFrame = countdownAnim.maxFrame
            val offsetValue = maxFrame / 9L
            countdownAnim.setMinFrame(((9L - seconds) * (offsetValue + 1.2)).toInt())
        } else {
            // Resetting to frame 0 is needed because setMinFrame persists and a previous short
            // countdown may have raised it.
            countdownAnim.setMinFrame(0)
        }
        countdownAnim.playAnimation()
    }

    /**
     * Swaps the countdown flag for the punishing tip. showRoundEnd reads the tip's visibility to
     * tell whether the round end is already shown.
     */
    private fun showRoundEndFlag() {
        punishTip.visibility = View.VISIBLE
        countdownFlag.visibility = View.GONE
    }

    /**
     * Called from the constructor, so the view starts with the flag shown and the tip hidden.
     */
    private fun hideRoundEndFlag() {
        punishTip.visibility = View.GONE
        countdownFlag.visibility = View.VISIBLE
    }

    /**
     * Starts the gift SVGA and the slide-in of both user layouts together.
     */
    fun showCountdown() {
        showGiftSvga()
        animateUserLayoutsIn()
    }

    /**
     * countdownListener is read only when the animation ends, so a listener set during the run is
     * still notified; after release it is null and nothing is notified.
     */
    fun playReadyAnim() {
        readyAnim.show = true
        readyAnim.setVisibility(View.VISIBLE)
        readyAnim.playAnimation()
        readyAnim.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                readyAnim.show = false
                readyAnim.setVisibility(View.GONE)
                countdownListener?.onCountdownFinished()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
    }


    /**
     * Shows the match info, then slides both user layouts in. Each layout turns visible when its
     * animation starts.
     */
    fun animateUserLayoutsIn() {
        matchInfoLayout.setVisibility(View.VISIBLE)
        val animLeft = AnimationUtils.loadAnimation(context, R.anim.live_pk_left_user_layout_enter)
        val animRight = AnimationUtils.loadAnimation(context, R.anim.live_pk_right_user_layout_enter)
        animLeft.setAnimationListener(EnterAnimListener(leftUserLayout))
        animRight.setAnimationListener(EnterAnimListener(rightUserLayout))
        leftUserLayout.startAnimation(animLeft)
        rightUserLayout.startAnimation(animRight)
    }

    /**
     * Shows the gift SVGA view; the callback's c() override hides it again, and the other
     * overrides do nothing.
     */
    private fun showGiftSvga() {
        giftSvga.visibility = View.VISIBLE
        giftSvga.c()
        giftSvga.callback = object : SVGACallback {
            override fun c() {
                giftSvga.visibility = View.GONE
            }

            override fun d() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun f() {
            }
        }
    }

    /**
     * Only the start and end callbacks act; the end increments the counter shared with the other
     * side.
     */
    inner class EnterAnimListener(private val userLayoutView: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            userLayoutView.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation) {
            enterCount++
            if (enterCount == 2) {
                // Posted on this view, so it runs 2500 ms after the second enter animation ends.
                postDelayed(Runnable { animateUserLayoutsOut() }, 2500L)
            }
        }

        override fun onAnimationRepeat(animation: Animation) {

        }

    }

    private fun animateUserLayoutsOut() {
        val animLeft = AnimationUtils.loadAnimation(context, R.anim.live_pk_left_user_layout_exit)
        val animRight = AnimationUtils.loadAnimation(context, R.anim.live_pk_right_user_layout_exit)
        animLeft.setAnimationListener(ExitAnimListener(leftUserLayout))
        animRight.setAnimationListener(ExitAnimListener(rightUserLayout))
        leftUserLayout.startAnimation(animLeft)
        rightUserLayout.startAnimation(animRight)
    }

    /**
     * Hides its own layout when its exit animation ends and counts toward the pair.
     */
    inner class ExitAnimListener(private val userLayoutView: View) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            userLayoutView.setVisibility(View.GONE)
            exitCount++
            if (exitCount == 2) {
                // Once both layouts have slid out, the whole match info container hides 200 ms
                // later.
                postDelayed(Runnable { matchInfoLayout.setVisibility(View.GONE) }, 200L)
            }
        }

        override fun onAnimationRepeat(animation: Animation) {
        }

    }

    /**
     * Shows the battle UI. In punish sticker mode, it also switches the countdown background and
     * reveals both props buttons.
     */
    fun showPkUiAndStart() {
        pkRootLayout.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        if (LiveRoomState.instance.isPunishStickerOpen) {
            countdownLayout.backgroundResource = R.drawable.live_pk_countdown_props_mode_bg
            countdownFlag.visibility = View.GONE
            leftPropsView.visibility = View.VISIBLE
            rightPropsView.visibility = View.VISIBLE

            // The sticker panel opens automatically only for an anchor when both the saved
            // preference and the room flag are set.
            if (LiveRoomState.instance.isAnchor
                    && LivePrefs.isAnchorTaskCompleteAutoShow
                    && LiveRoomState.instance.isAutoShowStickerPanel) {
                showPunishSticker()
            }
        }
    }

    fun showRoundEnd() {
        // A visible punish tip means showRoundEndFlag has already run, so repeated calls do
        // nothing.
        if (punishTip.visibility == View.VISIBLE) {
            return
        }
        pkRootLayout.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        // Hides the props buttons and restores the plain countdown background, ending punish
        // sticker mode for this round.
        countdownLayout.visibility = View.VISIBLE
        showRoundEndFlag()
        roundEndFlag.visibility = View.VISIBLE
        countdownLayout.backgroundResource = R.drawable.live_pk_countdown_bg
        leftPropsView.visibility = View.GONE
        rightPropsView.visibility = View.GONE

        rankDialog?.let {
            if (it.isAdded) {
                it.dismissAllowingStateLoss()
            }
        }
    }

    fun showCountdownLayout() {
        countdownLayout.visibility = View.VISIBLE
    }

    /**
     * Swaps the sides under the same condition as the scores. A null info leaves that side's
     * nickname and avatar unchanged.
     */
    fun setUserInfos(leftUserInfo: UserInfo?, rightUserInfo: UserInfo?) {
        var leftUserInfo = leftUserInfo
        var rightUserInfo = rightUserInfo
        if (PkManager.instance.isLiveSwitchOn && !PkManager.instance.isSelfLiveOpponent()) {
            val temp = rightUserInfo
            rightUserInfo = leftUserInfo
            leftUserInfo = temp
        }
        if (leftUserInfo != null) {
            leftNickname.setText(leftUserInfo.nickName)
            // Loads the avatar circle-cropped, with default_head shown while loading and on error;
            // dontAnimate turns off Glide's transition.
            GlideApp.with(context).load(leftUserInfo.profile_image).placeholder(R.drawable.default_head).error(R.drawable.default_head).circleCrop().dontAnimate().into(leftAvatar)
        }
        if (rightUserInfo != null) {
            rightNickname.setText(rightUserInfo.nickName)
            GlideApp.with(context).load(rightUserInfo.profile_image).placeholder(R.drawable.default_head).error(R.drawable.default_head).circleCrop().dontAnimate().into(rightAvatar)
        }
    }

    /**
     * Updates the scores with playAnim true and sets draw, winner and loser flags on both panels
     * in every case. The result animation and sound play only when notifyAudience is true or the
     * build is a debug build.
     */
    fun showResult(winnerId: Long, leftScore: Long, rightScore: Long, isDraw: Boolean, notifyAudience: Boolean) {

        updateScoreLayout(true, leftScore, rightScore)
        if (isDraw) {
            if (notifyAudience || AppConfig.isDebug()) {
                loadResultSvga("live_pk_tie.svga")
                PkSoundPlayer.playEffect(3)
            }
            leftVideoView.showDrawFlag()
            rightVideoView.showDrawFlag()
        } else {
            // A winner equal to the peer live id marks the left panel the winner. Any other id,
            // including one matching neither side, marks the right panel.
            if (winnerId == PkManager.instance.getPeerLiveId()) {
                leftVideoView.showWinnerFlag()
                rightVideoView.showLoseFlag()
            } else {
                leftVideoView.showLoseFlag()
                rightVideoView.showWinnerFlag()
            }

            if (notifyAudience || AppConfig.isDebug()) {
                if (PkManager.instance.isLiveSwitchOn) {
                    // isOnRight is derived as in showPkUi. Victory plays when isOnRight and the
                    // winner is the peer live id, or when not isOnRight and the winner is the
                    // opponent live id. Every other combination plays the lose animation.
                    val isOnRight = PkManager.instance.getOwnLiveId() == LiveRoomState.instance.creatorUid?.toLongOrNull()
                    if (isOnRight && winnerId == PkManager.instance.getPeerLiveId()
                            || !isOnRight && winnerId == PkManager.instance.getOpponentLiveId()) {
                        loadResultSvga("live_pk_victory.svga")
                        PkSoundPlayer.playEffect(1)
                    } else {
                        loadResultSvga("live_pk_lose.svga")
                        PkSoundPlayer.playEffect(2)
                    }
                } else {
                    // Without the live switch, isSelfLiveOpponent takes the place of isOnRight in
                    // the same rule.
                    val isAudience = PkManager.instance.isSelfLiveOpponent()
                    if (isAudience && winnerId == PkManager.instance.getPeerLiveId()
                            || !isAudience && winnerId == PkManager.instance.getOpponentLiveId()) {
                        loadResultSvga("live_pk_victory.svga")
                        PkSoundPlayer.playEffect(1)
                    } else {
                        loadResultSvga("live_pk_lose.svga")
                        PkSoundPlayer.playEffect(2)
                    }
                }
            }
        }
    }

    /**
     * Loads the room creator's avatar as a rounded bitmap, then plays the named result SVGA with
     * it. The subscription is tracked so release can cancel it.
     */
    private fun loadResultSvga(url: String) {
        val subscription = Observable.create<Bitmap> { emitter ->

            try {
                // submit(200, 200).get() blocks until Glide finishes, so the load runs inside the
                // Observable, whose threads come from RxUtils.applySchedulers.
                val bitmap: Bitmap? = GlideApp.with(context).asBitmap()
                        .load(LiveRoomState.instance.liveModel?.creator?.getProfileImage())
                        .transform(RoundedCorners(DimenUtils.dp2px(100f)))
                        .submit(200, 200).get()
                // Emission is skipped once the subscription has been disposed, for example by
                // release.
                if (!emitter.isDisposed) {
                    // A null bitmap from Glide falls back to the bundled default_head. Only if
                    // that decode also returns null does the stream fail.
                    val result: Bitmap? = bitmap ?: BitmapFactory.decodeResource(resources, R.drawable.default_head)
                    if (result != null) {
                        emitter.onNext(result)
                        emitter.onComplete()
                    } else {
                        emitter.onError(Exception("bitmap is null"))
                    }
                }
            } catch (e: Exception) {
                // A failed load takes the same default_head fallback, rethrowing the original
                // exception only when the fallback decode gives null.
                if (!emitter.isDisposed) {
                    val fallback: Bitmap? = BitmapFactory.decodeResource(resources, R.drawable.default_head)
                    if (fallback != null) {
                        emitter.onNext(fallback)
                        emitter.onComplete()
                    } else {
                        emitter.onError(e)
                    }
                }
            }
        }.compose(RxUtils.applySchedulers()).subscribe(Consumer { bitmap: Bitmap ->
            val roomNumber = LiveRoomState.instance.roomNumber ?: ""
            playResultSvga(url, bitmap, roomNumber)
        }, LogErrorConsumer)
        addSubscription(subscription)
    }

    /**
     * Parses the SVGA and, on completion, injects the avatar and room number before showing it.
     * Exceptions thrown by the parse call itself are caught and logged.
     */
    private fun playResultSvga(url: String, bitmap: Bitmap, number: String) {
        val parser = SvgaFileLoader.getParser()
        try {
            parser.f(url, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // Configures a white, 45 px, fake-bold text paint with a one-pixel white
                    // shadow for the room number.
                    val textPaint = TextPaint()
                    val shadowColor = Color.parseColor("#FFFFFFFF")
                    textPaint.textSize = 45f
                    textPaint.isFakeBoldText = true
                    textPaint.setARGB(255, 255, 255, 255)
                    textPaint.setShadowLayer(1f, 0f, 1f, shadowColor)

                    val dynamicItem = SVGADynamicEntity()
                    // The bitmap and text are bound to the keys img_171 and img_173 in the SVGA's
                    // dynamic entity.
                    dynamicItem.setDynamicImage(bitmap, "img_171")
                    dynamicItem.setDynamicText(number, textPaint, "img_173")
                    resultSvga.setImageDrawable(SVGADrawable(videoItem, dynamicItem))
                    resultSvga.c()
                    resultSvga.visibility = View.VISIBLE
                }

                override fun onError() {
                    LogUtils.e("svga parse error")
                }
            })
        } catch (e: Exception) {
            LogUtils.e("live_pk", e.toString())
        }

    }

    /**
     * Replaces any earlier listener; release sets it back to null.
     */
    fun setCountdownFinishListener(listener: CountdownFinishListener) {
        this.countdownListener = listener
    }

    /**
     * Records a show event with the map built by PkManager under the live_entertainment and
     * popular_live categories.
     */
    private fun logEvent(event: String) {
        val eventMap = PkManager.instance.buildLogMap()
        EventLogger.getInstance().trackShow("live_entertainment", event, "popular_live", eventMap)
    }

    /**
     * Undoes slideUp by setting the vertical translation back to zero.
     */
    fun resetTranslation() {
        ViewCompat.setTranslationY(this, 0f)
    }

    /**
     * Moves the whole view up by the window height plus 28 dp. For example, a 600 px rectangle at
     * density 3 gives -600 - 84 = -684 px.
     */
    fun slideUp(contentHeight: Int) {
        val extraPadding = DimenUtils.dp2px(28f).toFloat()
        val dy = -displayRect.height() - extraPadding
        ViewCompat.setTranslationY(this, dy)
    }

    fun setRankList(list: List<LiveUserModel>?, list2: List<LiveUserModel>?) {
        // Uses the same swap as the scores and user infos, so each gift seat list follows its
        // anchor's panel.
        if (PkManager.instance.isLiveSwitchOn && !PkManager.instance.isSelfLiveOpponent()) {
            leftVideoView.setGiftSeats(list2)
            rightVideoView.setGiftSeats(list)
        } else {
            leftVideoView.setGiftSeats(list)
            rightVideoView.setGiftSeats(list2)
        }
    }

    fun updateSegment(winner: LivePkSegmentUserInfo?, loser: LivePkSegmentUserInfo?, scoreData: LivePkScoreLayout.OnSegmentClickListener?) {
        // Forwards the segment data and click listener straight to the score bar.
        scoreLayout.setSegments(winner, loser, scoreData)
    }

    fun setPunishPropsData(data: List<LivePkAnchorSticker>?) {
        data?.let {
            for (item in data) {
                // A sticker for the peer live id sets the right props icon, and one for the
                // opponent live id sets the left icon. Stickers for any other uid show no icon.
                if (item.uid == PkManager.instance.getPeerLiveId()) {
                    GlideApp.with(context).load(item.iconUrl).transform(com.bumptech.glide.load.resource.bitmap.CircleCrop()).into(rightPropsView)
                } else if (item.uid == PkManager.instance.getOpponentLiveId()) {
                    GlideApp.with(context).load(item.iconUrl).transform(com.bumptech.glide.load.resource.bitmap.CircleCrop()).into(leftPropsView)
                }

                // This match uses the peer user id rather than the live id. Only an anchor looks
                // up and downloads the props.
                if (item.uid == PkManager.instance.getPeerUserId() && LiveRoomState.instance.isAnchor) {
                    val subscribe = PropsManager.loadDbProps(item.propsId)
                            .compose(RxUtils.applySchedulers())
                            .subscribe(Consumer { propsDbModel: PropsDbModel -> setAndDownloadProps(propsDbModel) }, PunishPropsFallback(item, this))

                    addSubscription(subscribe)
                }
            }
        }
        // Runs even when data is null, so an attached dialog can receive null.
        rankDialog?.let {
            if (it.isAdded) {
                it.updateRivalStickers(data)
            }
        }
    }

    /**
     * Internal so PunishPropsFallback can call it. It stores the props in PkManager and downloads
     * them only when not already present, with this view as the callback.
     */
    internal fun setAndDownloadProps(props: PropsDbModel) {
        PkManager.instance.setRankData(props)
        if (!PropsManager.isDownloaded(props)) {
            LivePkPropsHelper.downloadProp(props.propsId, this)
        }
    }

    fun showPunishSticker() {
        // Returns without showing when the context is no longer valid or the dialog is already
        // attached, so at most one instance is added.
        if (!ActivityUtils.isValid(context)) {
            return
        }
        if (rankDialog != null && rankDialog!!.isAdded) {
            return
        }
        rankDialog = PunishPropsDialog.newInstance(dialogIndex, object : PunishPropsDialog.PropsSelectListener {
            override fun onPropsSelected(index: Int) {
                dialogIndex = index
            }
        })
        rankDialog?.let {
            // Assumes the view's context is a FragmentActivity; the cast is unchecked.
            val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
            it.showSafely(supportFragmentManager, PunishPropsDialog::class.java.simpleName)
        }
    }

    /**
     * Lazily creates the composite, so subscriptions added after disposeSubscriptions are
     * collected in a new one.
     */
    private fun addSubscription(subscription: Disposable) {
        if (subscriptions == null) {
            subscriptions = CompositeDisposable()
        }
        subscriptions!!.add(subscription)
    }

    /**
     * Nulling the field after dispose lets addSubscription start a new composite later.
     */
    private fun disposeSubscriptions() {
        if (subscriptions != null && !subscriptions!!.isDisposed()) {
            subscriptions!!.dispose()
            subscriptions = null
        }
    }

    /**
     * Announces a finished props download on RxBus with its id and url.
     */
    override fun onSuccess(propsId: Long, url: String?) {
        RxBus.getDefault().post(LivePkPropsDownloadEvent(propsId, true, url))
    }

    /**
     * Errors, timeouts and progress updates are not acted on.
     */
    override fun onError(propsId: Long, errorMsg: String) {

    }

    override fun onTimeout(propsId: Long) {

    }

    override fun onProgress(propsId: Long, progress: Float) {

    }

    /**
     * The panel opens, and the click is logged, only when PkManager allows punish stickers.
     */
    private fun showPunishStickerIfAllowed() {
        val canShow = PkManager.instance.canShowPunishSticker()
        if (canShow) {
            showPunishSticker()
            logPunishSticker()
        }
    }

    /**
     * Showing is posted so it runs after the click returns. The popup is dismissed after 5 s only
     * if the activity is still alive and the popup is still showing.
     */
    private fun showTipPopup(view: View, displayGift: Boolean) {
        val popup = PkPropsGuideWindow(context)
        view.post(ShowTipRunnable(displayGift, popup, view))
        view.postDelayed(Runnable {
            if (isActivityAlive(context) && popup.isShowing) {
                popup.dismiss()
            }
        }, 5000L)
    }

    private fun logPunishSticker() {
        val eventMap = PkManager.instance.buildLogMap()
        // role is 1 for an audience member and 0 for an anchor.
        eventMap["role"] = if (!LiveRoomState.instance.isAnchor) 1 else 0
        EventLogger.getInstance().trackClick("live_entertainment", "time_punishsticker", "popular_live", eventMap)
    }

    /**
     * Notified when the ready animation ends.
     */
    interface CountdownFinishListener {
        fun onCountdownFinished()

    }

}
