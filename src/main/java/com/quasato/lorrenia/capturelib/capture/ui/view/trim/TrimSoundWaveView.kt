/*
 * Wraps a SoundWaveView, a seek handle and two time labels into a trim control that picks a window
 * of fixed length inside a clip. Dragging the handle scrolls the selection inside the wave view,
 * moves the handle by the same number of pixels, and turns the new fractions into start and end
 * times for the labels and the TrimListener. The handle is placed over the middle of the selection
 * by alignSeek, which runs from a pre-draw listener. It acts only once after each setTrimRange or
 * size change, and only after the child views have been laid out.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view.trim

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.media.MediaUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.time.toDisplayTime
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setLeftMargin
import com.lorrenia.framework.utils.extensions.setRightMargin

class TrimSoundWaveView : ConstraintLayout {
    private var totalDuration: Long = 0
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Makes alignSeek run only once; setTrimRange and onSizeChanged clear it so the handle is
     * placed again.
     */
    private var seekAligned = false
    var trimListener: TrimListener? = null

    /**
     * Returning true lets every frame draw; alignSeek itself returns early until layout has given
     * it usable sizes.
     */
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            alignSeek()
            return true
        }
    }

    val tvCurrentTime: TextView by bindView(R.id.tv_current_time)
    val soundView: SoundWaveView by bindView(R.id.sound_wave)
    val tvTotalTime: TextView by bindView(R.id.tv_total_time)
    val ivSeek: ImageView by bindView(R.id.iv_seek)

    @JvmOverloads
    constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(ctx, attrs, defStyleAttr) {
        LayoutInflater.from(ctx).inflate(R.layout.capturelib_layout_trim_sound_wave, this, true)
        setupListeners()
    }

    private fun setupListeners() {
        // Every event is consumed; each drag step is reported through onTrimChanged, and both up
        // and cancel end with onTrimFinished.
        ivSeek.setOnTouchListener(object : View.OnTouchListener {
            private var lastX = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        trimListener?.onTrimStarted()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // The delta is taken against the rawX of the previous event, and DOWN sets
                        // that first value.
                        var distance = event.rawX - lastX
                        if (ResourceUtils.isLayoutRtl()) {
                            distance = -distance
                        }
                        // The returned value is the pixel amount actually applied after clamping,
                        // so the handle stops when the selection reaches either end.
                        val percent = soundView.scrollByPixels(distance)
                        ivSeek.translationX += percent

                        updateTimeLabels()

                        trimListener?.onTrimChanged(startTime, endTime)
                    }
                    MotionEvent.ACTION_CANCEL,
                    MotionEvent.ACTION_UP -> {
                        updateTimeLabels()

                        trimListener?.onTrimFinished(startTime, endTime)
                    }
                }
                lastX = event.rawX
                return true
            }
        })
    }

    private fun alignSeek() {
        if (seekAligned) {
            return
        }
        // Each check waits for measurement, and for the wave to sit at a positive left offset,
        // before the flag is set.
        val seekWidth = ivSeek.measuredWidth
        if (seekWidth <= 0) {
            return
        }
        val waveLeft = soundView.left
        if (waveLeft <= 0) {
            return
        }
        val waveWidth = soundView.measuredWidth
        if (waveWidth <= 0) {
            return
        }
        seekAligned = true
        ivSeek.translationX = 0f
        // The handle is centred on the selection middle. With wave left 40, middle 300 and handle
        // width 20, the margin is 330. translationX was reset just before, so earlier drags do not
        // add on.
        val alignPosition = waveLeft + soundView.getMiddleWidth() - seekWidth / 2
        if (ResourceUtils.isLayoutRtl()) {
            ivSeek.setRightMargin(alignPosition)
        } else {
            ivSeek.setLeftMargin(alignPosition)
        }
    }

    /**
     * A non-positive total is ignored and the earlier state stays.
     */
    fun setTrimRange(startTime: Long, endTime: Long, totalDuration: Long) {
        if (totalDuration <= 0) {
            return
        }
        this.totalDuration = totalDuration
        // Times become fractions. With a total of 60000, 15000 and 30000 give 0.25 and 0.5.
        soundView.setPercentRange((startTime.toFloat() / totalDuration), endTime.toFloat() / totalDuration)
        updateTimeLabels()
        seekAligned = false

        // It reports this.startTime and this.endTime, which updateTimeLabels has just recomputed
        // from the fractions, not the arguments passed in.
        trimListener?.onTrimFinished(this.startTime, this.endTime)
    }

    fun getStartTime(): Long {
        return startTime
    }

    fun getEndTime(): Long {
        return endTime
    }

    private fun updateTimeLabels() {
        // Times are recomputed from the fractions and truncated. A total of 60000 at 0.25 gives
        // 15000.
        startTime = (totalDuration * soundView.getStartPercent()).toLong()
        endTime = (totalDuration * soundView.getEndPercent()).toLong()

        tvCurrentTime.text = MediaUtils.formatDuration(startTime.toDisplayTime())
        tvTotalTime.text = MediaUtils.formatDuration(totalDuration.toDisplayTime())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size moves the wave, so the handle has to be aligned again.
        seekAligned = false
    }

    interface TrimListener {
        fun onTrimStarted()
        fun onTrimChanged(startTime: Long, endTime: Long)
        fun onTrimFinished(startTime: Long, endTime: Long)
    }
}
