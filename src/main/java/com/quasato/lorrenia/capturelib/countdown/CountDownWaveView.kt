/*
 * Draws an audio waveform as a row of rounded vertical bars centred on the view's midline.
 * loadAudio parses the file on a worker thread and reduces the chosen time range to a histogram of
 * 0 to 1 loudness values. It then posts to the main thread to mark the view ready and redraw. With
 * an empty path, or when parsing fails, a fixed demo pattern is drawn instead. Pixel heights and
 * bar rectangles depend on the measured size, so the first onDraw after loading builds them once
 * and later draws reuse them.
 */
package com.quasato.lorrenia.capturelib.countdown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.audio.SoundFile
import java.io.File
import java.io.IOException
import java.util.Random

class CountDownWaveView(ctx: Context, attrs: AttributeSet) : View(ctx, attrs) {

    /**
     * Lets the worker thread hand readyToDraw and invalidate() back to the UI thread.
     */
    private val mainHandler = Handler(context.mainLooper)
    private lateinit var wavePaint: Paint
    var drawWaveSuccessListener : OnWaveDrawnListener? = null
    private var rangeStart: Long = 0
    private var rangeEnd: Long = 0
    private var totalDuration: Long = 0
    private var soundFile: SoundFile? = null
    private var loadThread: Thread? = null
    /**
     * Stays false until loading finishes or is skipped, so onDraw draws nothing before then. A
     * path that is not a regular file never sets it.
     */
    private var readyToDraw = false
    private var frameCount: Int = 0
    private var histogram: DoubleArray? = null
    private var waveBuilt = false
    private var histogramReady = false
    private var strokeWidth = DimenUtils.dpToPx(1f)

    private val random by lazy { Random() }

    /**
     * Filled once by buildRectangles. The histogramReady and waveBuilt guards keep it from being
     * filled twice.
     */
    private val waveRectangleList: MutableList<RectF> by lazy { ArrayList<RectF>() }

    init {
        isFocusable = false
        initPaint()
    }

