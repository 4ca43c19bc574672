/*
 * Keeps a trim window over an audio waveform. A scrolling waveform sits under a two-thumb range
 * bar, and pixels become milliseconds through pixelRangeMax and oneScreenDuration. onAudioPrepared
 * sets that scale, so pixelToTime returns 0 and selectTimeRange divides by a zero msPerPixel until
 * it has run with a positive length. Thumb drags set startTime or endTime, and waveform scrolls
 * shift both through updateRangeFromScroll; each path refreshes the highlighted selection and
 * reports to listener. In right-to-left layouts every pixel formula is mirrored.
 */
package com.quasato.lorrenia.capturelib.trimmer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.view.trim.SoundWaveView
import com.quasato.lorrenia.capturelib.recordingtrimmer.ui.SMHorizontalScrollView
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder

class AudioTrimmerView : FrameLayout {
    private val tag = "AudioTrimmerView"

    private val nsvWave by ViewFinder.bindView<SMHorizontalScrollView>(this, R.id.hsl_wave_capturelib_view_trimmer_audio)
    private val swvWave by ViewFinder.bindView<SoundWaveView>(this, R.id.swv_wave_capturelib_view_trimmer_audio)
    private val rsbvSeekBar by ViewFinder.bindView<RangeSeekBarView>(this, R.id.rsbv_capturelib_view_trimmer_audio)

    /**
     * In milliseconds: the span covered by the whole thumb gap, and the longest selection
     * selectTimeRange will place.
     */
    var maxDuration: Long = 30 * 1000
    /**
     * Replaced by onAudioPrepared with the real audio length.
     */
    var duration: Long = 90 * 1000
    var minDuration: Long = 5 * 1000

    /**
     * For 90000 ms of audio and a 30000 ms maximum this is 30000; for a 20000 ms clip it is 20000.
     */
    private val oneScreenDuration: Long
        get() = if (duration > maxDuration) maxDuration else duration

    /**
     * When true, the next onAudioPrepared skips the scale setup once and clears the flag.
     */
    var fromRestore = false
    /**
     * False when the moved thumb or scroll goes toward larger pixel values, true otherwise;
     * listeners receive it as back.
     */
    var directionForward = false
    /**
     * True while selectTimeRange's own scroll runs, so scroll events do not fire onTimeChanged
     * until the first idle state that no user scroll caused.
     */
    var setSelectTimeSectioning = true
    /**
     * Bar-coordinate pixels, written by onRangeChanged, onRangeChangedAt and selectTimeRange.
     */
    var leftThumbValue = 0
    var rightThumbValue = 0
    /**
     * Thumb gap captured in onAudioPrepared; it is the divisor of pixelToTime.
     */
    var pixelRangeMax: Int = 0
    var startTime: Long = 0
    var endTime: Long = 0

    /**
     * Stays 0 until onAudioPrepared finds a nonzero thumb gap.
     */
    private var msPerPixel = 0f

    var listener: OnTimeChangeListener? = null

    private var leftMargin: Int = 0

    /**
     * Waveform pixels from time zero to the visible start. RTL scrollX counts from the other end,
     * so it is mirrored: width 3000, one screen 1000 px, scrollX 500 gives 1500.
     */
    private val scrollXDistance: Int
        get() {
            return if (ResourceUtils.isLayoutRtl()) {
                (swvWave.width - oneScreenDuration / msPerPixel - nsvWave.scrollX).toInt()
            } else {
                nsvWave.scrollX
            }
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflation comes first because the bindView delegates look up these child ids, and
        // initListeners reads them.
        LayoutInflater.from(context).inflate(R.layout.capturelib_view_trimmer_audio, this, true)

        initListeners()
    }

    /**
     * 45000 ms of 90000 ms gives 0.5; skipped while the waveform is scrolling so the marker does
     * not fight the scroll.
     */
    fun setPlayTime(playTime: Long) {
        // scroll state 0: not scrolling
        if (nsvWave.scrollState == 0) {
            swvWave.setPlayBounds(playTime * 1f / duration)
        }
    }

