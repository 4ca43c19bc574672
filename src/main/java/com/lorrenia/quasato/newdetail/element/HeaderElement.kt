/*
 * Builds the collapsing header of a detail screen: a back button, the owner's avatar with an
 * animated follow button, and a star count with up to three supporter avatars. Data comes in
 * through bind, which keeps the last non-null tweet and star values and redraws from them, while
 * onProgress recolours and fades the header as the coordinator behaviour reports scroll. A follow
 * click plays the SVGA animation, and onStep shrinks the button once frame 40 is reached. The
 * follow request then either restores the button on failure or leaves later updates to follow
 * events that arrive while the view is attached.
 */
package com.lorrenia.quasato.newdetail.element

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.addListeners
import com.lorrenia.framework.utils.extensions.setMarginsRelative
import com.lorrenia.framework.utils.extensions.setWidthHeight
import com.lorrenia.live.module.gift.svga.SvgaFileLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.newdetail.behavior.HeaderBehavior
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Each click target dispatches through onClick, and each hook on elementListener may consume the
 * action by returning true before the default navigation or request runs.
 */
@Suppress("UNUSED_PARAMETER")
class HeaderElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, CoordinatorLayout.AttachedBehavior, SVGACallback, HeaderBehavior.BehaviorCallback {

    var elementListener: ElementListener? = null
    /**
     * Null means no shrink has started for the current follow click; onClick clears it so that
     * onStep starts one new shrink.
     */
    private var followAnimator: Animator? = null
    /**
     * Holds the last non-null value passed to bind, so bind(null, x) keeps the earlier tweet data.
     */
    private var tweetContainer: TweetContainerBean? = null
    /**
     * Holds the last non-null value passed to bind, and follow-event rebinds reuse it.
     */
    private var starBean: Recordings.StarBean? = null

    /**
     * Holds the follow-event subscription; cleared on detach and refilled on each attach.
     */
    private val disposables = CompositeDisposable()
    private val argbEvaluator = ArgbEvaluator()

    private val vewBackground: View by ViewFinder.find(this, R.id.vew_background)
    private val vewDivider: View by ViewFinder.find(this, R.id.vew_divider)
    private val imgBack: ImageButton by ViewFinder.find(this, R.id.imb_back)
    private val avtOwner: BadgeAvatarView by ViewFinder.find(this, R.id.avt_owner)
    private val lytFollow: ViewGroup by ViewFinder.find(this, R.id.lyt_follow)
    private val txtFollow: TextView by ViewFinder.find(this, R.id.txt_follow)
    private val cmsFollow: SVGAImageView by ViewFinder.find(this, R.id.cms_follow)
    /**
     * Indexed in step with avtAvatars, so position i in both lists refers to the supporter at
     * users[i].
     */
    private val lytAvatars: List<ViewGroup> by ViewFinder.findAll(this, R.id.lyt_avatar0, R.id.lyt_avatar1, R.id.lyt_avatar2)
    private val avtAvatars: List<AvatarView> by ViewFinder.findAll(this, R.id.avt_avatar0, R.id.avt_avatar1, R.id.avt_avatar2)
    private val lytStar: ViewGroup by ViewFinder.find(this, R.id.lyt_star)
    private val vewStar: View by ViewFinder.find(this, R.id.vew_star)
    private val txtStar: TextView by ViewFinder.find(this, R.id.txt_star)
    private val imgStar: ImageView by ViewFinder.find(this, R.id.img_star)

