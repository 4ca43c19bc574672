/*
 * Draws a two-singer coin contest: avatars, a seek bar, two weighted light views that split by
 * coin totals, lead tips and a bubble for each gift. setRound starts a round, zeroes both totals
 * and picks the colours from side. addCoins posts work to the main thread that adds to the totals,
 * recomputes the split and plays the effects. The round id is captured before posting, so updates
 * queued for an older round are dropped. Avatar clicks go to listener.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.onlinelib.R
import io.reactivex.android.schedulers.AndroidSchedulers

class SingerPKLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    val TAG = "SingerPKLayout"

    private lateinit var seekBar: SeekBar
    private lateinit var lightLayout: LinearLayout
    private lateinit var lightFirst: View
    private lateinit var lightSecond: View
    private lateinit var firstText: TextView
    private lateinit var secondText: TextView
    private lateinit var bubbleView: BubbleView
    private lateinit var firstAvatarView: AvatarView
    private lateinit var secondAvatarView: AvatarView
    private lateinit var firstAnimation: Animation
    private lateinit var secondAnimation: Animation
    private lateinit var firstLeadView: View
    private lateinit var secondLeadView: View

    /**
     * Written by setRound on the caller's thread and compared inside runnables that run on the
     * main thread.
     */
    @Volatile
    private var roundId: Long = 0
    /**
     * Running totals for the current round. They are reset in setRound and added to only inside
     * the main-thread runnable.
     */
    private var firstCoin: Int = 0
    private var secondCoin: Int = 0
    /**
     * A value of 1 puts pink on the first singer. Any other value swaps the colours.
     */
    private var side = 1
    /**
     * When null, avatar clicks are ignored. Each callback receives this layout.
     */
    var listener: ClickListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_chorus_singer_pk, this, true)
        seekBar = findViewById(R.id.chorus_singer_pk_progress)
        lightLayout = findViewById(R.id.chorus_singer_pk_light)
        lightFirst = findViewById(R.id.chorus_singer_pk_light_left)
        lightSecond = findViewById(R.id.chorus_singer_pk_light_right)
        firstText = findViewById(R.id.chorus_singer_pk_left_text)
        secondText = findViewById(R.id.chorus_singer_pk_right_text)
        firstLeadView = findViewById(R.id.chorus_singer_pk_left_tips)
        secondLeadView = findViewById(R.id.chorus_singer_pk_right_tips)

        // An even split is shown before any coins arrive.
        seekBar.progress = 50
        bubbleView = findViewById(R.id.chorus_singer_pk_danma)
        firstAvatarView = findViewById(R.id.civ_avatar_left)
        firstAvatarView.setOnClickListener {
            listener?.onFirstAvatarClick(this)
        }
        secondAvatarView = findViewById(R.id.civ_avatar_right)
        secondAvatarView.setOnClickListener {
            listener?.onSecondAvatarClick(this)
        }
        setAvatars("", "")
        loadAnimations()
    }

    private fun loadAnimations() {
        // In RTL the animations are swapped so that each light moves towards its own mirrored
        // side.
        firstAnimation = if (ResourceUtils.isRtl()) AnimationUtils.loadAnimation(context, R.anim.ktv_chorus_pk_light_right) else AnimationUtils.loadAnimation(context, R.anim.ktv_chorus_pk_light_left)
        secondAnimation = if (ResourceUtils.isRtl()) AnimationUtils.loadAnimation(context, R.anim.ktv_chorus_pk_light_left) else AnimationUtils.loadAnimation(context, R.anim.ktv_chorus_pk_light_right)
    }

    fun setAvatars(uidA: String? , uidB: String?) {
        firstAvatarView.loadAvatar(uidA)
        secondAvatarView.loadAvatar(uidB)
    }

    /**
     * True only when both values are 1 or both are 2. For example, side 3 against onSide 3 gives
     * false.
     */
    fun isOnSide(onSide: Int): Boolean {
        return (side == 1 && onSide == 1) || (side == 2 && onSide == 2)
    }

    /**
     * A repeated call with the same non-zero round does nothing, so the totals survive. Round 0 is
     * never treated as a repeat.
     */
    fun setRound(round: Long, side: Int) {
        if (roundId != 0L && roundId == round) {
            return
        }
        roundId = round
        firstCoin = 0
        secondCoin = 0
        this.side = side
        // Any side other than 1 takes the swapped set: the part_b bar, a blue first border and the
        // b tip on the first singer.
        if (this.side != 1) {
            seekBar.progressDrawable = ResourceUtils.getDrawable(R.drawable.progress_party_chorus_singer_part_b)
            firstAvatarView.setBorder(R.color.st_blue, 1f)
            secondAvatarView.setBorder(R.color.st_pink, 1f)
            firstLeadView.background = ResourceUtils.getDrawable(R.drawable.bg_party_pk_tips_b)
            secondLeadView.background = ResourceUtils.getDrawable(R.drawable.bg_party_pk_tips_a)
        } else {
            seekBar.progressDrawable = ResourceUtils.getDrawable(R.drawable.progress_party_chorus_singer_part_a)
            firstAvatarView.setBorder(R.color.st_pink, 1f)
            secondAvatarView.setBorder(R.color.st_blue, 1f)
            firstLeadView.background = ResourceUtils.getDrawable(R.drawable.bg_party_pk_tips_a)
            secondLeadView.background = ResourceUtils.getDrawable(R.drawable.bg_party_pk_tips_b)
        }

        // Posts a redraw with zeros: the split returns to 50, both tips hide, and no bubble or
        // light plays because neither amount is positive.
        addCoins(0, 0, false)
    }

    /**
     * With checkEmpty, a positive amount for a side that already has coins drops the whole call,
     * including the other side's amount. For example, if firstCoin is 5, addCoins(3, 7, true)
     * changes nothing. The totals are read on the caller's thread before the post.
     */
    fun addCoins(first: Int, second: Int, checkEmpty: Boolean) {
        if (checkEmpty) {
            if (first > 0 && firstCoin > 0) return
            if (second > 0 && secondCoin > 0) return
        }
        // The round is captured now so that a setRound made before the runnable runs makes the
        // update stale.
        val round = roundId
        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
            if (round != roundId) return@Runnable
            LogUtils.log("chorus_pk", "first=$first, second=$second")
            firstCoin += first
            secondCoin += second
            LogUtils.log("chorus_pk", "mFirstSingerCoin=$firstCoin, mSecondSingerCoin=$secondCoin")
            // Split starts at 50 and moves by up to 40 towards the leading singer.
            var left = 50
            val firstShare = firstCoin.coerceAtLeast(0)
            val secondShare = secondCoin.coerceAtLeast(0)
            if (firstShare != secondShare) {
                // Integer arithmetic; for example 30 against 10 gives 50 + 40*20/40 = 70, so the
                // split stays between 10 and 90. Negative totals count as 0; equal shares,
                // including 0 against 0, skip the division.
                left += 40 * (firstShare - secondShare) / (firstShare + secondShare)
            }
            (lightFirst.layoutParams as LinearLayout.LayoutParams).weight = left.toFloat()
            (lightSecond.layoutParams as LinearLayout.LayoutParams).weight = (100 - left).toFloat()
            // The weights are changed directly on the layout params, so a layout pass has to be
            // requested to apply them.
            lightLayout.requestLayout()
            // setProgress with an animate flag exists only from API 24. Older devices jump
            // straight to the value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress(left, true)
            } else {
                seekBar.progress = left
            }
            // The texts show the raw totals, negatives included, while the split above clamps them
            // at zero.
            secondText.text = secondCoin.toString()
            firstText.text = firstCoin.toString()
            // A bubble and a light play only for a positive amount on that side. The bubble colour
            // matches the side colours chosen in setRound.
            if (first > 0) {
                val color = if (side != 1) ResourceUtils.getColor(R.color.st_blue) else ResourceUtils.getColor(R.color.st_pink)
                showBubble(first.toString(), color, true)
                // The Animation object is reused, so its listener is set again and starting it
                // restarts any run still in progress.
                firstAnimation.setAnimationListener(LightAnimationListener(lightFirst))
                lightFirst.startAnimation(firstAnimation)
            }
            if (second > 0) {
                val color = if (side != 1) ResourceUtils.getColor(R.color.st_pink) else ResourceUtils.getColor(R.color.st_blue)
                showBubble(second.toString(), color, false)
                secondAnimation.setAnimationListener(LightAnimationListener(lightSecond))
                lightSecond.startAnimation(secondAnimation)
            }
            // The tips compare the raw totals. On a tie both tips hide.
            if (firstCoin > secondCoin) {
                firstLeadView.visibility = VISIBLE
                secondLeadView.visibility = INVISIBLE
            } else if (firstCoin < secondCoin) {
                firstLeadView.visibility = INVISIBLE
                secondLeadView.visibility = VISIBLE
            } else {
                firstLeadView.visibility = INVISIBLE
                secondLeadView.visibility = INVISIBLE
            }
        })
    }

    /**
     * Shows the light when its animation starts. At the end it posts the hide to the view's queue
     * instead of hiding it inside the callback.
     */
    private class LightAnimationListener(private val view: View?) : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) {

        }

        override fun onAnimationEnd(animation: Animation) {
            if (view != null) {
                view.post {
                    view.visibility = View.INVISIBLE
                }
            }
        }

        override fun onAnimationStart(animation: Animation) {
            view?.visibility = View.VISIBLE
        }
    }

    private fun showBubble(text: CharSequence, color: Int, left: Boolean) {
        bubbleView.enqueue(BubbleView.Item(text, color, left))
    }

    /**
     * Depends only on its argument: true only for 3.
     */
    fun isThirdPhase(phase: Int): Boolean {
        return phase == 3
    }

    /**
     * Receives the layout itself on each avatar tap. The first and second avatars are reported
     * separately.
     */
    interface ClickListener {
        fun onFirstAvatarClick(view: View)
        fun onSecondAvatarClick(view: View)
    }
}