    fun onAudioPrepared(audioDuration: Long) {
        // Non-positive lengths are ignored, so duration stays usable as a divisor.
        if (audioDuration <= 0) {
            return
        }

        LogUtils.d("$tag####onAudioPrepared: $audioDuration")
        this.duration = audioDuration
        // Runs on post so the bar is laid out, with its thumbs, before its widths are read, as in
        // selectTimeRange: a local file can be prepared before the first layout.
        post {
            if (!fromRestore) {
                //init UI for trim seek
                pixelRangeMax = Math.abs(rightThumbValue - leftThumbValue)
                // Thumbs at 100 and 700 give a 600 px gap; with a 30000 ms screen that is 50 ms
                // per pixel.
                msPerPixel = if (pixelRangeMax > 0)
                    oneScreenDuration * 1f / pixelRangeMax
                else
                    0f
                swvWave.setDurationScale(audioDuration, msPerPixel)
                var pixelMin = pixelRangeMax
                var pixelMax = pixelMin
                if (oneScreenDuration > 0) {
                    // With a 600 px gap and a 30000 ms screen, a 5000 ms minimum gives 100 px, and
                    // the 15000 ms initial range gives 300 px.
                    pixelMin = Math.ceil((Math.abs(rightThumbValue - leftThumbValue) * minDuration * 1f / oneScreenDuration).toDouble()).toInt()
                    pixelMax = Math.ceil((Math.abs(rightThumbValue - leftThumbValue) * 15 * 1000f / oneScreenDuration).toDouble()).toInt()
                }
                rsbvSeekBar.setPixelRangeMin(pixelMin)
                rsbvSeekBar.setRangeOffset(pixelMax, false)
            } else {
                fromRestore = false
            }
        }
    }

    fun selectTimeRange(start: Long, end: Long, instant: Boolean) {
        post {
            setSelectTimeSectioning = true
            // The span is clamped to minDuration and maxDuration: a 2000 ms request becomes 5000
            // ms, which is 100 px at 50 ms per pixel.
            val pixelWidth = (Math.min(Math.max(end - start, minDuration), maxDuration) / msPerPixel).toInt()
            var pixelOffset = rsbvSeekBar.getPixelRange(pixelWidth)
            // offsetX is the scroll that puts start under the first thumb of the pair
            // getPixelRange suggests.
            var offsetX = if (ResourceUtils.isLayoutRtl())
                (swvWave.width - oneScreenDuration / msPerPixel - start / msPerPixel - rsbvSeekBar.paddingLeftOrRight - rsbvSeekBar.thumbWidth + (rsbvSeekBar.width - pixelOffset.first)).toFloat()
            else
                (start / msPerPixel + rsbvSeekBar.paddingLeftOrRight - pixelOffset.first).toFloat()

            // When that scroll would pass either end of the waveform, the thumbs are pinned to the
            // bar's near or far edge instead, and offsetX is recomputed.
            if (offsetX < 0) {
                if (ResourceUtils.isLayoutRtl()) {
                    pixelOffset = Pair(rsbvSeekBar.paddingLeftOrRight + rsbvSeekBar.thumbWidth + pixelWidth, rsbvSeekBar.paddingLeftOrRight)
                    offsetX = (swvWave.width - oneScreenDuration / msPerPixel - start / msPerPixel - rsbvSeekBar.paddingLeftOrRight - rsbvSeekBar.thumbWidth + (rsbvSeekBar.width - pixelOffset.first))
                } else {
                    pixelOffset = Pair(rsbvSeekBar.paddingLeftOrRight, rsbvSeekBar.paddingLeftOrRight + rsbvSeekBar.thumbWidth + pixelWidth)
                    offsetX = (start / msPerPixel + rsbvSeekBar.paddingLeftOrRight - pixelOffset.first)
                }
            } else if (offsetX > swvWave.width - oneScreenDuration / msPerPixel) {
                if (ResourceUtils.isLayoutRtl()) {
                    pixelOffset = Pair(rsbvSeekBar.width - rsbvSeekBar.paddingLeftOrRight - rsbvSeekBar.thumbWidth, rsbvSeekBar.width - rsbvSeekBar.paddingLeftOrRight - rsbvSeekBar.thumbWidth - pixelWidth - rsbvSeekBar.thumbWidth)
                    offsetX = (swvWave.width - oneScreenDuration / msPerPixel - start / msPerPixel - rsbvSeekBar.paddingLeftOrRight - rsbvSeekBar.thumbWidth + (rsbvSeekBar.width - pixelOffset.first))
                } else {
                    pixelOffset = Pair(rsbvSeekBar.width - rsbvSeekBar.paddingLeftOrRight - rsbvSeekBar.thumbWidth - pixelWidth - rsbvSeekBar.thumbWidth, rsbvSeekBar.width - rsbvSeekBar.paddingLeftOrRight - rsbvSeekBar.thumbWidth)
                    offsetX = (start / msPerPixel + rsbvSeekBar.paddingLeftOrRight - pixelOffset.first)
                }
            }

            val finalOffsetX: Float

            // If the scroll is still out of range, the waveform stays put and the thumbs go to
            // start's pixel position (start / duration × waveform width) relative to the current
            // scroll.
            if (offsetX < 0 || offsetX > swvWave.width - oneScreenDuration / msPerPixel) {
                finalOffsetX = nsvWave.scrollX * 1f
                if (ResourceUtils.isLayoutRtl()) {
                    val offset = ((1 - start * 1f / duration) * swvWave.width - finalOffsetX + rsbvSeekBar.paddingLeftOrRight + rsbvSeekBar.thumbWidth).toInt()
                    pixelOffset = Pair(offset, offset - pixelWidth - rsbvSeekBar.thumbWidth)
                } else {
                    val offset = (start * 1f * swvWave.width / duration - finalOffsetX + rsbvSeekBar.paddingLeftOrRight).toInt()
                    pixelOffset = Pair(offset, offset + pixelWidth + rsbvSeekBar.thumbWidth)
                }

            } else {
                finalOffsetX = offsetX
            }

            // Thumb values mark the selection's inner edges, so thumbWidth is added to the left
            // thumb. In RTL the first element of the pair is the right thumb.
            if (ResourceUtils.isLayoutRtl()) {
                rightThumbValue = pixelOffset.first
                leftThumbValue = pixelOffset.second + rsbvSeekBar.thumbWidth
            } else {
                leftThumbValue = pixelOffset.first + rsbvSeekBar.thumbWidth
                rightThumbValue = pixelOffset.second
            }

            rsbvSeekBar.animateThumbs(pixelOffset.first, pixelOffset.second)

            startTime = start
            endTime = end
            updateWaveSelection()
            // Posted to the scroll view so it runs after the thumbs are updated;
            // setSelectTimeSectioning, set above, keeps these scroll events silent.
            nsvWave.post {
                if (instant) {
                    nsvWave.scrollTo(finalOffsetX.toInt(), nsvWave.scrollY)
                } else {
                    nsvWave.smoothScrollTo(finalOffsetX.toInt(), nsvWave.scrollY)
                }
            }
        }
    }

