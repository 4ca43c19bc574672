/*
 * Shows a two-sided PK score bar. updateScores turns the two coin totals into a 0 to 100 split
 * that drives the seek bar progress, the glow weights in lightContainer and the score texts. On
 * updates that are not initial, it also floats each side's gain as a bubble and flashes that
 * side's glow. Each progress change moves the animated thumb through updateThumbPosition, using
 * scale, which is measured once after the first layout. Fields named first and second are bound to
 * left or right views by layout direction, so callers pass scores and users in first and second
 * order whatever the direction, and setSegments forwards taps as user ids.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LivePkSegmentUserInfo
import com.lorrenia.quasato.online.view.BubbleView

class LivePkScoreLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Pixels per progress unit, equal to progressBar width divided by 100. It stays 0 until the
     * first global layout, so any thumb position computed before then ignores progress.
     */
    private var scale: Double = 0.toDouble()
    private lateinit var leftLightAnimation: Animation
    private lateinit var rightLightAnimation: Animation
    private lateinit var progressBar: SeekBar
    private lateinit var lightContainer: LinearLayout
    private lateinit var leftLight: View
    private lateinit var rightLight: View
    private lateinit var danmaView: BubbleView
    private lateinit var thumbView: ImageView

    private lateinit var firstSegmentLayout: View
    private lateinit var secondSegmentLayout: View
    private lateinit var firstSegmentIcon: ImageView
    private lateinit var secondSegmentIcon: ImageView

    private lateinit var firstScoreText: TextView
    private lateinit var secondScoreText: TextView
    /**
     * Last totals passed to updateScores, kept so the next call can compute each side's gain.
     */
    private var firstCoin = 0
    private var secondCoin = 0


    val logTag = "LivePkScoreLayout"

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_live_pk_score, this, true)
        progressBar = findViewById(R.id.live_pk_progress)
        lightContainer = findViewById(R.id.live_pk_light)
        leftLight = findViewById(R.id.live_pk_light_left)
        rightLight = findViewById(R.id.live_pk_light_right)
        danmaView = findViewById(R.id.live_pk_danma)
        thumbView = findViewById(R.id.iv_pk_score_bar_thumb)

        // In RTL, first maps to the right-hand views, and otherwise to the left-hand ones. The
        // segment icons are crossed in both branches: firstSegmentLayout and secondSegmentIcon
        // always sit on the same side, as do secondSegmentLayout and firstSegmentIcon.
        if (ResourceUtils.isLayoutRtl()) {
            firstScoreText = findViewById(R.id.live_pk_right_text)
            secondScoreText = findViewById(R.id.live_pk_left_text)

            secondSegmentLayout = findViewById(R.id.room_pk_left_segment_lay)
            firstSegmentIcon = findViewById(R.id.room_pk_left_segment_icon)

            firstSegmentLayout = findViewById(R.id.room_pk_right_segment_lay)
            secondSegmentIcon = findViewById(R.id.room_pk_right_segment_icon)

        } else {
            firstScoreText = findViewById(R.id.live_pk_left_text)
            secondScoreText = findViewById(R.id.live_pk_right_text)

            firstSegmentLayout = findViewById(R.id.room_pk_left_segment_lay)
            secondSegmentIcon = findViewById(R.id.room_pk_left_segment_icon)

            secondSegmentLayout = findViewById(R.id.room_pk_right_segment_lay)
            firstSegmentIcon = findViewById(R.id.room_pk_right_segment_icon)
        }

        // The progress drawable depends on layout direction, like the progress value, which
        // updateScores flips in RTL.
        progressBar.progressDrawable = if (ResourceUtils.isLayoutRtl()) {
            ResourceUtils.getDrawable2(R.drawable.progress_live_pk_part_b)
        } else {
            ResourceUtils.getDrawable2(R.drawable.progress_live_pk_part_a)
        }

        // Width is 0 before layout, so scale is computed in the first global layout. The listener
        // removes itself so this runs once, then places the thumb at 50 and starts its frames. The
        // cast requires the thumb's drawable to be an AnimationDrawable.
        progressBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                progressBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                scale = progressBar.width / 100.0
                updateThumbPosition(50)
                (thumbView.drawable as AnimationDrawable).start()
            }
        })
        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Positioning is posted to the thumb's queue, so it runs after this callback
                // returns, for user drags and for setProgress calls alike.
                thumbView.post(object : Runnable {
                    override fun run() {
                        updateThumbPosition(progress)
                    }
                })
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })

        leftLightAnimation = AnimationUtils.loadAnimation(context, R.anim.ktv_chorus_pk_light_left)
        rightLightAnimation = AnimationUtils.loadAnimation(context, R.anim.ktv_chorus_pk_light_right)
    }

    /**
     * Stops the thumb frame animation, which was started in the first layout pass, before the view
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        (thumbView.drawable as AnimationDrawable).stop()
        super.onDetachedFromWindow()
    }

    /**
     * Maps progress to a pixel centre: progress × scale plus a 10dp inset, measured from the right
     * edge when the locale is RTL, then shifted left by half the thumb width. Example: a width of
     * 300px gives scale 3, so progress 50 in LTR puts the centre at 150px + 10dp.
     */
    private fun updateThumbPosition(progress: Int) {
        val thumbX = if (ResourceUtils.isLocaleRtl()) {
            width.toFloat() - (progress * scale).toFloat() - DimenUtils.dpToPx(10f)
        } else {
            (progress * scale).toFloat() + DimenUtils.dpToPx(10f)
        }
        thumbView.x = thumbX - thumbView.width / 2
    }

    fun updateScores(isInit: Boolean, newFirstCoin: Int, newSecondCoin: Int) {
        // Gains are taken before the stored totals are overwritten, and they can be negative or
        // zero.
        val firstVs = newFirstCoin - firstCoin
        val secondVs = newSecondCoin - secondCoin

        firstCoin = newFirstCoin
        secondCoin = newSecondCoin
        LogUtils.warn(logTag, "isInit=$isInit, firstCoin=$firstCoin, secondCoin=$secondCoin, differenceFirst=$firstVs, differenceSecond=$secondVs")

        val diff = firstCoin - secondCoin
        // The split starts at 50 and moves up to 40 points toward the leader. First 300 and second
        // 100 give 200 × 40 / 400 = 20, so leftWeight is 70. Integer division truncates, so first
        // 2 and second 1 give 50 + 80 / 3 = 76. With non-negative totals the result stays within
        // 10..90. Equal totals, including 0 and 0, skip the division.
        var leftWeight = 50
        if (diff != 0) {
            leftWeight += diff * 40 / (firstCoin + secondCoin)
        }
        //计算比例
        if (ResourceUtils.isLayoutRtl()) {
            // In RTL the first side is on the right, so the left share is flipped: 70 becomes 30.
            leftWeight = 100 - leftWeight
        }
        //设置荧光
        (leftLight.layoutParams as LinearLayout.LayoutParams).weight = leftWeight.toFloat()
        (rightLight.layoutParams as LinearLayout.LayoutParams).weight = (100 - leftWeight).toFloat()
        // Weight changes made on the existing LayoutParams take effect only after a new layout
        // pass.
        lightContainer.requestLayout()
        //设置进度条
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Animated progress needs API 24 or later. Either path fires onProgressChanged when
            // the value changes, and that moves the thumb.
            progressBar.setProgress(leftWeight, true)
        } else {
            progressBar.progress = leftWeight
        }
        //设置分数
        setScoreTexts(firstCoin, secondCoin)

        // An initial load updates the numbers and bar silently. Later calls show a bubble and
        // flash the glow only for a side whose total changed.
        if (!isInit) {
            if (firstVs != 0) {
                val col = ResourceUtils.getColor2(R.color.st_pink)
                // The first side's bubble goes to the start side in LTR and to the other side in
                // RTL, matching where firstScoreText was bound.
                val isLeft = !ResourceUtils.isLayoutRtl()
                showBubble(firstVs.toString(), col, isLeft)
                // Each side shares one Animation object, so its listener is replaced on every
                // flash. The listener shows the glow while it animates and hides it at the end.
                leftLightAnimation.setAnimationListener(ToggleVisibilityAnimationListener(leftLight))
                leftLight.startAnimation(leftLightAnimation)
            }
            if (secondVs != 0) {
                val col = ResourceUtils.getColor2(R.color.st_blue)
                val isLeft = ResourceUtils.isLayoutRtl()
                showBubble(secondVs.toString(), col, isLeft)
                rightLightAnimation.setAnimationListener(ToggleVisibilityAnimationListener(rightLight))
                rightLight.startAnimation(rightLightAnimation)
            }
        }
    }

    private fun showBubble(text: CharSequence, textColor: Int, isStart: Boolean) {
        val bubble = BubbleView.Item(text, textColor, isStart)
        danmaView.enqueue(bubble)
    }

    /**
     * Resets the texts and the bar to an even split, which recentres the thumb through
     * onProgressChanged when the progress changes. firstCoin and secondCoin keep their values, so
     * the next updateScores measures gains against the totals before the reset.
     */
    fun reset() {
        setScoreTexts(0, 0)
        progressBar.progress = 50
    }


    private fun setScoreTexts(firstScore: Int, secondScore: Int) {
        firstScoreText.text = firstScore.toString()
        secondScoreText.text = secondScore.toString()
    }

    /**
     * A null user leaves that segment's visibility, icon and click listener unchanged. Each given
     * segment is made visible and, if its params support margins, gets an 8dp margin on its outer
     * side. Its icon is then loaded asynchronously through Glide, and taps are reported to
     * listener as that user's userId.
     */
    fun setSegments(firstUserInfo: LivePkSegmentUserInfo?, secondUserInfo: LivePkSegmentUserInfo?, listener: OnSegmentClickListener?) {
        
        
        if (firstUserInfo != null) {
            firstSegmentLayout.visibility = View.VISIBLE
            var params = firstSegmentLayout.layoutParams
            if(params is MarginLayoutParams){
                params.setMarginStart(DimenUtils.dpToPx(8f))
            }
            // Reassigning the params requests layout, so the new margin is applied.
            firstSegmentLayout.layoutParams = params
            
            GlideSdk.getRequestManager(context)
                    .load(firstUserInfo.segmentICon)
                    .into(object : com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                            // secondSegmentIcon is the icon on firstSegmentLayout's side in both
                            // layout directions, as bound in init.
                            secondSegmentIcon.setImageDrawable(resource)
                        }
                    })
            firstSegmentLayout.setOnClickListener(FirstSegmentClickListener(firstUserInfo, this, listener))
        }
        
        if (secondUserInfo != null) {
            secondSegmentLayout.visibility = View.VISIBLE
            val params = secondSegmentLayout.layoutParams
            if(params is MarginLayoutParams){
                params.setMarginEnd(DimenUtils.dpToPx(8f))
            }
            secondSegmentLayout.layoutParams = params
            GlideSdk.getRequestManager(context)
                    .load(secondUserInfo.segmentICon)
                    .into(object : com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                            // firstSegmentIcon sits on secondSegmentLayout's side in both layout
                            // directions.
                            firstSegmentIcon.setImageDrawable(resource)
                        }
                    })
            secondSegmentLayout.setOnClickListener(SecondSegmentClickListener(secondUserInfo, this, listener))
        }
        
    }

    /**
     * Receives the userId of the user whose segment was tapped.
     */
    interface OnSegmentClickListener {
        fun onUserClick(uid: Long)
    }

    // Shows the view while the animation runs and hides it once the animation ends
    private class ToggleVisibilityAnimationListener(private val view: View?) : Animation.AnimationListener {

        override fun onAnimationStart(animation: Animation) {
            if (view != null) {
                view.visibility = View.VISIBLE
            }
        }

        override fun onAnimationEnd(animation: Animation) {
            if (view != null) {
                // Hiding is posted so it happens after the end callback returns. INVISIBLE keeps
                // the glow's weighted space in lightContainer.
                view.post(object : Runnable {
                    override fun run() {
                        view.visibility = View.INVISIBLE
                    }
                })
            }
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }

}
