/*
 * A seek bar for picking a playback point inside an audio segment: the caller runs setup, which
 * sizes the blocked region before startTime, loads the waveform and sets the time labels. When the
 * waveform view reports it has drawn, it is captured as a bitmap, hidden, and the bitmap becomes
 * the cover view's background. Dragging moves the thumb within getMinX..getMaxX, converts its
 * pixel position to a time clamped to startTime..duration, and moves and fades the time labels. On
 * release in music mode, the SeekListener gets start and end times and an animator sweeps the
 * cover's played region. Positions scale by duration, so setup must run before any touch.
 */
package com.quasato.lorrenia.capturelib.countdown

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.bindView

/** 倒计时模式下选择音频段落的进度条。波形为静态的，绘制完成后截成位图作为背景
 *
 */
class CountDownSelectWaveView : ConstraintLayout {

    /**
     * MODE_NORMAL is used when a path is given, and MODE_PCM when it is empty or the wave view
     * ends up with no sound file; only MODE_NORMAL triggers playback and the played-region
     * animation.
     */
    companion object {
        private const val MODE_NORMAL = 101
        private const val MODE_PCM = 102
    }

    private val countDownWaveView: CountDownWaveView by bindView(R.id.count_down_wave)

    private val countDownCoverWaveView: CountDownCoverWaveView by bindView(R.id.count_down_wave_cover)

    private val tvStartTime: TextView by bindView(R.id.tv_start_time)

    private val tvCurrentTime: TextView by bindView(R.id.tv_current_time)

    private val tvEndTime: TextView by bindView(R.id.tv_total_time)

    private val ivSeek: ImageView by bindView(R.id.iv_seek)

    private val vSelect: View by bindView(R.id.view_select)

    var seekListener:SeekListener? = null
    private val screenWidth = ScreenUtils.getScreenWidth()

    /**
     * Replaced on every startAnimation call after the previous one has been cancelled.
     */
    var animator: ValueAnimator? = null
    private var seekMode = MODE_PCM
    /**
     * Starts at 30dp and is replaced by the measured width of tvStartTime at the first pre-draw
     * after setup; it sets the current-time label shift and the label fade widths.
     */
    private var thumbHalfWidth = DimenUtils.dpToPx(30f)

    private val startAndEndMargin: Int by lazy {
        DimenUtils.dpToPx(14f)
    }

    /**
     * Width of the snap zone at the track ends in positionToTime.
     */
    private val seekBarWith:Int by lazy {
        DimenUtils.dpToPx(5f)
    }

    constructor(ctx: Context) : this(ctx, null)

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(ctx, attrs, defStyleAttr) {
        LayoutInflater.from(ctx)
            .inflate(R.layout.capturelib_view_count_down_wave, this, true)
        initListeners()
    }

    private var trackLength: Long = 0
    private var startTime: Long = 0
    private var currentTime: Long = 0
    /**
     * End of the selectable range; currentTime always lies between startTime and this value after
     * setCurrentPosition.
     */
    private var duration: Long = 0
    private var segmentOffset:Long = 0
    private var startPosition: Long = 0