    private fun initListeners() {
        nsvWave.setOnScrollListener(object : SMHorizontalScrollView.OnScrollListener {
            // Set by any user-driven scroll, so the idle state after that scroll always reports a
            // stop.
            var userScrolled = false
            override fun onScrollStateChanged(view: SMHorizontalScrollView, scrollState: Int) {
                AppLog.d("onScrollStateChanged:$scrollState<---->${setSelectTimeSectioning}<--->$userScrolled")
                // scroll state 0: not scrolling
                if (scrollState == 0) {
                    // The first idle after a programmatic scroll only clears the flag; any other
                    // idle reports a stop as thumb 0.
                    if (setSelectTimeSectioning && !userScrolled) {
                        setSelectTimeSectioning = false
                    } else {
                        notifyTimeStopChanged(0)
                        userScrolled = false
                    }
                }
            }

            override fun onScrollPositionChanged(view: SMHorizontalScrollView, byUser: Boolean, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (byUser) userScrolled = true
                if (!setSelectTimeSectioning) {
                    notifyTimeChanged()
                }
                // Scrolling toward larger scrollX counts as not back.
                directionForward = if (scrollX > oldScrollX) false else true
                updateRangeFromScroll()

                swvWave.setScrollPosition(scrollX)
            }
        })

        rsbvSeekBar.addRangeListener(object : RangeSeekBarListener {
            override fun onStartTouch(rangeSeekBarView: RangeSeekBarView, thumb: Int, value: Int) {}
            override fun onRangeChanged(rangeSeekBarView: RangeSeekBarView, thumb: Int, value: Int) {
                // Thumb 0 is the left thumb and 1 the right.
                if (thumb == 0) {
                    directionForward = if (value > leftThumbValue) false else true
                    leftThumbValue = value
                } else {
                    directionForward = if (value >= rightThumbValue) false else true
                    rightThumbValue = value
                }
                LogUtils.d("$tag####onSeek")
                updateTimeFromThumb(thumb)
            }

            override fun onStopTouch(rangeSeekBarView: RangeSeekBarView, thumb: Int, value: Int) {
                LogUtils.d("$tag###onSeekStop")
                dispatchSeekStop(thumb)
            }

            // Waveform and scroll view are padded by the bar's padding plus rangeOffset, so
            // content starts under the bar's inner edge. That padding is what the time conversions
            // subtract as paddingStart.
            override fun onRangeChangedAt(rangeSeekBarView: RangeSeekBarView, leftThumbValue: Int, rightThumbValue: Int, rangeOffset: Int) {
                this@AudioTrimmerView.leftThumbValue = leftThumbValue
                this@AudioTrimmerView.rightThumbValue = rightThumbValue
                swvWave.setOffsets(rangeSeekBarView.paddingLeftOrRight + rangeOffset, rangeSeekBarView.paddingLeftOrRight + rangeOffset)
                nsvWave.setPaddingRelative(rangeSeekBarView.paddingLeftOrRight + rangeOffset, 0, rangeSeekBarView.paddingLeftOrRight + rangeOffset, 0)
                val lp = rangeSeekBarView.layoutParams as FrameLayout.LayoutParams
                leftMargin = lp.leftMargin
            }
        })
    }