    init {
        inflate(context, R.layout.layout_newdetail_header_element, this)
        imgBack.setOnClickListener(this)
        avtOwner.setOnClickListener(this)
        lytAvatars.forEach {
            it.setOnClickListener(this)
        }
        cmsFollow.setOnClickListener(this)
        lytStar.setOnClickListener(this)
        // Follow动画设置
        cmsFollow.callback = this
        // The animation is parsed off the main thread, and only the view update is moved back to
        // it. On a parse error the button keeps no animation, because the error handler is empty.
        Observable.create<SVGAVideoEntity> { emitter ->
            SvgaFileLoader.getParser().parse("video_detail_follow.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    emitter.onNext(videoItem)
                }

                override fun onError() {
                    emitter.onError(IllegalArgumentException())
                }

            })
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // Success
                        {
                            cmsFollow.setVideoItem(it)
                            // Shows the first frame without playing, so the button appears at rest
                            // until it is clicked.
                            cmsFollow.stepToFrame(0, false)
                        },
                        // Error
                        {
                        }
                )
    }

    /**
     * Rebinds the header when another user's follow state changes for the owner of the bound
     * tweet. Events about the signed-in user or about other authors are dropped by the filter.
     */
    private fun subscribeFollowEvents() {
        CacheManager.getInstance().observe(FollowEvent::class.java)
                .filter(Predicate<FollowEvent> {
                    !UserManager.instance.isCurrentUser(it.userID) && it.userID == tweetContainer?.tweetBean?.userId
                })
                .flatMapSingle(Function<FollowEvent, Single<FollowEvent>> {
                    // The wait is 1800 + 300 = 2100 ms when cmsFollow.f() returns true, otherwise
                    // 300 ms, and the rebind only happens after that wait.
                    Single.just(it).delay((if (cmsFollow.f()) 1800 else 0) + 300L, TimeUnit.MILLISECONDS)
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<FollowEvent> {
                    // bind(tweetContainer) then hides or shows the follow controls from this flag,
                    // because a null star argument keeps the stored starBean.
                    tweetContainer?.tweetBean?.user?.isFollowed = it.isFollow
                    bind(tweetContainer)
                })
                .let { disposables.add(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The subscription is made here rather than in init so that each attach pairs with the
        // clear in onDetachedFromWindow.
        subscribeFollowEvents()
    }

    override fun onDetachedFromWindow() {
        // clear disposes the subscription but leaves the CompositeDisposable usable, so a later
        // re-attach can add a new one.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun getBehavior(): CoordinatorLayout.Behavior<*> {
        return HeaderBehavior()
    }

    /**
     * Called through HeaderBehavior.BehaviorCallback. The fraction passed to each evaluate is 1 -
     * progress, so progress 0 gives each colour pair's second value with full background opacity,
     * and progress 1 gives the first value with a transparent background. For example, progress
     * 0.25 gives alpha 0.75 and colours three quarters of the way toward the second value.
     */
    override fun onProgress(progress: Float) {
        elementListener?.onScrollProgress(progress)
        val transparency = 1 - progress
        vewBackground.alpha = transparency
        vewDivider.alpha = transparency
        val foreground = argbEvaluator.evaluate(transparency, 0xffffffffL.toInt(), 0xff5d5d5dL.toInt()) as Int
        val foregroundTint = ColorStateList.valueOf(foreground)
        ImageViewCompat.setImageTintList(imgBack, foregroundTint)
        ImageViewCompat.setImageTintList(imgStar, foregroundTint)

        argbEvaluator.evaluate(transparency, 0x4c000000, 0xffeeeeeeL.toInt()).let {
            val backgroundColor = it as Int
            // SRC_IN with the evaluated colour recolours the follow pill's drawable wherever it is
            // drawn, without changing its shape.
            lytFollow.background.colorFilter = PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN)
        }
        argbEvaluator.evaluate(transparency, 0xffffffffL.toInt(), 0xff9197a3L.toInt()).let { c ->
            val color = c as Int
            ViewCompat.setBackgroundTintList(vewStar, ColorStateList.valueOf(color))
        }
        argbEvaluator.evaluate(transparency, 0xffffffffL.toInt(), ResourceUtils.getColor(R.color.st_pink)).let {
            val textColor = it as Int
            txtFollow.setTextColor(textColor)
        }
        argbEvaluator.evaluate(transparency, 0xffffffffL.toInt(), 0xff9197a3L.toInt()).let {
            val textColor = it as Int
            txtStar.setTextColor(textColor)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imb_back -> {
                elementListener?.onBackClick(view)
            }
            R.id.avt_owner -> {
                openUserProfile(view, 0, tweetContainer?.tweetBean?.user)
            }
            R.id.cms_follow -> {
                // Clearing this lets the frame-40 check in onStep start a new shrink for this
                // click.
                followAnimator = null
                cmsFollow.c()
                // A listener returning true takes over the follow, so no request is sent.
                if (elementListener?.onFollowClick(view) == true) {
                    return
                }
                // A missing author id is sent as an empty string.
                UserManager.instance.followUser("HeaderElement", tweetContainer?.tweetBean?.userId
                        ?: "").subscribe(object : ApiObserver<FollowResponseBean>() {
                    override fun onNetError() {
                        // Failure paths put the button back to full width and frame 0; success
                        // leaves the shrunken state in place.
                        resetFollow()
                        ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                        elementListener?.onFollowResult(tweetContainer?.tweetBean?.user, false)
                    }

                    override fun onFinish() {

                    }

                    override fun onSuccess(model: FollowResponseBean) {
                        ToastUtils.show(ResourceUtils.getString(R.string.follow_success))
                        elementListener?.onFollowResult(tweetContainer?.tweetBean?.user, true)
                    }

                    override fun showError(errorCode: Int, errorMessage: String?) {
                        resetFollow()
                        ToastUtils.show(errorMessage ?: ResourceUtils.getString(R.string.follow_fail))
                        elementListener?.onFollowResult(tweetContainer?.tweetBean?.user, false)
                    }
                })
            }
            R.id.lyt_avatar0 -> {
                // Indices 1–3 tell the listener which supporter slot was tapped; 0 is reserved for
                // the owner avatar.
                openUserProfile(view, 1, starBean?.users?.getOrNull(0))
            }
            R.id.lyt_avatar1 -> {
                openUserProfile(view, 2, starBean?.users?.getOrNull(1))
            }
            R.id.lyt_avatar2 -> {
                openUserProfile(view, 3, starBean?.users?.getOrNull(2))
            }
            R.id.lyt_star -> {
                // The recording is read before the listener is asked, and it is only used for the
                // default rank screen.
                val recoding = tweetContainer?.tweetBean?.recoding
                if (elementListener?.onStarClick(view, starBean) == true) {
                    return
                }
                ActivityJumpUtil.openRecordingGiftRank(context, recoding?.userId, recoding?.recording?.id, null, starBean, 2)
            }
        }
    }

    override fun onPause() {
    }

    override fun onFinished() {
    }

    override fun onRepeat() {
    }

    // Once the follow animation reaches frame 40, shrink the follow button down to the avatar
    override fun onStep(frame: Int, percentage: Double) {
        // Frames before 40 leave the button at full width. From frame 40 the shrink starts once
        // per follow click, and it is not started again on later frames.
        if (frame < 40) return
        if (followAnimator == null) {
            lytFollow.pivotX = 0f
            // Animates the width from its current value down to the current height, keeping the
            // height fixed.
            ValueAnimator.ofInt(lytFollow.width, lytFollow.height).apply {
                addUpdateListener {
                    lytFollow.setWidthHeight(it.animatedValue as Int, lytFollow.height)
                }
            }.let {
                // When it ends, the follow controls are hidden and the width goes back to
                // WRAP_CONTENT so the layout no longer depends on the animated pixel width.
                it.addListeners(onEnd = {
                    txtFollow.visibility = View.GONE
                    cmsFollow.visibility = View.GONE
                    lytFollow.setWidthHeight(ViewGroup.LayoutParams.WRAP_CONTENT, lytFollow.height)
                }
                )
                it.start()
                followAnimator = it
            }
        }
    }

    /**
     * Both arguments default to null, so callers can update only one side. With both null, it
     * redraws from the stored values, and if nothing was stored before, nothing changes.
     */
    fun bind(tweetContainer: TweetContainerBean? = null, starBean: Recordings.StarBean? = null) {
        if (tweetContainer != null) {
            this.tweetContainer = tweetContainer
        }
        if (starBean != null) {
            this.starBean = starBean
        }

        this.tweetContainer?.let { tweetContainer ->
            tweetContainer.tweetBean?.let { tweetBean ->
                tweetBean.user?.let { user ->
                    val pendantPendantInfo = user.portraitPendantInfo
                    // A pendant URL that is null or empty uses the 30 size with no margins.
                    // Otherwise the larger 48 size is used, and the follow views get a start
                    // margin of margin_normal_9 to clear the pendant.
                    if (TextUtils.isEmpty(pendantPendantInfo?.url)) {
                        val size = ResourceUtils.getDimensionPixelSize(R.dimen.margin_normal_30)
                        avtOwner.setWidthHeight(size, size)
                        lytFollow.setMarginsRelative(0, 0, 0, 0)
                        txtFollow.setMarginsRelative(0, 0, 0, 0)
                    } else {
                        val size = ResourceUtils.getDimensionPixelSize(R.dimen.margin_normal_48)
                        avtOwner.setWidthHeight(size, size)
                        lytFollow.setMarginsRelative(ResourceUtils.getDimensionPixelSize(R.dimen.margin_normal_9), 0, 0, 0)
                        txtFollow.setMarginsRelative(ResourceUtils.getDimensionPixelSize(R.dimen.margin_normal_9), 0, 0, 0)
                    }

                    avtOwner.setBadgeDataFull(user.avatar, user.verifiedInfo?.verifiedType, user.portraitPendantInfo?.url, user.portraitPendantInfo?.type, user.portraitPendantInfo?.webpRes?.smallRes)
                    // Followed users and the signed-in user get no follow controls. Otherwise they
                    // are shown and the animation is reset to frame 0, which undoes a previous
                    // shrink's hidden state.
                    if (UserManager.instance.isCurrentUser(user.userID) || user.isFollowed) {
                        txtFollow.visibility = View.GONE
                        cmsFollow.visibility = View.GONE
                    } else {
                        txtFollow.visibility = View.VISIBLE
                        cmsFollow.visibility = View.VISIBLE
                        cmsFollow.stepToFrame(0, false)
                    }
                }
            }
        }

        // Only runs once some starBean has been bound. Positive starlight shows the count and one
        // avatar per existing user in the first three slots. For example, two users show slots 0
        // and 1 and hide slot 2. Zero or less hides the whole star area.
        this.starBean?.let { star ->
            if (star.starlight > 0) {
                (0 until 3).forEach {
                    val isExist = star.users?.getOrNull(it) != null
                    if (isExist) {
                        lytAvatars[it].visibility = View.VISIBLE
                        avtAvatars[it].loadAvatar(star.users?.getOrNull(it)?.avatar)
                    } else {
                        lytAvatars[it].visibility = View.GONE
                    }
                }
                lytStar.visibility = View.VISIBLE
                txtStar.text = star.starlight.toString()
            } else {
                lytAvatars.forEach { it.visibility = View.GONE }
                lytStar.visibility = View.GONE
            }
        }
    }

    private fun openUserProfile(view: View, index: Int, user: UserModel?) {
        // With no listener the call yields null, which is not true, so the profile deep link
        // opens. A null user still opens the link, with a null id.
        if (elementListener?.onAvatarClick(view, index, user) != true) {
            DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.builder.profileInfo(user?.userID))
        }
    }

    private fun resetFollow() {
        // The running shrink is cancelled first so it cannot overwrite the width that is restored
        // next.
        followAnimator?.cancel()
        lytFollow.setWidthHeight(ViewGroup.LayoutParams.WRAP_CONTENT, lytFollow.height)
        txtFollow.visibility = View.VISIBLE
        cmsFollow.visibility = View.VISIBLE
        cmsFollow.stepToFrame(0, false)
    }

    /**
     * Methods returning Boolean use true to mean the event was handled; the back and star hooks
     * default to false.
     */
    interface ElementListener {
        fun onScrollProgress(progress: Float)
        fun onFollowResult(userModel: UserModel?, isSuccess: Boolean)
        fun onBackClick(view: View) = false
        fun onFollowClick(view: View): Boolean
        fun onAvatarClick(view: View, index: Int, user: UserModel?): Boolean
        fun onStarClick(view: View, starBean: Recordings.StarBean?) = false
    }
}
