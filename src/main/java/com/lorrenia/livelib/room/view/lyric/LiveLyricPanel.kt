/*
 * Draggable floating panel that hosts one lyric view, chosen by room mode, and keeps it in step
 * with playback. A ProgressTimer ticks periodically, and each tick pulls the position from the
 * listener and turns it into seeks on the child view. Large backward jumps clear the lyric first,
 * while small backward jitter is ignored. Touch handling moves the panel within screen bounds and
 * turns a short, still tap into showing the background and controls. showLyric must run before
 * lyrics appear: it loads the lyric, starts the timer and positions the panel once per
 * requestReposition.
 */
package com.lorrenia.livelib.room.view.lyric

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.setWidthHeight
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.helper.DisplayHeightUtils
import com.lorrenia.quasato.general.recorder.ProgressTimer
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.live.state.LiveRoomState
import kotlin.math.abs

class LiveLyricPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "LiveLyricPanel"
        private const val PANEL_WIDTH_MODE_1 = 20
        private const val PANEL_WIDTH_MODE_2 = 120
        private const val PANEL_HEIGHT_MODE_1 = 184
        private const val PANEL_HEIGHT_MODE_2 = 80
        private const val PANEL_BOTTOM_MARGIN = 50
        private const val PANEL_TOP_MARGIN = 120
        private const val TICKER_INTERVAL_NORMAL = 200
        private const val TICKER_INTERVAL_LYLIC = 40

        /**
         * Measured in whole seconds after integer division of the millisecond gap in syncPosition.
         */
        private const val MAX_TIMESTAMP_MISS = 3
    }

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    private val dragRatio = 0.5 // 拖动时面板宽度至少有这一比例保留在屏幕内


    private val downPoint = Point()
    private val rawDownPoint = PointF()
    private var downX = 0f
    private var rawDownX = 0f
    private var downY = 0f
    private var rawDownY = 0f

    /**
     * Lazy, so the screen size is read on first drag rather than at construction.
     */
    private val screenWidth: Int by lazy {
        ScreenUtils.getScreenWidth()
    }

    private val screenHeight: Int by lazy {
        DisplayHeightUtils.getAvailableHeight(context)
    }

    /**
     * Width is the screen width minus a 120 dp inset in mode two or a 20 dp inset otherwise.
     */
    private val panelWidth: Int by lazy {
        if (LiveRoomState.instance.isRoomModeTwo) {
            ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(PANEL_WIDTH_MODE_2.toFloat())
        } else {
            ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(PANEL_WIDTH_MODE_1.toFloat())
        }
    }

    private val panelHeight: Int by lazy {
        if (LiveRoomState.instance.isRoomModeTwo) {
            DimenUtils.dpToPx(PANEL_HEIGHT_MODE_2.toFloat())
        } else {
            DimenUtils.dpToPx(PANEL_HEIGHT_MODE_1.toFloat())
        }
    }

    private val bottomMargin: Int by lazy {
        DimenUtils.dpToPx(PANEL_BOTTOM_MARGIN.toFloat())
    }

    private lateinit var container: ViewGroup
    private lateinit var lyricBackground: View
    private var lyricView: BaseLyricView? = null
    private var lyricInfo: LyricInfo? = null
    private var ticker: ProgressTimer? = null
    private var lastPosition = 0L
    private var timerStarted = false
    /**
     * positioned is set after the first positionPanel, and needsPosition gates when positionPanel
     * runs at all.
     */
    private var positioned = false
    private var needsPosition = true

    private var listener: LyricListener? = null

    val songId get() = lyricInfo?.songId

    init {
        View.inflate(context, R.layout.live_room_lyric_layout, this)
        container = findViewById(R.id.live_lyric_root)
        lyricBackground = findViewById(R.id.live_lycir_bg)
        container.setWidthHeight(panelWidth, panelHeight)
        if (LiveRoomState.instance.isRoomModeTwo) {
            // 房间模式二
            lyricView = AudienceLyricView(context)
        } else {
            lyricView = AnchorLyricView(context)
            (lyricView as AnchorLyricView).listener = listener
        }

        container.addView(lyricView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Mode one ticks every 40 ms and any other mode every 200 ms.
        val tickInterval = if (LiveRoomState.instance.isRoomModeOne) {
            TICKER_INTERVAL_LYLIC
        } else {
            TICKER_INTERVAL_NORMAL
        }

        ticker = ProgressTimer(tickInterval)
        ticker?.setListener(object : ProgressTimer.ProgressCallback {
            override fun onUpdate(recordedDuration: Long?) {
                // The elapsed value from the timer is ignored, and the position comes from the
                // listener instead.
                syncPosition()
            }
        })
        setLyricBackgroundVisibility(false)
    }

    private fun positionPanel() {
        // Half of the leftover width centres the panel. For example, a 1080 px screen at 3x
        // density has a 60 px inset, so the panel is 1020 px wide and the margin is 30.
        val margin = (ScreenUtils.getScreenWidth() - panelWidth) / 2

        if (ResourceUtils.isLocaleRtl() && !positioned) {
            // On an RTL locale, the first placement uses the negated margin.
            x = -margin.toFloat()
        } else {
            x = margin.toFloat()
        }
        y = DimenUtils.dpToPx(PANEL_TOP_MARGIN.toFloat()).toFloat()

        positioned = true

    }

    /**
     * This only marks the panel, and the move happens on the next showLyric.
     */
    fun requestReposition() {
        needsPosition = true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

        if (event.action == MotionEvent.ACTION_DOWN) {
            downPoint.set(x.toInt(), y.toInt())
            rawDownPoint.set(event.rawX, event.rawY)
            LogUtils.w(TAG, "onInterceptTouchEvent ACTION_DOWN")
            // 请求父层View不要拦截该次事件
            parent.requestDisallowInterceptTouchEvent(true)
        }
        // Returning false lets child buttons still get the touch, while the down point is already
        // stored in case the drag reaches onTouchEvent.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downPoint.set(x.toInt(), y.toInt())
                rawDownPoint.set(event.rawX, event.rawY)
                recordTouchDown(event)
            }

            MotionEvent.ACTION_MOVE -> {
                // The new x is the view's x at down plus the finger's raw travel. The clamp keeps
                // at least half the width on screen: with width 1000, x stays between -500 and
                // screenWidth-500.
                var offsetX = event.rawX - rawDownPoint.x + downPoint.x
                val offsetWidthSpace = width * dragRatio
                if (offsetX.toInt() < -(width - offsetWidthSpace)) {
                    offsetX = -(width - offsetWidthSpace).toFloat()
                } else if (offsetX.toInt() + offsetWidthSpace > screenWidth) {
                    offsetX = (screenWidth - offsetWidthSpace).toFloat()
                }
                x = offsetX

                // y is kept between the top edge and bottomMargin above the available height.
                var offsetY = event.rawY - rawDownPoint.y + downPoint.y
                if (offsetY.toInt() < 0) {
                    offsetY = 0f
                } else if (offsetY.toInt() + height > screenHeight - bottomMargin) {
                    offsetY = (screenHeight - bottomMargin - height).toFloat()
                }

                y = offsetY
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A tap only shows the background and controls and never hides them.
                if (isTap(event) && !isLyricBackgroundVisible()) {
                    setLyricBackgroundVisibility(true)
                }
            }
        }

        // Consuming every event keeps the MOVE and UP events coming to this view.
        return true
    }

    private var downTime: Long = 0
    private fun recordTouchDown(motionEvent: MotionEvent) {
        downX = motionEvent.x
        downY = motionEvent.y
        rawDownX = motionEvent.rawX
        rawDownY = motionEvent.rawY
        downTime = System.currentTimeMillis()
    }

    /**
     * 是否是点击事件 150毫秒内并且没有进行移动的事件是点击
     */
    private fun isTap(motionEvent: MotionEvent): Boolean {
        val duration = System.currentTimeMillis() - downTime
        // A tap must last under 150 ms and stay within touch slop on both axes.
        return (duration < 150) && (abs(motionEvent.rawX - rawDownX) < touchSlop) && (abs(motionEvent.rawY - rawDownY) < touchSlop)
    }

    fun resume() {
        lyricView?.resume()
    }

    fun start() {
        lyricView?.start()
        // Starting playback also restarts position polling, and pause and stop both cancel it.
        startTimer()
    }

    fun pause() {
        lyricView?.pause()
        stopTimer()
    }

    fun stop() {
        lyricView?.stop()
        stopTimer()
    }

    fun showLyric(lyricInfo: LyricInfo) {
        this.lyricInfo = lyricInfo
        visibility = View.VISIBLE
        container.visibility = View.VISIBLE
        lyricView?.setLyric(lyricInfo)
        startTimer()
        // Placement happens only on the first show after creation or after requestReposition, so a
        // user's drag survives later songs.
        if (needsPosition) {
            needsPosition = false
            positionPanel()
        }
    }

    fun hide() {
        // The timer is stopped before hiding so no ticks keep seeking a gone view, and clearing
        // lyricInfo makes songId null.
        stop()
        visibility = View.GONE
        lyricInfo = null
    }

    fun isLyricBackgroundVisible() = lyricBackground.visibility == View.VISIBLE

    fun setLyricBackgroundVisibility(show: Boolean) {
        // Mode two never shows the background or controls, whatever the show flag says.
        if (LiveRoomState.instance.isRoomModeTwo) {
            lyricBackground.visibility = View.INVISIBLE
            lyricView?.setControlsVisible(false)
        } else {
            lyricBackground.visibility = if (show) View.VISIBLE else View.INVISIBLE
            lyricView?.setControlsVisible(show)
        }

    }

    private fun startTimer() {
        // lastPosition resets on every call, even when the timer already runs, so the next tick
        // accepts any position.
        lastPosition = 0L
        if (!timerStarted) {
            ticker?.let {
                it.scheduleUpdate(0)
                timerStarted = true
            }
        }
    }

    private fun stopTimer() {
        ticker?.cancel()
        timerStarted = false
    }

    private fun syncPosition() {
        // With no listener the position is -1 and the tick does nothing.
        val position = listener?.getCurrentPosition() ?: -1L
        // 当前播放的进度时间戳是基于上一个时间辍，
        // 如果上一个时间辍的进度时间戳，与当前的播放进度时间相差 3 秒以上。
        // 则以当前的播放进度时间重新渲染歌词。

        if (position > -1) {
            // The gap uses integer division, so a rewind must be at least 4000 ms. From 10000 to
            // 6000 the gap is 4, so the view clears and seeks. From 10000 to 7000 the gap is 3,
            // and since the position is also below lastPosition, that tick is ignored.
            if ((lastPosition - position) / 1000 > MAX_TIMESTAMP_MISS) {
                lastPosition = position
                // 歌词回退则清空，然后重新seek
                lyricView?.clearLyric()
                lyricView?.seekTo(lastPosition)
            } else if (position >= lastPosition) {
                lastPosition = position
                lyricView?.seekTo(lastPosition)
            }
        }
    }

    fun setListener(listener: LyricListener?) {
        this.listener = listener
        // The listener is pushed into the child view so its buttons reach the same callbacks.
        lyricView?.listener = listener
    }
}
