/*
 * Shows a pill-shaped VIP badge that either invites a non-VIP user to get VIP or shows the VIP
 * label with a level number and icon. Setting isVip, showGetVip or vipLevel reruns updateState,
 * which picks the text, color, icon and background, and hides the view when there is nothing to
 * show. For a visible badge it pushes those choices into the children through updateViews, which
 * then calls checkSlideAnimation. That method starts a repeating light sweep for levels 6 and up
 * and a looping chain of three star sparkles for levels 9 and up; attaching restarts these and
 * detaching cancels them. draw clips everything to the rounded path rebuilt in onSizeChanged, and
 * a tap asks for login before opening the VIP page.
 */
package com.lorrenia.quasato.user.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper

/**
 * VIP等级展示
 *
 */
class VipLevelView : FrameLayout {

    /**
     * Icon chosen by updateState; null marks the get-VIP state, which hides the icon and pads the
     * text equally on both sides.
     */
    private var levelIconRes: Int? = null
    /**
     * Each of the three public properties reruns updateState on every assignment, so setting them
     * one after another recomputes the badge each time and the last assignment decides the final
     * state.
     */
    var isVip: Boolean = false
        set(value) {
            field = value
            updateState()
        }

    var showGetVip: Boolean = false
        set(value) {
            field = value
            updateState()
        }

    var vipLevel: Int = 0
        set(value) {
            field = value
            updateState()
        }

    /**
     * Starts at 1 for a fresh sweep; when it reaches 3, the next sweep waits longer and the count
     * restarts at 1.
     */
    private var slideCount: Int = 0//水平位移动画被调用次数

    private val bounds: RectF = RectF()
    private var vipRoot: FrameLayout? = null
    private var levelIcon: ImageView? = null
    private var levelTextView: TextView? = null
    private var slideLayout: EnhancedRelativeLayout? = null
    private var slideView: ImageView? = null
    private var starContainer: RelativeLayout? = null
    private var star1View: ImageView? = null
    private var star2View: ImageView? = null
    private var star3View: ImageView? = null