    private fun notifyTimeStopChanged(thumb: Int) {
        LogUtils.d("$tag###onTimeStopChanged")
        listener?.onTimeStopChanged(startTime, endTime, directionForward, thumb)
        updateWaveSelection()
    }

    /**
     * Time pixel = thumb position + scrollXDistance − paddingStart. For example, LTR left 150,
     * scroll 500 and padding 50 give 600 px, which is 30000 ms at 600 px per 30000 ms. In RTL
     * thumb 0 sets the end and thumb 1 the start, each mirrored through width.
     */
    private fun updateTimeFromThumb(thumb: Int) {
        if (thumb == 0) {
            if (ResourceUtils.isLayoutRtl()) {
                endTime = pixelToTime((scrollXDistance + width
                    - leftThumbValue - nsvWave.paddingStart).toFloat())
                // Only the end is clamped, to the audio length.
                if (endTime > duration) {
                    endTime = duration
                }
                notifyTimeChanged()
            } else {
                startTime = pixelToTime((leftThumbValue + scrollXDistance
                    - nsvWave.paddingStart).toFloat())
                notifyTimeChanged()
            }
        } else if (thumb == 1) {
            if (ResourceUtils.isLayoutRtl()) {
                startTime = pixelToTime((width - rightThumbValue + scrollXDistance
                    - nsvWave.paddingStart).toFloat())
                notifyTimeChanged()
            } else {
                endTime = pixelToTime((scrollXDistance + rightThumbValue
                    - nsvWave.paddingStart).toFloat())
                if (endTime > duration) {
                    endTime = duration
                }
                notifyTimeChanged()
            }
        }
        updateWaveSelection()
    }

    private fun notifyTimeChanged() {
        LogUtils.d("$tag###callOnTimeChangeListener")
        listener?.onTimeChanged(startTime, endTime, directionForward)
    }

    /**
     * A scroll moves both ends while the thumb gap keeps the window length. Nothing changes if
     * start is at or past the end of the audio or the window exceeds maxDuration, and the end is
     * clamped to duration.
     */
    private fun updateRangeFromScroll() {
        val start: Long = if (ResourceUtils.isLayoutRtl()) {
            pixelToTime((width - rightThumbValue + scrollXDistance - nsvWave.paddingStart).toFloat())
        } else {
            pixelToTime((leftThumbValue + scrollXDistance - nsvWave.paddingStart).toFloat())
        }
        if (start >= duration) return

        val end = start + pixelToTime((rightThumbValue - leftThumbValue).toFloat())
        if (end - start > maxDuration) return
        val newEnd = if (end > duration) duration else end

        startTime = start
        endTime = newEnd

        updateWaveSelection()
    }

    private fun dispatchSeekStop(thumb: Int) {
        notifyTimeStopChanged(thumb)
    }

    private fun updateWaveSelection() {
        // Without a duration there is no fraction to draw.
        if (duration == 0L) {
            return
        }

        // Times become fractions of the whole audio: 30000 to 45000 of 90000 gives 0.33 to 0.5.
        val startPercent = startTime * 1f / duration
        val endPercent = endTime * 1f / duration
        swvWave.setPercentRange(startPercent, endPercent)
    }

    /**
     * 300 px × 30000 ms / 600 px gives 15000 ms; before onAudioPrepared sets pixelRangeMax the
     * result is 0.
     */
    private fun pixelToTime(pixels: Float): Long =
            if (pixelRangeMax == 0) 0 else (oneScreenDuration * pixels / pixelRangeMax).toLong()

    /**
     * back carries directionForward; thumb is 0 when a waveform scroll, rather than a thumb
     * release, ended the change.
     */
    interface OnTimeChangeListener {
        fun onTimeChanged(startTime: Long, endTime: Long, back: Boolean)

        fun onTimeStopChanged(leftStart: Long, leftEnd: Long, back: Boolean, thumb: Int)
    }
}
