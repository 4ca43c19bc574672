/*
 * Shows a room's level badge and an experience bar, and animates experience gains. bindRoom
 * decides whether the bar is shown. It either sets the bar directly or, for a newer increment
 * message, runs expAnimator from the bar's current values to the new ones; the animator's update
 * listener feeds updateExpProgress, and the increment text and a free or cost shimmer flash at the
 * same time. setLevelImageDrawable loads the badge through Glide and frames it. showIncrease
 * slides in a "+n" label, and a delayed runnable later hides it and redraws the bar through
 * resetExpProgress, with increaseVisible and lastMsgId as the state shared between these calls.
 */
package com.lorrenia.ktvlib.view

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.RELATIVE_TO_SELF
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.palette.graphics.Palette
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.AbnormityLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomExpBean
import com.lorrenia.quasato.ktv.bean.RoomExpIncBean
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale

class RoomLevelExpView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    /**
     * Views are looked up lazily on first access, which only works once init has inflated the
     * layout into this view.
     */
    private val levelImage: ImageView by lazy { findViewById<ImageView>(R.id.head_bar_iv_level) }
    private val root: View by lazy { findViewById<View>(R.id.ll_room_level_exp) }
    private val expLayout: View by lazy { findViewById<View>(R.id.head_bar_ly_exp) }
    private val expIncrementText: TextView by lazy { findViewById<TextView>(R.id.head_bar_tv_exp_increment) }
    private val expFractionText: TextView by lazy { findViewById<TextView>(R.id.head_bar_tv_exp_fraction) }
    private val expProgressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.head_bar_pb_exp_progress) }
    private val expShimmerLy: LinearLayout by lazy { findViewById<LinearLayout>(R.id.head_bar_ly_exp_shimmer) }
    private val expShimmerFreeIv: ImageView by lazy { findViewById<ImageView>(R.id.head_bar_iv_exp_free_shimmer) }
    private val expShimmerFreeLy: AbnormityLayout by lazy { findViewById<AbnormityLayout>(R.id.head_bar_ly_exp_free_shimmer) }
    private val expShimmerCostLy: AbnormityLayout by lazy { findViewById<AbnormityLayout>(R.id.head_bar_ly_exp_cost_shimmer) }
    private val expShimmerCostIv: ImageView by lazy { findViewById<ImageView>(R.id.head_bar_iv_exp_cost_shimmer) }
    private val increaseExpLimit: TextView by lazy { findViewById<TextView>(R.id.increase_exp_limit) }

    /**
     * One animator is reused for every increment; bindRoom replaces its values before each start
     * so the "total", "free" and "cost" holders read by the update listener exist.
     */
    private val expAnimator = ValueAnimator()
    private var increaseAnim: Animation? = null
    private var shimmerAnim: Animation? = null
    /**
     * Highest message id already animated. An increment whose msgId is not greater than this skips
     * the bar animation but still flashes the text and shimmer; for example, with lastMsgId 5,
     * message 5 arriving again only flashes.
     */
    private var lastMsgId: Long = 0L

    private var room: RoomBean? = null

    private var increaseVisible = false // 标记是否正在展示提额动画

    /**
     * Posted by showIncrease; it clears the flag, hides the label and redraws the bar with the
     * stored total.
     */
    private val hideLimitRunnable = Runnable {
        increaseVisible = false
        increaseExpLimit.visibility = View.GONE
        resetExpProgress()
    }

    init {
        // Inflation must come before loadAnimations and before any lazy view is touched.
        LayoutInflater.from(context).inflate(R.layout.layout_room_level_exp, this, true)
        loadAnimations()
        initLayout()
    }

    private fun loadAnimations() {
        increaseAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ktv_room_exp_increase)
        shimmerAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ktv_room_exp_shimmer)
        // Each named value is cast to Int, so the holders must be created with ofInt under these
        // three names, as bindRoom does.
        expAnimator.addUpdateListener {
            val total = it.getAnimatedValue("total") as Int
            val free = it.getAnimatedValue("free") as Int
            val cost = it.getAnimatedValue("cost") as Int
            updateExpProgress(total, free, cost)
        }
        // The increment text becomes visible when this animation starts and invisible after it
        // ends.
        increaseAnim?.setAnimationListener(ExpAnimationListener(expIncrementText))
    }

    private fun initLayout() {

    }

    /**
     * The bar is shown only when the room and its exp exist and the level is not the maximum;
     * otherwise it is hidden and the background is made transparent.
     */
    fun bindRoom(room: RoomBean?) {
        this.room = room
        if (room != null && room.exp != null && room.maxLevel != room.level) {
            val exp = room.exp!!
            expLayout.visibility = View.VISIBLE
            root.setBackgroundResource(R.drawable.bg_party_circle_gray_rect)
            if (exp is RoomExpIncBean) {
                if (exp.increment > 0) {
                    // Ending a running animation jumps it to its final values, so the new
                    // animation starts from a settled bar.
                    if (expAnimator.isRunning) {
                        expAnimator.end()
                    }
                    if (exp.msgId > lastMsgId) {
                        lastMsgId = exp.msgId
                        // The cost part currently drawn is secondary minus primary progress,
                        // floored at 0; with progress 30 and secondary 50, cost starts at 20 and
                        // animates toward the new cost.
                        val max = Math.max(0, expProgressBar.secondaryProgress - expProgressBar.progress)
                        val pTotal = exp.total
                        val pFree = exp.free
                        val pCost = exp.cost
                        expAnimator.setValues(PropertyValuesHolder.ofInt("total", expProgressBar.max, pTotal),
                                PropertyValuesHolder.ofInt("free", expProgressBar.progress, pFree),
                                PropertyValuesHolder.ofInt("cost", max, pCost))
                        expAnimator.start()
                        // The shimmer row mirrors the new target: with total 100, free 40 and cost
                        // 25, the free and cost segments take 40% and 25% of the row width.
                        expShimmerLy.weightSum = pTotal.toFloat()
                        var lp = expShimmerFreeLy.layoutParams as LinearLayout.LayoutParams
                        lp.weight = pFree.toFloat()
                        lp = expShimmerCostLy.layoutParams as LinearLayout.LayoutParams
                        lp.weight = pCost.toFloat()
                        expShimmerLy.requestLayout()

                    }
                    // Type "f" selects the free colour and free shimmer; any other type, null
                    // included, takes the cost branch.
                    if ("f" == exp.type) {
                        expIncrementText.setTextColor(ResourceUtils.getColor(R.color.ktv_room_exp_free))
                        // The "+" flag always prints a sign, so 15 becomes "+15".
                        expIncrementText.text = String.format(Locale.getDefault(), "%1\$+d", exp.increment)
                        expIncrementText.startAnimation(increaseAnim)
                        // shimmerAnim is shared, so its listener is replaced each time to show and
                        // hide the image being animated.
                        shimmerAnim?.setAnimationListener(ExpAnimationListener(expShimmerFreeIv))
                        expShimmerFreeIv.startAnimation(shimmerAnim)
                    } else {
                        expIncrementText.setTextColor(ResourceUtils.getColor(R.color.ktv_room_exp_cost))
                        expIncrementText.text = String.format(Locale.getDefault(), "%1\$+d", exp.increment)
                        expIncrementText.startAnimation(increaseAnim)
                        shimmerAnim?.setAnimationListener(ExpAnimationListener(expShimmerCostIv))
                        expShimmerCostIv.startAnimation(shimmerAnim)
                    }
                    // Returning leaves the bar to the animator. Increments of zero or less and
                    // non-increment beans fall through to the direct update below.
                    return
                }
            }

            updateExpProgress(exp.total, exp.free, exp.cost)
        } else {
            expLayout.visibility = View.GONE
            root.setBackgroundColor(0)
        }
    }

    fun setLevelImageDrawable(bean: RoomBean?) {
        if (bean == null) {
            return
        }
        // The unlit level icon is shown while the image loads.
        GlideSdk.getRequestManager(context).asBitmap().load(bean.levelImage)
                .placeholder(R.drawable.ic_ktv_room_level_icon_unlight)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // The failure path posts to the main thread before touching views, then
                        // shows the error drawable over a translucent rounded background with a
                        // white 1 px stroke.
                        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                            levelImage.setImageDrawable(errorDrawable)
                            val roundDrawable = GradientDrawable()
                            roundDrawable.setColor(ResourceUtils.getColor(R.color.c_black_40))
                            roundDrawable.cornerRadius = ResourceUtils.getDimension(R.dimen.margin_normal_12).toFloat()
                            roundDrawable.setStroke(1, Color.WHITE)
                            levelImage.background = roundDrawable
                        })
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        levelImage.setImageDrawable(BitmapDrawable(resource))
                        // Palette generation is asynchronous; its callback strokes the rounded
                        // background in the image's dominant colour, or white if there is none.
                        Palette.from(resource).generate { palette ->
                            val color = palette?.getDominantColor(Color.WHITE) ?: Color.WHITE
                            val roundDrawable = GradientDrawable()
                            roundDrawable.setColor(ResourceUtils.getColor(R.color.c_black_40))
                            roundDrawable.cornerRadius = ResourceUtils.getDimension(R.dimen.margin_normal_12).toFloat()
                            roundDrawable.setStroke(1, color)
                            levelImage.background = roundDrawable
                        }
                    }
                })
    }

    /**
     * Primary progress is free and secondary is free + cost, so cost shows as the band beyond
     * free. The fraction text shows free + cost over total, so 40, 25 and 100 give 65 over 100.
     */
    private fun updateExpProgress(total: Int, free: Int, cost: Int) {
        expProgressBar.max = total
        expProgressBar.progress = free
        expProgressBar.secondaryProgress = free + cost
        expFractionText.text = Html.fromHtml(ResourceUtils.getString(R.string.party_room_exp_fraction, free + cost, total))
    }

    /**
     * If a label is already showing, the bar is redrawn first. The pending hide is then replaced,
     * so the label stays for the full time counted from the latest call.
     */
    fun showIncrease(increase: Int) {
        if (increaseVisible) {
            resetExpProgress()
        }
        increaseVisible = true
        increaseExpLimit.text = "+$increase"
        increaseExpLimit.visibility = View.VISIBLE
        increaseExpLimit.clearAnimation()
        val animation = getIncreaseExpLimitAnim()
        increaseExpLimit.startAnimation(animation)
        increaseExpLimit.removeCallbacks(hideLimitRunnable)
        // With the 800 ms animation, the label hides 1.8 s after the last call.
        increaseExpLimit.postDelayed(hideLimitRunnable, animation.duration + 1000)
    }

    private fun getIncreaseExpLimitAnim(): Animation {
        // The label slides in from one of its own widths away toward its resting place: from the
        // right in left-to-right layouts and from the left in right-to-left ones, while fading in.
        // The set shares one duration and an overshoot with tension 8.
        val animTrans = if (!ResourceUtils.isRtl()) {
            TranslateAnimation(RELATIVE_TO_SELF, 1.0f, RELATIVE_TO_SELF, 0.0f, RELATIVE_TO_SELF, 0.0f, RELATIVE_TO_SELF, 0.0f)
        } else {
            TranslateAnimation(RELATIVE_TO_SELF, -1.0f, RELATIVE_TO_SELF, 0.0f, RELATIVE_TO_SELF, 0.0f, RELATIVE_TO_SELF, 0.0f)
        }
        val animAlpha = AlphaAnimation(0.0f, 1.0f)
        val animAll = AnimationSet(true)
        animAll.addAnimation(animTrans)
        animAll.addAnimation(animAlpha)
        animAll.duration = 800L
        animAll.interpolator = OvershootInterpolator(8.0f)
        return animAll
    }

    /**
     * Keeps the current progress values but applies the room's stored total; does nothing when the
     * room or its exp is null.
     */
    private fun resetExpProgress() {
        if (room != null) {
            if (room!!.exp != null) {
                // Both values are read before the bar is zeroed, because lowering max clamps
                // progress and would lose them.
                val free = expProgressBar.progress
                val secondary = expProgressBar.secondaryProgress
                // Clear the bar first, then restore the values against the current total
                expProgressBar.max = 0
                expProgressBar.progress = 0
                expProgressBar.secondaryProgress = 0
                expProgressBar.max = room!!.exp!!.total
                expProgressBar.progress = free
                expProgressBar.secondaryProgress = secondary
                expFractionText.text = Html.fromHtml(ResourceUtils.getString(R.string.party_room_exp_fraction, expProgressBar.secondaryProgress, room!!.exp!!.total))
            }
        }
    }

    /**
     * Shows its target when an animation starts and makes it invisible after it ends, keeping its
     * space; the hide is posted so it runs after the end callback returns.
     */
    private class ExpAnimationListener(private val target: View?) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            target?.post { target.visibility = View.INVISIBLE }
        }

        override fun onAnimationStart(animation: Animation?) {
            target?.visibility = View.VISIBLE
        }

    }
}