    private var backgroundRes = R.drawable.user_background_get_vip
    /**
     * Assigned in the constructor before any setter can run, so updateViews never reads it
     * uninitialized.
     */
    private lateinit var levelText: String
    private var textColor = ResourceUtils.getColor(R.color.white)
    /**
     * Together with animatedLevel, lets checkSlideAnimation leave running animations alone when
     * the same VIP level is set again.
     */
    private var animationStarted: Boolean = false
    private var animatedLevel: Int = 0
    /**
     * Rounded outline used by draw; created in bindViews and reshaped in onSizeChanged.
     */
    private var clipPath: Path? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // 默认显示
        levelText = ResourceUtils.getString(R.string.user_text_vip).toUpperCase()
        val v = LayoutInflater.from(context).inflate(R.layout.vip_level_view, this, true)
        // Must follow inflation because it looks up the inflated children by id.
        bindViews(v)
    }

    /**
     * TextView.setTextSize with a single float reads the size as sp.
     */
    fun setTextSize(size: Float) {
        levelTextView?.setTextSize(size)
    }

    /**
     * Fixes the badge root at 14dp high and shifts the star container and icon down by 1dp each;
     * it changes height and margins rather than padding.
     */
    fun applyRootPadding() {
        vipRoot?.setHeight(ResourceUtils.dpToPx(14))

        starContainer?.setTopMargin(ResourceUtils.dpToPx(1))
        levelIcon?.setTopMargin(ResourceUtils.dpToPx(1))
    }

    private fun bindViews(v: View) {
        // A ViewGroup that will not draw skips draw(Canvas), so clearing this flag is what lets
        // the clipping draw override run.
        setWillNotDraw(false)
        clipPath = Path()
        vipRoot = v.findViewById(R.id.vip_root)
        levelIcon = v.findViewById(R.id.level_icon)
        levelTextView = v.findViewById(R.id.level_text)
        slideLayout = v.findViewById(R.id.slide_layout)
        slideView = v.findViewById(R.id.slide_view)
        starContainer = v.findViewById(R.id.star_container)
        star1View = v.findViewById(R.id.star1)
        star2View = v.findViewById(R.id.star2)
        star3View = v.findViewById(R.id.star3)
        levelTextView?.setTextColor(textColor)
        // A single stateless listener object, so every badge starts the same login-then-VIP flow.
        setOnClickListener(VipBadgeClickHandler)
    }

    private fun levelToString(level: Int): String {
        return level.toString()
    }

    private fun updateState() {
        // The invite-or-hide branch runs only when the user is not VIP and the level is 0 or
        // below; with showGetVip false the view goes GONE and the children keep their old content.
        if (!isVip && vipLevel <= 0) {
            if (showGetVip) {
                var levelStr = ResourceUtils.getString(R.string.user_text_get_vip)
                // A missing user counts as 0 and keeps the plain invite text; a next level above
                // 1, such as 3, is formatted into the level-specific string.
                if ((UserManager.instance.getCurrentUser()?.nextVipLevel ?: 0) > 1) {
                    levelStr = ResourceUtils.getString(R.string.user_get_vip_level, levelStr, UserManager.instance.getCurrentUser()?.nextVipLevel)
                }
                levelText = levelStr
                levelIconRes = null
                backgroundRes = R.drawable.user_background_get_vip
                textColor = ResourceUtils.getColor(R.color.white)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        } else {
            // Reached when isVip is true or vipLevel is positive, so a positive level shows a
            // badge even with isVip false.
            val levelInt = vipLevel
            // Levels outside 1..98, including 0 and 99, show only the uppercased VIP label; level
            // 5 gives the label, a space and 5.
            val levelStr = if (levelInt < 1 || levelInt > 98) {
                ResourceUtils.getString(R.string.user_text_vip).toUpperCase()
            } else {
                val levelNumber = levelToString(levelInt)
                "${ResourceUtils.getString(R.string.user_text_vip).toUpperCase()} $levelNumber"
            }
            levelText = levelStr
            backgroundRes = R.drawable.user_background_vip_level
            // Uses the raw level, so out-of-range values such as 0 or 99 fall back to the level 9
            // icon.
            levelIconRes = VipLevelDrawables.getLevelDrawable(vipLevel)
            visibility = View.VISIBLE
            // The level badge uses the dark text color; the "get VIP" state sets it back to white.
            textColor = ResourceUtils.getColor(R.color.common_text_color_333)
        }

        // Only a visible badge refreshes its children and animations; becoming GONE leaves them as
        // they were.
        if (visibility == View.VISIBLE) {
            updateViews()
        }
    }

    private fun updateViews() {
        levelTextView?.text = levelText
        levelTextView?.setTextColor(textColor)
        // With an icon the text gets 3dp start and 5dp end padding, without one 5dp on both sides;
        // setPaddingRelative mirrors these in RTL.
        if (levelIconRes != null) {
            levelIcon?.visibility = View.VISIBLE
            levelIcon?.setImageResource(levelIconRes!!)
            levelTextView?.setPaddingRelative(ResourceUtils.dpToPx(3f), 0, ResourceUtils.dpToPx(5f), 0)
        } else {
            levelTextView?.setPaddingRelative(ResourceUtils.dpToPx(5f), 0, ResourceUtils.dpToPx(5f), 0)
            levelIcon?.visibility = View.GONE
        }

        vipRoot?.background = ResourceUtils.getDrawable(backgroundRes)
        // Runs after the text is set so the sweep width measures the new text.
        checkSlideAnimation()
    }

    /**
     * 获取TextView的宽度
     */
    fun getTextViewWidth(): Int? {
        // Returns the pixel width of the current text as drawn by its paint, truncated to Int, or
        // null when the text view was not found.
        val tv = levelTextView ?: return null
        val paint = tv.paint ?: return null
        val bounds = paint.measureText(tv.text.toString()).toInt()
        return bounds
    }

    fun checkSlideAnimation() {
        // Guards against restarting while running; setters call this on every change, so it only
        // resets in onDetachedFromWindow or when isVip or the level changes.
        if (animationStarted) {
            // For the same level while still VIP, the running animations are kept; otherwise they
            // are stopped, their layers hidden, and the code falls through to start whatever the
            // new state needs.
            if (isVip && vipLevel == animatedLevel) return
            cancelStarAnimations()
            cancelTranslation()
            slideLayout?.visibility = View.GONE
            starContainer?.visibility = View.GONE
            animationStarted = false
        }
        // Level 99 gets no animation even though it is above both thresholds.
        if (isVip && vipLevel != 99) {
            if (vipLevel >= 6) {
                animationStarted = true
                animatedLevel = vipLevel
                slideLayout?.visibility = View.VISIBLE
                // The sweep spans 5dp start, the text width and 15dp end; at density 2 with 60px
                // of text that is 10 + 60 + 30 = 100px.
                val paddingEnd = ResourceUtils.dpToPx(12) + ResourceUtils.dpToPx(3)
                val textWidth = getTextViewWidth()!!
                val paddingStart = ResourceUtils.dpToPx(5)
                val slideWidth = paddingEnd + textWidth + paddingStart
                slideLayout?.setWidth(slideWidth)
                slideInView(slideView, slideWidth)
            }

            // Levels 9 and above run the stars in addition to the sweep started above.
            if (vipLevel >= 9) {
                animationStarted = true
                animatedLevel = vipLevel
                startStarAnimations()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts animations after reattachment, since detaching cancels them and clears
        // animationStarted.
        checkSlideAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelStarAnimations()
        cancelTranslation()
        // Clearing the flag keeps the next checkSlideAnimation from returning early, so the
        // animations start fresh.
        animationStarted = false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A radius of half the height gives fully round ends; a height of 40px yields radius 20,
        // and an odd 41px also yields 20 by integer division.
        bounds.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        val radius = measuredHeight / 2
        clipPath?.reset()
        clipPath?.addRoundRect(bounds, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        canvas.apply {
            // Clipping before super.draw keeps the background, children, sweep and stars inside
            // the rounded outline.
            clipPath?.let { this.clipPath(it) }
            super.draw(this)
        }
    }

    /**
     * The listeners form a loop: star 1 ends and star 2 starts at once, star 2 ends and star 3
     * starts after 150ms, star 3 ends and star 1 starts after 3000ms. Each end callback reads the
     * listener fields when it fires, and at 700ms per star one cycle takes about 5250ms.
     */
    private fun startStarAnimations() {
        starContainer?.visibility = View.VISIBLE
        star3Listener = object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Makes the star visible on its first run; it then stays visible, and its scale
                // animation starting and ending at 0 keeps it unseen between sparkles.
                if (star3View == null || star3View?.visibility != View.VISIBLE) {
                    star3View?.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                star1Animator?.removeAllListeners()
                star1Animator?.cancel()
                star1Animator = createStarAnimator(star1View, star1Listener, 3000)
            }
        }

        star2Listener = object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                if (star2View == null || star2View?.visibility != View.VISIBLE) {
                    star2View?.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                star3Animator?.removeAllListeners()
                star3Animator?.cancel()
                star3Animator = createStarAnimator(star3View, star3Listener, 150)
            }
        }

        star1Listener = object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                if (star1View == null || star1View?.visibility != View.VISIBLE) {
                    star1View?.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                star2Animator?.removeAllListeners()
                star2Animator?.cancel()
                star2Animator = createStarAnimator(star2View, star2Listener, 0)
            }
        }

        // Clears any previous cycle before starting star 1 with no delay.
        cancelStarAnimations()
        star1Animator = createStarAnimator(star1View, star1Listener, 0)
    }

    private fun slideInView(v: View?, width: Int) {
        v ?: return
        // In RTL a negative translation moves the sweep left, so it travels toward the end side in
        // both layout directions.
        if (ResourceUtils.isLayoutRtl()) {
            animateTranslation(v, 0, -width)
        } else {
            animateTranslation(v, 0, width)
        }
    }

    private var translationAnimator: ObjectAnimator? = null//水平位移动画
    private var star1Animator: AnimatorSet? = null//星光动画1
    private var star1Listener: AnimatorListenerAdapter? = null//星光动画监听器1
    private var star2Animator: AnimatorSet? = null//星光动画2
    private var star2Listener: AnimatorListenerAdapter? = null//星光动画监听器2
    private var star3Animator: AnimatorSet? = null//星光动画3
    private var star3Listener: AnimatorListenerAdapter? = null//星光动画监听器3
    /**
     * Length of one sweep pass; with repeatCount 1, each start runs two passes.
     */
    private var animationDuration = 600L

    /**
     * 水平位移动画
     */
    private fun animateTranslation(v: View, startX: Int, endX: Int) {
        cancelTranslation()
        // repeatCount 1 with RESTART plays the sweep twice from startX on each start, so at 600ms
        // there are 1200ms of motion before onAnimationEnd.
        translationAnimator = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, startX.toFloat(), endX.toFloat()).apply {
            repeatCount = 1
            repeatMode = ObjectAnimator.RESTART
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    v.visibility = View.VISIBLE
                }

                // Each end hides the image and restarts the same animator. Starting from 1, the
                // pauses are 800ms, then 800ms, then 2000ms with the count reset to 1, and the
                // pattern repeats; startDelay stays set for later starts.
                override fun onAnimationEnd(animation: Animator) {
                    v.visibility = View.GONE
                    if (slideCount >= 3) {
                        slideCount = 1
                        translationAnimator?.startDelay = 1000 * 2
                        translationAnimator?.start()
                    } else {
                        translationAnimator?.startDelay = 800L
                        translationAnimator?.start()
                        slideCount++
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }
        translationAnimator?.duration = animationDuration
        translationAnimator?.start()
        slideCount = 1
    }

    //取消水平位移动画
    private fun cancelTranslation() {
        // Listeners are removed first because cancel also fires onAnimationEnd, whose restart
        // logic would otherwise start the sweep again.
        translationAnimator?.removeAllListeners()
        translationAnimator?.cancel()
    }

    //取消星光动画
    private fun cancelStarAnimations() {
        // Removing listeners before each cancel keeps the end callbacks from creating the next
        // star animator in the chain.
        star1Animator?.removeAllListeners()
        star1Animator?.cancel()
        star2Animator?.removeAllListeners()
        star2Animator?.cancel()
        star3Animator?.removeAllListeners()
        star3Animator?.cancel()
    }

    /**
     * Each star grows from 0 to triple size and back while turning 60 degrees over 700ms; the set
     * is started before it is returned, so callers keep it only for cancelling.
     */
    private fun createStarAnimator(starImageView: ImageView?, l: AnimatorListenerAdapter?, startDelay: Long): AnimatorSet {
        val rotate = ObjectAnimator.ofFloat(starImageView, View.ROTATION, 0f, 60f)
        val scaleX = ObjectAnimator.ofFloat(starImageView, View.SCALE_X, 0f, 3f, 0f)
        val scaleY = ObjectAnimator.ofFloat(starImageView, View.SCALE_Y, 0f, 3f, 0f)
        return AnimatorSet().apply {
            duration = 700
            if (l != null) {
                addListener(l)
            }
            if (startDelay != 0L) {
                this.startDelay = startDelay
            }
            playTogether(rotate, scaleX, scaleY)
            start()
        }
    }

    /**
     * The VIP page opens only when the login request emits true, and a tap does nothing when there
     * is no current activity.
     */
    object VipBadgeClickHandler : View.OnClickListener {
        override fun onClick(v: View?) {
            val activity = StateManager.getInstance().getCurrentActivity()
            if (activity != null) {
                RxLoginHelper(activity).requestLogin().subscribe {
                    if (it) {
                        AppRouter.jumpToVip(activity)
                    }
                }
            }
        }

    }

    companion object {
    }

}