    private fun initPaint() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        wavePaint = Paint().apply {
            isAntiAlias = true
        }
    }

    /**
     * Null until the worker thread finishes parsing, and stays null if parsing failed.
     */
    fun getmSoundFile(): SoundFile? = soundFile

    fun loadAudio(path: String?, totalDuration: Long, rangeEnd: Long, rangeStart: Long) {
        // No audio means soundFile stays null, so the next onDraw builds the demo pattern.
        if (path.isNullOrEmpty()) {
            readyToDraw = true
            return
        }
        this.rangeStart = rangeStart
        this.rangeEnd = rangeEnd
        this.totalDuration = totalDuration

        if (File(path).isFile) {
            loadThread = Thread(Runnable {
                val startParseTime = System.currentTimeMillis()
                try {
                    // Runs off the main thread, so histogram and frameCount are written here
                    // before the posted Runnable sets readyToDraw.
                    soundFile = SoundFile.create(path) { true }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                LogUtils.verbose("CountDownWaveView", "解析音乐波形时间=${System.currentTimeMillis() - startParseTime}")
                if (soundFile != null) {
                    refreshWave()
                } else {
                    mainHandler.post {
                        readyToDraw = true
                        invalidate()
                    }
                }
            })
            loadThread?.start()
        }
    }

    private fun refreshWave() {
        soundFile?.let {
            calcHistogram(it)
            mainHandler.post {
                readyToDraw = true
                invalidate()
            }
        }
    }

    private fun calcHistogram(sf: SoundFile) {
        val startCalcTime = System.currentTimeMillis()
        // Number of frames is scaled by rangeEnd/totalDuration, e.g. 1000 frames with rangeEnd
        // 15000 of 60000 gives 250. A zero totalDuration, or a range too short for one frame,
        // leaves no histogram.
        if (totalDuration <= 0) return
        // Offset is recomputed per frame, but the result is the same each time.
        val numFrames = ((sf.numFrames() * (rangeEnd.toFloat() / totalDuration)).toInt())
        if (numFrames <= 0) return
        val frameGains = IntArray(numFrames)

        for (i in 0 until numFrames) {

            val sfFrameCount = sf.frameGains().size
            // Output frame i reads source gain i + offset. For example, rangeStart 30000 of 60000
            // with 1000 gains gives offset 500, so frame 0 reads index 500. Indexes past the end
            // stay 0.
            val offset = (rangeStart.toFloat() / totalDuration) * sfFrameCount
            val scaledPosition = i + offset
            if (scaledPosition < sfFrameCount) {
                frameGains[i] = sf.frameGains()[scaledPosition.toInt()]
            }
        }

        LogUtils.verbose("CountDownWaveView", "sf.numFrames=${sf.numFrames()}------sf.frameGains=${sf.frameGains().size}" +
                "----------numFrames=$numFrames-----frameGains=${frameGains.size}")

        // Average the frame gains.
        val numHistogramBins = 65536
        val histogramFFTGains = DoubleArray(numFrames)

        // A three-point moving average with two-point ends. Gains 3, 6, 9 become 4.5, 6, 7.5.
        if (numFrames == 1) {
            histogramFFTGains[0] = frameGains[0].toDouble()
        } else if (numFrames == 2) {
            histogramFFTGains[0] = frameGains[0].toDouble()
            histogramFFTGains[1] = frameGains[1].toDouble()
        } else if (numFrames > 2) {
            histogramFFTGains[0] = ((frameGains[0].toDouble() + frameGains[1].toDouble()) / 2.0)
            for (i in 1 until numFrames - 1) {
                histogramFFTGains[i] = ((frameGains[i - 1].toDouble() + frameGains[i].toDouble() + frameGains[i + 1].toDouble()) / 3.0)
            }
            histogramFFTGains[numFrames - 1] = ((frameGains[numFrames - 2].toDouble() + frameGains[numFrames - 1].toDouble()) / 2.0)
        }

        // Find the range of the values.
        var maxGain = 1.0
        for (i in 0 until numFrames) {
            if (histogramFFTGains[i] > maxGain) {
                maxGain = histogramFFTGains[i]
            }
        }

        // Compute the histogram of values.
        val histogramSums = IntArray(numHistogramBins)

        var scaleFactor = 1.0
        // Scales down only when the peak exceeds the last bin index 65535, so every gain maps to a
        // valid bin.
        if (maxGain > (numHistogramBins - 1) * 1.0) {
            scaleFactor = (numHistogramBins - 1).toDouble() / maxGain
        }

        maxGain = 0.0
        for (i in 0 until numFrames) {
            var smoothedScaledGain = (histogramFFTGains[i] * scaleFactor).toInt()
            if (smoothedScaledGain < 0) {
                smoothedScaledGain = 0
            }
            if (smoothedScaledGain > numHistogramBins - 1) {
                smoothedScaledGain = numHistogramBins - 1
            }

            if (smoothedScaledGain > maxGain) {
                maxGain = smoothedScaledGain.toDouble()
            }

            histogramSums[smoothedScaledGain]++
        }

        // Skip the quietest 5% and the loudest 1% of frames.
        var minGain = 0.0
        var sum = 0
        // With 1000 frames the thresholds are 50 and 10 frames. Under 20 frames the first
        // threshold is 0, so minGain stays 0. Under 100 frames the second is 0, so maxGain stays
        // at the top filled bin.
        while (minGain < numHistogramBins - 1 && sum < numFrames / 20) {
            sum += histogramSums[minGain.toInt()]
            minGain++
        }
        sum = 0
        while (maxGain > 2 && sum < numFrames / 100) {
            sum += histogramSums[maxGain.toInt()]
            maxGain--
        }

        val frameGainsResult = DoubleArray(numFrames)
        // If no frame is louder than minGain, range can be zero or negative and every frame is
        // treated as quiet.
        val range = maxGain - minGain
        for (i in 0 until numFrames) {
            var value = if (range > 0) (histogramFFTGains[i] * scaleFactor - minGain) / range else 0.0
            // Quiet frames get a random 0.1 to 0.4, so silence still shows bars of varying height.
            // Squaring then spreads the values, e.g. 0.5 becomes 0.25.
            if (value < 0.1) value = nextRandomGain()
            if (value > 1.0) { value = 1.0 }
            frameGainsResult[i] = value * value
        }

        frameCount = numFrames
        // One extra slot duplicates the last value. Zero frames return earlier, so frameCount - 1
        // is a valid index.
        histogram = DoubleArray(frameCount + 1)
        for (i in 0 until frameCount) {
            histogram!![i] = frameGainsResult[i]
        }
        histogram!![frameCount] = histogram!![frameCount - 1]
        LogUtils.verbose("CountDownWaveView", "calcHistogramValue时间=${System.currentTimeMillis() - startCalcTime}")
    }

    private fun preInitHistogram() {
        val startPreInitHistogramTime = System.currentTimeMillis()
        // Half-height cap: bars span twice this value, so they fill at most about 96% of the
        // height. A 200 px view gives 95 px.
        val maxHeightDrawWave = (measuredHeight * 0.48 - 1).toInt()
        if (histogram != null) {
            for (i in 0 until frameCount) {
                // Rewrites the stored 0 to 1 values in place as whole pixel half-heights. This
                // runs once because histogramReady is set afterwards.
                histogram!![i] = (histogram!![i] * maxHeightDrawWave).toInt().toDouble()
            }
            histogram!![frameCount] = histogram!![frameCount - 1]
        }
        buildRectangles()
        histogramReady = true
        LogUtils.verbose("CountDownWaveView", "preInitHistogram时间=${System.currentTimeMillis() - startPreInitHistogramTime}")
    }

    // 用于生成随机波形，最低0.1，最高0.4，随机数大小正好
    private fun nextRandomGain() = random.nextDouble() * 0.3 + 0.1

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // onDraw builds lazily because measuredWidth and measuredHeight are needed and are only
        // known after layout.
        if (!readyToDraw) return
        if (soundFile == null) {
            if (!waveBuilt) fillDemoHistogram()
        } else {
            if (!histogramReady) preInitHistogram()
        }
        val startDrawTime = System.currentTimeMillis()
        drawWave(canvas)
        // Called on every draw, not just the first.
        drawWaveSuccessListener?.onWaveDrawn()
        val endDrawTime = System.currentTimeMillis()
        val drawTime = endDrawTime - startDrawTime
        LogUtils.verbose("devlog", "结束时间是=$drawTime")
    }

    private fun drawWave(canvas: Canvas) {
        wavePaint.xfermode = null
        wavePaint.color = selectColor
        // A corner radius of half the bar width rounds the bar ends.
        val startPinShu = strokeWidth / 2f
        for (rect in waveRectangleList){
            canvas.drawRoundRect(rect,startPinShu,   startPinShu, wavePaint);
        }
    }


    private fun buildRectangles() {
        if (histogram != null) {

            val histogramRectangleCount = histogram!!.size
            /* 所有波形的条数，单条宽度 + 间距 = 2 单位的屏幕宽度;因为单条宽度开始就定死了为1dp,剩下的就是间距 */
            val rectangleCount = (measuredWidth / (strokeWidth * 2)).toInt()
            // Bars sample the histogram at a fixed stride. 251 entries over 180 bars gives about
            // 1.39, so bar 10 reads entry 13.
            val sampleInterval = histogramRectangleCount / rectangleCount.toFloat()
            val remainderCheck = (histogramRectangleCount.toFloat()) % rectangleCount.toFloat()

            val sign = java.lang.Float.compare(remainderCheck, 0f)

            for (i in 0 until rectangleCount) {
                val indexPosition = i * sampleInterval
                // Acts as an if: break adds at most one rectangle per bar, and only when the
                // sampled index is inside the array.
                while (histogram!!.size > indexPosition) {
                    val maxHeightDrawWave = histogram!![indexPosition.toInt()]
                    // Each bar starts two stroke widths after the previous one, leaving a gap one
                    // bar wide.
                    val start = (i + i).toFloat() * strokeWidth
                    val top = measuredHeight / 2f - maxHeightDrawWave
                    val rect = if(ResourceUtils.isRtl()){
                        // In RTL mirrorX flips both edges, so they are passed in swapped order to
                        // keep left below right.
                        RectF(mirrorX(start + strokeWidth), top.toFloat(),  mirrorX(start), (measuredHeight / 2f + maxHeightDrawWave).toFloat())
                    }else{
                        RectF(mirrorX(start), top.toFloat(), mirrorX(start + strokeWidth), (measuredHeight / 2f + maxHeightDrawWave).toFloat())
                    }
                    waveRectangleList.add(rect)
                    break
                }
            }
        }
    }

    // 生成示例波形
    private fun fillDemoHistogram() {
        val maxHeightDrawWave = (measuredHeight * 0.48 - 1).toInt()
        // 所有波形的条数，单条宽度 + 间距 = 2 单位的屏幕宽度;因为单条宽度开始就定死了为1dp,剩下的就是间距
        val rectangleCount = (measuredWidth / (strokeWidth * 2)).toInt()
        // Sized to exactly one entry per bar, so buildRectangles samples it with a stride of 1.
        histogram = DoubleArray(rectangleCount)
        for (i in 0 until rectangleCount) {
            // Bars 0 to 4 rise through 0.2, 0.38, 0.56, 0.74 and 0.92 of the cap. Bars 5 to 9 fall
            // back in reverse, and the cycle repeats every 10 bars.
            val h = if (i / 5 % 2 != 0) {
                // 5个高，5个低，循环
                ((4 - i % 5) * 0.18 + 0.2) * maxHeightDrawWave
            } else {
                (i % 5 * 0.18 + 0.2) * maxHeightDrawWave
            }
            histogram!![i] = h
        }
        buildRectangles()
        waveBuilt = true
    }

    private fun mirrorX(value: Float): Float {
        return if (ResourceUtils.isRtl()) {
            // Reflects across the view width: with a width of 1080, x 10 becomes 1070.
            measuredWidth - value
        } else {
            value
        }
    }

    interface OnWaveDrawnListener {
        fun onWaveDrawn()
    }

    companion object {
        /**
         * Resolved once, when the class is first loaded, and shared by every instance.
         */
        private var selectColor = ResourceUtils.getColor2(R.color.capturelib_count_down_select_light)
    }

}