    /**
     * 1.绘制音轨 2.刷新时间 3.选择初始片段选定的进度条位置 4.刷新滑动时间
     */
    fun setup(
        path: String?,
        startTime: Long,
        trackLength: Long,
        startPosition: Long,
        segmentOffset: Long
    ) {
        this.startTime = startTime
        // 如果起始位置合法就使用该值，否则使用音轨总长
        this.duration = if (1 > startPosition || trackLength - 1 < startPosition) {
            trackLength
        } else {
            startPosition
        }
        // Blocked width before startTime, e.g. usable width 1000px, startTime 1500 and duration
        // 6000 give 250px.
        val vSelectWidth = (getUsableWidth() * (this.startTime / duration.toFloat())).toInt()
        vSelect.layoutParams.width = vSelectWidth
        vSelect.visibility = View.VISIBLE
        // The thumb time starts at the end of the range.
        this.currentTime = duration
        this.trackLength = trackLength
        this.segmentOffset = segmentOffset
        this.startPosition = startPosition
        // 刷新时间
        updateCurrentTime()
        tvStartTime.text = formatTime(0)
        tvEndTime.text = formatTime(duration)

        seekMode = if (path.isNullOrEmpty()) MODE_PCM else MODE_NORMAL

        // 绘制音轨
        countDownWaveView.loadAudio(path, startPosition, duration, segmentOffset)
        countDownCoverWaveView.setWaveData(vSelectWidth.toFloat(), startPosition, duration, seekMode == MODE_PCM)
        // The listener removes itself, so it measures the label only once per setup call.
        tvStartTime.viewTreeObserver
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    tvStartTime.viewTreeObserver
                        .removeOnPreDrawListener(this)
                    thumbHalfWidth = tvStartTime.measuredWidth
                    return true
                }
            })
    }

    fun getStartTime(): Long = startTime

    fun getCurrentTime(): Long = currentTime

    /**
     * Both this and getSeekStartTime add segmentOffset, so the two times passed to onSeek share
     * the same base.
     */
    fun getEndTime(): Long = currentTime + segmentOffset

    private fun getSeekStartTime(): Long {
        return positionToTime(countDownCoverWaveView.getStartXPosition()) + segmentOffset
    }

    private fun initListeners() {
        // Cleared on first call so the capture runs once; if the wave view has no sound file, the
        // cover is switched to PCM data, and playMusic then does nothing.
        countDownWaveView.drawWaveSuccessListener = (object : CountDownWaveView.OnWaveDrawnListener {
            override fun onWaveDrawn() {
                countDownWaveView.drawWaveSuccessListener = null
                val bitmap = BitmapUtils2.captureViewArgb(countDownWaveView)
                countDownWaveView.visibility = View.GONE
                countDownCoverWaveView.background = BitmapDrawable(bitmap)
                if (countDownWaveView.getmSoundFile() == null) {
                    seekMode = MODE_PCM
                    countDownCoverWaveView.setWaveData(vSelect.layoutParams.width.toFloat(), startPosition, duration, true)
                }
                playMusic()
            }
        })
        // DOWN jumps the thumb to the finger, MOVE shifts it by the change in rawX since the
        // previous event, and UP or CANCEL records the release position and starts playback;
        // lastRawX is updated after every event so each delta is relative.
        setOnTouchListener(object : OnTouchListener {
            private var lastRawX = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // When the finger is outside the allowed range, the thumb pins to that
                        // bound instead of moving by the delta.
                        val newX = if (event.rawX < getMinX()) {
                            getMinX()
                        } else if (event.rawX > getMaxX()) {
                            getMaxX()
                        } else {
                            // Example: the thumb at 400, last rawX 500 and new rawX 520 give 420.
                            ivSeek.x + (event.rawX - lastRawX)
                        }
                        moveSeek(newX)
                        lastRawX = event.rawX
                        return true
                    }
                    MotionEvent.ACTION_DOWN -> {
                        moveSeek(event.rawX)
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        if (isMusicMode()) {
                            countDownCoverWaveView.touchUpSeekBarPos =
                                (ivSeek.x - getMargin() + getThumbOffset())
                        }
                        playMusic()
                    }
                }
                lastRawX = event.rawX
                return true
            }
        })
    }

    /**
     * For LTR, time is position / usableWidth * duration, and snaps to duration within seekBarWith
     * of the right end. For RTL, the distance is measured from the right, snapping to duration
     * near the left and to 0 near the right. Example: usable 1000, duration 6000 and position 250
     * give 1500.
     */
    private fun positionToTime(position: Float): Long {
        val time: Long
        time = if (ResourceUtils.isLayoutRtl()) {
            val usableWidth = getUsableWidth()
            val start = usableWidth - position
            if (start >= usableWidth - seekBarWith) {
                return duration
            }
            if (start <= seekBarWith) {
                return 0
            }
            (start / usableWidth * duration).toLong()
        } else {
            if (position >= getUsableWidth() - seekBarWith) {
                return duration
            }
            ((position / getUsableWidth()) * duration).toLong()
        }
        return time
    }

    /**
     * Clamps to startTime..duration before refreshing the label.
     */
    private fun setCurrentPosition(position: Float) {
        currentTime = positionToTime(position)
        if (currentTime > duration) {
            currentTime = duration
        }
        if (currentTime < startTime) {
            currentTime = startTime
        }
        updateCurrentTime()
    }

    // 更新当前时间的位置和两端时间的透明度
    private fun updateTextAlpha(x: Float) {

        val usableWidth = getUsableWidth()

        // 当前时间跟着游标走
        var ratio = x / getMaxX()
        if (ratio > 1.0f) {
            ratio = 1.0f
        }

        tvCurrentTime.x = x - (thumbHalfWidth * ratio)

        // 两边时间透明度的逻辑
        var offset = x - getMargin()
        val startFadeWidth = thumbHalfWidth * 2
        if (ResourceUtils.isLayoutRtl()) {
            offset = usableWidth - offset
        }

        // Within 2 * thumbHalfWidth of an end, that end's label fades linearly from 0.6 to 0.
        // Example: thumbHalfWidth 90 and usable 1000 give endFadeStart 820, and offset 910 gives
        // (1 - 90/180) * 0.6 = 0.3.
        val endFadeStart = usableWidth - thumbHalfWidth * 2
        if (offset > endFadeStart) {
            var alpha = 1.0f - (offset - endFadeStart) / (2 * thumbHalfWidth)
            alpha *= 0.6f
            alpha = if (alpha < 0) 0.0f else alpha
            tvEndTime.alpha = alpha
            tvStartTime.alpha = 0.6f
        } else if (offset < startFadeWidth) {
            val alpha = (1.0f - (startFadeWidth - offset) / startFadeWidth) * 0.6f
            tvStartTime.alpha = if (alpha < 0) 0.0f else alpha
            tvEndTime.alpha = 0.6f
        } else {
            tvEndTime.alpha = 0.6f
            tvStartTime.alpha = 0.6f
        }
    }

    // 移动游标
    private fun moveSeek(position: Float) {
        // Clamps first, so ACTION_DOWN at any rawX stays within the allowed range.
        var x=position
        if (x < getMinX()) {
            x= getMinX()
        }
        if (x > getMaxX()) {
            x = getMaxX()
        }
        updateTextAlpha(x)
        ivSeek.x = x
        countDownCoverWaveView.setSeekBarPosition(x - getMargin() + getThumbOffset())
        setCurrentPosition(x - getMargin() + DimenUtils.dpToPx(2f))
    }

    // 播放当前游标对应的所选片段
    private fun playMusic() {
        // Sends the cover's start time and getEndTime to the listener, then animates over the same
        // span.
        if (isMusicMode()) {
            val startTime = getSeekStartTime()
            LogUtils.verbose("CountDownSelectWaveView",
                "playMusic-------开始时间=$startTime--------endTime=${getEndTime()}")
            seekListener?.onSeek(startTime, getEndTime())
            startAnimation()
        }
    }

    private fun startAnimation() {
        val startTime = getSeekStartTime()
        // Milliseconds from seek start to the thumb time, e.g. start 2000, currentTime 5000 and
        // offset 0 give 3000.
        val animDuration = segmentOffset + currentTime - startTime
        val seekPos = ivSeek.x - getMargin() + getThumbOffset()
        // Pixel distance from the cover's start x to the thumb, with the sign mirrored in RTL so
        // the animated value grows positive.
        val endPosition = if (ResourceUtils.isLayoutRtl()) {
            countDownCoverWaveView.getStartXPosition() - seekPos
        } else {
            seekPos  - countDownCoverWaveView.getStartXPosition()
        }
        countDownCoverWaveView.playedX = 0f

        // Stops the previous animation from continuing to update the cover's played region.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        LogUtils.verbose("CountDownSelectWaveView",
            "updateMusicPlay-------seekPos=$seekPos" +
                    "--------endPosition=$endPosition" +
                    "---duration=$animDuration")
        animator = ValueAnimator.ofFloat(0f, endPosition)
        animator?.run {
            this.duration = animDuration
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    val updateValue = animator.animatedValue as Float
                    countDownCoverWaveView.updatePlayedX(updateValue)
                }

            })
        }
        animator?.start()
    }

    /**
     * Truncates to tenths of a second: 1234 ms gives 12 / 10.0 = 1.2.
     */
    private fun formatTime(time: Long): String {
        return ResourceUtils.getFormattedString(
            R.string.capturelib_count_down_second,
            ((time / 100).toDouble() / 10.0).toString()
        )
    }

    private fun updateCurrentTime() {
        // For non-negative times this rounds down the same way as formatTime, e.g. 1299 ms gives
        // floor(12.99) / 10 = 1.2.
        tvCurrentTime.text = ResourceUtils.getFormattedString(
            R.string.capturelib_count_down_second,
            (Math.floor(currentTime / 100.0) / 10.0).toString()
        )
    }

    /**
     * Based on the screen width minus the margin on both sides, not on this view's measured width.
     */
    private fun getUsableWidth(): Float {
        return screenWidth - getMargin() * 2f
    }

    private fun getMargin(): Int {
        return startAndEndMargin
    }

    /**
     * The lowest thumb x lies 200 ms past the blocked region, e.g. usable 1000 and duration 6000
     * add about 33px.
     */
    private fun getMinX(): Float {
        // 以最大总时间换算
        return getMargin() - getThumbOffset() + vSelect.layoutParams.width + getUsableWidth() / duration * 200
    }

    private fun getMaxX(): Float {
        // The right bound leaves the margin, the thumb offset and another 3dp before the screen
        // edge.
        return screenWidth - getMargin() - getThumbOffset() - DimenUtils.dpToPx(3f)
    }

    private fun getThumbOffset(): Float {
        return DimenUtils.dpToPx(1f).toFloat()
    }

    private fun isMusicMode(): Boolean = seekMode == MODE_NORMAL

    /**
     * Declared as a fun interface, so callers can assign a lambda.
     */
    fun interface SeekListener {
        fun onSeek(start:Long, end:Long)
    }
}
