package com.quasato.lorrenia.capturelib.recordingtrimmer.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import java.io.File
import kotlin.concurrent.thread
import kotlin.math.max
import kotlin.math.min

/**
 * Shows a song's lyric lines for choosing a clip: the lines inside the chosen range
 * (startSelectTime to endSelectTime, full-track milliseconds) are highlighted. Dragging the lines
 * moves the range, keeping its length, to start at the line that ends at the top.
 */
class LrcView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface Listener {
        /** 0 when a drag starts, 1 when it ends; true when handled. */
        fun onStateChanged(state: Int): Boolean

        /** The range moved by a drag has been set. */
        fun onSeekDone()

        fun onPrepared()

        fun onError(e: Throwable?)
    }

    private class Line(val startTime: Long, val endTime: Long, val text: String)

    var startSelectTime = 0L
        private set
    var endSelectTime = 0L
        private set

    private var lines: List<Line> = emptyList()
    private var listener: Listener? = null
    private var followSelection = true
    private val mainHandler = Handler(Looper.getMainLooper())
    private val density = resources.displayMetrics.density
    private val lineHeight = 36 * density
    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x99FFFFFF.toInt()
        textSize = 15 * density
        textAlign = Paint.Align.CENTER
    }
    private val selectedPaint = Paint(normalPaint).apply { color = Color.WHITE }
    private var scrollOffset = 0f
    private var lastY = 0f
    private var released = false

    /**
     * follow: whether the view scrolls to the range set from outside.
     */
    fun setLrcListener(follow: Boolean, listener: Listener?) {
        followSelection = follow
        this.listener = listener
    }

    /** Reads the audio's lyric file off the main thread and selects its start to end time. */
    fun load(audio: CaptureAudioModel) {
        startSelectTime = audio.startTime
        endSelectTime = audio.endTime
        val path = audio.lyricPath
        thread {
            val result = try {
                if (path.isNullOrEmpty() || !File(path).isFile) throw IllegalArgumentException("no lyric file: $path")
                val info = LyricInfo.fromFile(path) ?: throw IllegalStateException("unreadable lyric file: $path")
                info.lyric.orEmpty().map { line ->
                    Line(line.startTime.toLong(), (line.startTime + line.duration).toLong(),
                            line.words.orEmpty().joinToString("") { it.text ?: "" })
                }
            } catch (e: Exception) {
                e
            }
            mainHandler.post {
                if (released) return@post
                if (result is Exception) {
                    listener?.onError(result)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    lines = result as List<Line>
                    scrollToSelection()
                    listener?.onPrepared()
                }
            }
        }
    }

    /**
     * Sets the range from the trimmer; mode 1 moved the start, 2 the end. source -1 is a touch.
     */
    fun updateRangeWithMode(start: Long, end: Long, mode: Int, source: Int) {
        updateRange(start, end, source)
    }

    fun updateRange(start: Long, end: Long, source: Int) {
        startSelectTime = start
        endSelectTime = end
        if (followSelection) scrollToSelection()
        invalidate()
    }

    fun release() {
        released = true
        mainHandler.removeCallbacksAndMessages(null)
        listener = null
    }

    private fun lineIndexAt(time: Long): Int {
        val index = lines.indexOfFirst { time < it.endTime }
        return if (index < 0) max(0, lines.size - 1) else index
    }

    private fun scrollToSelection() {
        scrollOffset = lineIndexAt(startSelectTime) * lineHeight
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (lines.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                listener?.onStateChanged(0)
            }
            MotionEvent.ACTION_MOVE -> {
                scrollOffset = (scrollOffset - (event.y - lastY)).coerceIn(0f, (lines.size - 1) * lineHeight)
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val length = endSelectTime - startSelectTime
                val line = lines[min(lines.size - 1, (scrollOffset / lineHeight + 0.5f).toInt())]
                startSelectTime = line.startTime
                endSelectTime = line.startTime + length
                scrollToSelection()
                listener?.onStateChanged(1)
                listener?.onSeekDone()
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width / 2f
        lines.forEachIndexed { index, line ->
            val y = paddingTop + lineHeight * (index + 1) - scrollOffset
            if (y < 0 || y - lineHeight > height) return@forEachIndexed
            val selected = line.startTime < endSelectTime && line.endTime > startSelectTime
            canvas.drawText(line.text, x, y, if (selected) selectedPaint else normalPaint)
        }
    }
}
