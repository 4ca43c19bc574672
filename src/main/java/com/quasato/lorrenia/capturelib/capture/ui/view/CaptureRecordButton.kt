/*
 * Draws a round capture button in one of three modes and turns touches into click, long-press and
 * record-finish callbacks. On ACTION_DOWN a delayed long-press runnable is posted. On ACTION_UP
 * the code decides whether the gesture was a click or the end of a recording, and each click
 * closes a 500 ms lock. Visual changes go through switchStatus, which passes the new status to one
 * animation routine per mode. Each routine writes size fields that its update listener turns into
 * RectF bounds before invalidate, and onDraw only reads those fields and bounds. Every size is a
 * ratio of half the content width, so shapes only get a size once onSizeChanged has run, and that
 * callback forces an IDLE redraw.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.quasato.lorrenia.capturelib.R
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils

/**
 * Consumes every touch and reports through listener. Callers drive the look through setMode and
 * switchStatus, while status and btnMode are readable but only set from inside.
 */
class CaptureRecordButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    companion object {
        /**
         * Values for status. The field starts at 0, which matches none of these, and
         * animateModeChange treats 0 as the first layout and jumps to the idle shape without
         * animating.
         */
        const val STATUS_IDLE: Int = 1
        const val STATUS_PRESSED: Int = 2
        const val STATUS_CLICK_ENABLED: Int = 3
        const val STATUS_CLICK_DISABLED: Int = 4

        /**
         * Values for btnMode, which picks both the pair of draw calls in onDraw and the animation
         * routine in switchStatus. The field starts as MODE_PHOTO.
         */
        const val MODE_PLAY: Int = 0
        const val MODE_PHOTO: Int = 1
        const val MODE_VIDEO: Int = 2
    }

    /**
     * One slot per use: shrink and repeat serve MODE_PLAY, mode serves MODE_VIDEO, and expand and
     * repeatRing serve MODE_PHOTO. Each routine cancels its slots before filling them again.
     */
    private var shrinkAnimator: ValueAnimator? = null
    private var repeatAnimator: ValueAnimator? = null
    private var modeAnimator: ValueAnimator? = null
    private var expandAnimator: ValueAnimator? = null
    private var repeatRingAnimator: ValueAnimator? = null
    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Set by the long-press runnable and cleared on touch-up or cancel; it decides whether a
     * release means onRecordFinish or onClick.
     */
    private var recording = false
    /**
     * MODE_VIDEO fill radius for the pressed circle, written by applyStatusAnimation.
     */
    private var pressedRadius = 0f
    /**
     * MODE_PLAY ring stroke; the ring runs from innerCircleRadius outward by this width.
     */
    private var ringStrokeWidth = 0f
    var listener: RecordListener? = null
    /**
     * MODE_VIDEO band width around pressedRadius; drawProgressRing narrows it by 0.08 of the
     * effective radius before stroking.
     */
    private var ringRadius = 0f

    var status: Int = 0
        private set

    /**
     * MODE_PLAY fill radius; the outer ring's inner edge sits on it.
     */
    private var innerCircleRadius = 0f
    /**
     * MODE_PHOTO shape: side and corner radius of the rounded square, then the ring's extra radius
     * beyond progressRatio times R and the ring's stroke width.
     */
    private var squareSize = 0f
    private var squareCornerRadius = 0f
    private var ringWidthRadius = 0f
    private var ringLineWidth = 0f
    var btnMode: Int = 1
        private set

    /**
     * Ratios are multiplied by the effective radius R, which is half the content width. With R =
     * 100, the MODE_PLAY idle circle is 56 px and its ring reaches 80 px.
     */
    private var innerRatio = 0.56f
    private var pressedRatio = 0.42f
    private var ringRatio = 0.8f
    private var repeatStartRatio = 0.8f
    private var repeatEndScale = 1f
    private var modePressedRatio = 0.78f
    private var modeRingRatio = 0.58f
    private var modeInnerRatio = 0.04f
    private var progressRatio = 0.58f
    private var squareRatio = 0.28f
    private var modeRingEndRatio = 0.9f
    private var modeRingStartRatio = 0.7f
    private var modeLineRatio = 0.06f
    private var minLineRatio = 0.02f
    /**
     * Colors are read once at construction. outerFillColor and outerStrokeColor stay on their
     * paints, while the others are put on the shared paints at each draw.
     */
    private var outerFillColor = ResourceUtils.getColor2(R.color.white)
    private var outerStrokeColor = ResourceUtils.getColor2(R.color.capturelib_white_fa_30)
    private var pressedFillColor = ResourceUtils.getColor2(R.color.white)
    private var progressColor = ResourceUtils.getColor2(R.color.capturelib_white_fa_30)
    private var trayFillColor = ResourceUtils.getColor2(R.color.capturelib_tray_control)
    private var ringStrokeColor = ResourceUtils.getColor2(R.color.white)
    private var ringDimColor = ResourceUtils.getColor2(R.color.capturelib_white_25)
    /**
     * pressedFillPaint and progressPaint are each shared by two draw routines, so each routine
     * sets the color and stroke width it needs rather than relying on the last draw.
     */
    private var outerFillPaint = Paint()
    private var outerStrokePaint = Paint()
    private var pressedFillPaint = Paint()
    private var progressPaint = Paint()
    /**
     * Milliseconds. For the two repeat durations, each value covers one direction of a REVERSE
     * cycle, so a full pulse out and back takes twice as long.
     */
    private val shrinkDuration = 500L
    private val repeatDuration = 1000L
    private val unusedDuration = 300L
    private val modeDuration = 300L
    private val expandDuration = 500L
    private val ringRepeatDuration = 1000L
    /**
     * Reused across frames: the update methods rewrite them in place from the size fields, and
     * onDraw uses whatever they last held.
     */
    private val outerRingBounds = RectF()
    private val progressBounds = RectF()
    private val innerProgressBounds = RectF()
    private val squareBounds = RectF()

    /**
     * Single instances, so removeCallbacks with the same object drops a pending post.
     */
    private var longPressRunnable = LongPressRunnable()
    private var resetRunnable = ResetRunnable()

    /**
     * Click lock: false for 500 ms after each click, so a second tap in that window fires no
     * onClick. Long-press recording does not check it.
     */
    private var readyForClick = true

    /**
     * Runs after every property initializer above, so the color fields are already loaded when the
     * paints are set up.
     */
    init {
        applyAttributes(attrs)
        initPaints()
    }

    private fun initPaints() {
        // Makes sure onDraw is called for this view.
        setWillNotDraw(false)

        outerFillPaint.run {
            isFilterBitmap = true
            isDither = true
            isAntiAlias = true
            color = outerFillColor
            style = Paint.Style.FILL
        }

        outerStrokePaint.run {
            isFilterBitmap = true
            isDither = true
            isAntiAlias = true
            color = outerStrokeColor
            style = Paint.Style.STROKE
        }

        pressedFillPaint.run {
            isFilterBitmap = true
            isDither = true
            isAntiAlias = true
            color = trayFillColor
            style = Paint.Style.FILL
        }

        progressPaint.run {
            isFilterBitmap = true
            isDither = true
            isAntiAlias = true
            color = ringStrokeColor
            style = Paint.Style.STROKE
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each mode draws a ring first and its filled shape on top. A btnMode outside the three
        // constants draws nothing.
        when (btnMode) {
            MODE_PLAY -> {
                drawOuterRing(canvas)
                drawInnerCircle(canvas)
            }
            MODE_PHOTO -> {
                drawInnerProgress(canvas)
                drawSquare(canvas)
            }
            MODE_VIDEO -> {
                drawProgressRing(canvas)
                drawPressedCircle(canvas)
            }
        }
    }

    /**
     * A release after the long-press runnable has fired finishes recording, and an earlier release
     * counts as a click if the lock is open. Removing the runnable first stops a release at, for
     * example, 250 ms from starting a recording afterwards.
     */
    private fun handleTouchUp() {
        // While disabled, a pending long-press is removed but recording is not cleared. It
        // only resets on a touch-up once the status has left DISABLED.
        removeCallbacks(longPressRunnable)
        if (status == STATUS_CLICK_DISABLED) {
            return
        }
        if (recording) {
            listener?.onRecordFinish()
        } else if (readyForClick) {
            listener?.onClick()
            scheduleReset()
        }
        recording = false
    }

    /**
     * Public, so a caller can also close the click lock; ResetRunnable reopens it 500 ms later.
     */
    fun scheduleReset() {
        readyForClick = false
        postDelayed(resetRunnable, 500)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                AppLog.verbose("OnTouchEvent--->Down")
                touchDownX = event.x
                touchDownY = event.y
                // Long-press threshold: holding for 300 ms turns this gesture into a recording.
                postDelayed(longPressRunnable, 300)
            }
            MotionEvent.ACTION_MOVE -> {
                AppLog.verbose("OnTouchEvent--->Move")
            }
            MotionEvent.ACTION_UP -> {
                AppLog.verbose("OnTouchEvent--->Up")
                handleTouchUp()
            }
            MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(longPressRunnable)
                if (recording) {
                    listener?.onRecordFinish()
                }
                recording = false
            }
        }
        // All events are consumed so that this view receives the rest of the gesture.
        // ACTION_CANCEL drops a pending long-press and ends a running recording without a click.
        return true
    }

    /**
     * Centered on the content area; paddingStart plus R equals the content center on x because R
     * is half the content width.
     */
    private fun drawPressedCircle(canvas: Canvas?) {
        pressedFillPaint.color = pressedFillColor
        canvas?.drawCircle(paddingStart + getEffectiveRadius(), paddingTop + (height - paddingTop - paddingBottom) / 2f, pressedRadius, pressedFillPaint)
    }

    /**
     * With R = 100 at rest, ringRadius is 22, so the stroke is 14 px. It is drawn on a path of
     * radius 69 from updatePressedBounds and covers 62 to 76 px, outside the 58 px circle.
     */
    private fun drawProgressRing(canvas: Canvas?) {
        progressPaint.strokeWidth = ringRadius - getEffectiveRadius() * 0.08f
        progressPaint.color = progressColor
        canvas?.drawArc(progressBounds, -90f, 360f, false, progressPaint)
    }

    /**
     * A corner radius of half the side turns the square into a circle. With R = 100 the idle shape
     * is a 116 px square with 58 px corners, and the pressed shape is 56 px with 8 px corners.
     */
    private fun drawSquare(canvas: Canvas?) {
        pressedFillPaint.color = trayFillColor
        canvas?.drawRoundRect(squareBounds, squareCornerRadius, squareCornerRadius, pressedFillPaint)
    }

    /**
     * A status not named below, such as CLICK_DISABLED, sets no color and keeps whatever the paint
     * last held.
     */
    private fun drawInnerProgress(canvas: Canvas?) {
        progressPaint.strokeWidth = ringLineWidth
        when (status) {
            CaptureRecordButton.STATUS_IDLE, CaptureRecordButton.STATUS_CLICK_ENABLED -> {
                // The tolerance-free equality only holds when the ring has settled at its minimum:
                // animateModeChange sets the width to minLineRatio * effectiveRadius * 2. Any other
                // width, including mid-animation values, draws the dimmed color.
                if (ringLineWidth == minLineRatio * getEffectiveRadius() * 2f) {
                    progressPaint.color = ringStrokeColor
                } else {
                    progressPaint.color = ringDimColor
                }
            }
            CaptureRecordButton.STATUS_PRESSED -> {
                progressPaint.color = ringDimColor
            }
        }
        canvas?.drawArc(innerProgressBounds, -90f, 360f, false, progressPaint)
    }

    /**
     * The path lies half a stroke outside innerCircleRadius, so the stroke starts at the circle's
     * edge and ends at innerCircleRadius plus ringStrokeWidth.
     */
    private fun drawOuterRing(canvas: Canvas?) {
        outerStrokePaint.strokeWidth = ringStrokeWidth
        canvas?.drawArc(outerRingBounds, -90f, 360f, false, outerStrokePaint)
    }

    private fun drawInnerCircle(canvas: Canvas?) {
        canvas?.drawCircle(paddingStart + (width - paddingStart - paddingEnd) / 2f, paddingTop + (height - paddingTop - paddingBottom) / 2f, innerCircleRadius, outerFillPaint)
    }

    /**
     * A real change of mode always forces an IDLE pass in the new mode, even when status is
     * already IDLE, so the new mode's size fields get computed.
     */
    fun setMode(mode: Int) {
        if (btnMode == mode) {
            return
        }
        btnMode = mode
        switchStatus(STATUS_IDLE, true)
    }

    /**
     * The same status is ignored unless forced. CLICK_DISABLED only stores the value and leaves
     * drawing and running animations as they are. Otherwise the mode's routine runs first and
     * status is stored last, so animateModeChange can still read the previous value, including the
     * initial 0.
     */
    fun switchStatus(status: Int, forceChange: Boolean = false) {
        if (this.status == status && !forceChange) {
            return
        }
        if (status == STATUS_CLICK_DISABLED) {
            this.status = status
            return
        }

        when (btnMode) {
            MODE_PLAY -> animateButtonSize(status)
            MODE_PHOTO -> animateModeChange(status)
            MODE_VIDEO -> applyStatusAnimation(status)
        }
        this.status = status
    }

    /**
     * MODE_VIDEO: a press is a one-shot 300 ms pulse whose end or cancel listener returns status
     * to IDLE. With R = 100 the circle goes from 58 to 78 and back to 58 px, while the band is
     * 0.22R at every keyframe and stays 22 px.
     */
    private fun applyStatusAnimation(status: Int) {
        if (status == STATUS_PRESSED) {
            // Cancelling a running pulse fires its cancel listener, which resets to IDLE before
            // this call starts the new pulse and stores PRESSED.
            modeAnimator?.cancel()
            modeAnimator = null

            val tpButtonRadius = modePressedRatio * getEffectiveRadius()
            val tpRingRadius = modeRingRatio * getEffectiveRadius()
            val tpRingRadiusWidth = (modePressedRatio + 0.22f) * getEffectiveRadius() - tpButtonRadius
            val tpRingRadiusWidth1 = (modeRingRatio + 0.22f) * getEffectiveRadius() - tpRingRadius

            // Three keyframes make each value go out and come back within one run.
            val holder1 = PropertyValuesHolder.ofFloat("buttonRadius", tpRingRadius, tpButtonRadius, tpRingRadius)
            val holder2 = PropertyValuesHolder.ofFloat("ringRadiusWidth", tpRingRadiusWidth1, tpRingRadiusWidth, tpRingRadiusWidth1)
            modeAnimator = ValueAnimator.ofPropertyValuesHolder(holder1, holder2).setDuration(modeDuration)
            modeAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(va: ValueAnimator) {
                    pressedRadius = va.getAnimatedValue("buttonRadius") as Float
                    ringRadius = va.getAnimatedValue("ringRadiusWidth") as Float
                    AppLog.debug("tpButtonRadius:$pressedRadius<---->tpRingRadiusWidth$ringRadius")
                    updatePressedBounds()
                    invalidate()
                }
            })
            modeAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    switchStatus(STATUS_IDLE)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    switchStatus(STATUS_IDLE)
                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            modeAnimator?.start()
        } else {
            // Any status other than PRESSED sets the resting size at once: 58 px and 22 px for R =
            // 100.
            pressedRadius = modeRingRatio * getEffectiveRadius()
            ringRadius = (modeRingRatio + 0.22f) * getEffectiveRadius() - pressedRadius
            updatePressedBounds()
            invalidate()
        }
    }

    /**
     * MODE_PHOTO: morphs between a circle of radius 0.58R inside a thin ring and a small rounded
     * square inside a thicker, pulsing ring. The expand animator moves all four shape values from
     * their current values to the targets over 500 ms. A status other than IDLE, CLICK_ENABLED or
     * PRESSED leaves every target at 0 and shrinks everything away.
     */
    private fun animateModeChange(status: Int) {
        // Expand is cancelled before repeatRing because cancelling fires the expand end listener,
        // which after a PRESSED run starts a new ring pulse; the next cancel stops that pulse.
        expandAnimator?.cancel()
        expandAnimator = null
        repeatRingAnimator?.cancel()
        repeatRingAnimator = null

        val tpSquareWidth = squareSize
        val tpSquareRadius = squareCornerRadius
        val tpRingRadiusWidth = ringWidthRadius
        val tpRingLineWidth = ringLineWidth

        var tcSquareWidth = 0f
        var tcSquareRadius = 0f
        var tcRingRadiusWidth = 0f
        var tcRingRadiusWidth1 = 0f
        var tcRingLineWidth = 0f
        var tcRingLineWidth1 = 0f
        // With R = 100 the idle targets are a 116 px square with 58 px corners, a ring 12 px
        // beyond 58 and a 4 px line.
        when (status) {
            STATUS_IDLE, STATUS_CLICK_ENABLED -> {
                //如果当前是初始状态，直接变化半径，不需要形变
                if (this.status == 0) {
                    tcSquareWidth = progressRatio * getEffectiveRadius() * 2f
                    tcSquareRadius = tcSquareWidth / 2f
                    tcRingRadiusWidth = modeRingStartRatio * getEffectiveRadius() - tcSquareRadius
                    tcRingRadiusWidth1 = tcRingRadiusWidth
                    tcRingLineWidth = minLineRatio * getEffectiveRadius() * 2f
                    tcRingLineWidth1 = tcRingLineWidth

                    squareSize = tcSquareWidth
                    squareCornerRadius = tcSquareRadius
                    ringWidthRadius = tcRingRadiusWidth
                    ringLineWidth = tcRingLineWidth
                    updateInnerProgressBounds()
                    updateSquareBounds()
                    invalidate()
                    return
                } else {
                    tcSquareWidth = progressRatio * getEffectiveRadius() * 2f
                    tcSquareRadius = tcSquareWidth / 2f
                    tcRingRadiusWidth = modeRingStartRatio * getEffectiveRadius() - tcSquareRadius
                    tcRingRadiusWidth1 = tcRingRadiusWidth
                    tcRingLineWidth = minLineRatio * getEffectiveRadius() * 2f
                    tcRingLineWidth1 = tcRingLineWidth
                }
            }
            // Each ring value has two targets. The one ending in 1 (12 px radius and 4 px line for
            // R = 100) is where the expand run stops, and the other (32 px and 12 px) is the far
            // end of the pulse.
            STATUS_PRESSED -> {
                tcSquareWidth = squareRatio * getEffectiveRadius() * 2f
                tcSquareRadius = modeInnerRatio * getEffectiveRadius() * 2f
                tcRingRadiusWidth = modeRingEndRatio * getEffectiveRadius() - progressRatio * getEffectiveRadius()
                tcRingRadiusWidth1 = modeRingStartRatio * getEffectiveRadius() - progressRatio * getEffectiveRadius()
                tcRingLineWidth = modeLineRatio * getEffectiveRadius() * 2f
                tcRingLineWidth1 = minLineRatio * getEffectiveRadius() * 2f
            }
        }

        val holder1 = PropertyValuesHolder.ofFloat("buttonWidth", tpSquareWidth, tcSquareWidth)
        val holder2 = PropertyValuesHolder.ofFloat("buttonRadius", tpSquareRadius, tcSquareRadius)
        // The ring holders only go to the targets ending in 1; for the idle statuses both targets
        // are equal.
        val holder3 = PropertyValuesHolder.ofFloat("ringWidthRadius", tpRingRadiusWidth, tcRingRadiusWidth1)
        val holder4 = PropertyValuesHolder.ofFloat("ringLineWidth", tpRingLineWidth, tcRingLineWidth1)
        expandAnimator = ValueAnimator.ofPropertyValuesHolder(holder1, holder2, holder3, holder4).setDuration(expandDuration)
        expandAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(va: ValueAnimator) {
                squareSize = va.getAnimatedValue("buttonWidth") as Float
                squareCornerRadius = va.getAnimatedValue("buttonRadius") as Float
                ringWidthRadius = va.getAnimatedValue("ringWidthRadius") as Float
                ringLineWidth = va.getAnimatedValue("ringLineWidth") as Float
                updateInnerProgressBounds()
                updateSquareBounds()
                invalidate()
            }
        })
        expandAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Checks the status passed in, not this.status. The pulse runs from the resting
                // ring to its far end and back, 1000 ms each way, until the next call cancels it.
                if (status == STATUS_PRESSED) {
                    val holderX1 = PropertyValuesHolder.ofFloat("repeatRingWidthRadius", tcRingRadiusWidth1, tcRingRadiusWidth)
                    val holderX2 = PropertyValuesHolder.ofFloat("repeatRingLineWidth", tcRingLineWidth1, tcRingLineWidth)
                    repeatRingAnimator = ValueAnimator.ofPropertyValuesHolder(holderX1, holderX2).setDuration(ringRepeatDuration)
                    repeatRingAnimator?.repeatCount = ValueAnimator.INFINITE
                    repeatRingAnimator?.repeatMode = ValueAnimator.REVERSE
                    repeatRingAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(va: ValueAnimator) {
                            ringWidthRadius = va.getAnimatedValue("repeatRingWidthRadius") as Float
                            ringLineWidth = va.getAnimatedValue("repeatRingLineWidth") as Float
                            updateInnerProgressBounds()
                            invalidate()
                        }
                    })
                    repeatRingAnimator?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
        expandAnimator?.start()
    }



    /**
     * MODE_PLAY: resizes the filled circle and the outer ring over 500 ms. With R = 100, idle and
     * click-enabled give a 56 px circle with a 24 px ring out to 80 px, and pressed gives a 42 px
     * circle with a 38 px ring, also out to 80 px. Any other status animates both to 0.
     */
    private fun animateButtonSize(status: Int) {
        // Shrink is cancelled before repeat because its end listener can start a repeat animator,
        // which the next line then cancels.
        shrinkAnimator?.cancel()
        shrinkAnimator = null
        repeatAnimator?.cancel()
        repeatAnimator = null

        // 变化起始数值
        val tpRadius = innerCircleRadius
        val tpRingRadiusWidth = ringStrokeWidth

        var tcRadius = 0f
        var tcRingRadiusWidth = 0f

        if (status == STATUS_IDLE || status == STATUS_PRESSED || status == STATUS_CLICK_ENABLED) {
            val ratio = if (status == STATUS_PRESSED) pressedRatio else innerRatio
            val ringWidthRatio = if (status == STATUS_PRESSED) repeatStartRatio else ringRatio
            tcRadius = (width - paddingStart - paddingEnd) * ratio / 2
            tcRingRadiusWidth = (width - paddingStart - paddingEnd) * ringWidthRatio / 2 - tcRadius
        }

        AppLog.debug("$tcRadius<--->$tcRingRadiusWidth<--->$width<--->$paddingStart<--->$paddingEnd")
        val holder1 = PropertyValuesHolder.ofFloat("buttonRadius", tpRadius, tcRadius)
        val holder2 = PropertyValuesHolder.ofFloat("ringRadiusWidth", tpRingRadiusWidth, tcRingRadiusWidth)
        shrinkAnimator = ValueAnimator.ofPropertyValuesHolder(holder1, holder2).setDuration(shrinkDuration)
        shrinkAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(va: ValueAnimator) {
                innerCircleRadius = va.getAnimatedValue("buttonRadius") as Float
                ringStrokeWidth = va.getAnimatedValue("ringRadiusWidth") as Float
                updateOuterRingBounds()
                invalidate()
            }
        })
        shrinkAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // Once a press settles, the ring's outer edge pulses between 0.8R and R while its
                // inner edge stays on the circle. With R = 100 the stroke goes from 38 to 58 px
                // and back, 1000 ms each way.
                if (status == STATUS_PRESSED) {
                    repeatAnimator = ValueAnimator.ofFloat(repeatStartRatio, repeatEndScale).setDuration(repeatDuration)
                    repeatAnimator?.repeatCount = ValueAnimator.INFINITE
                    repeatAnimator?.repeatMode = ValueAnimator.REVERSE
                    repeatAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(va: ValueAnimator) {
                            ringStrokeWidth = (va.animatedValue as Float) * (width - paddingStart - paddingEnd) / 2 - innerCircleRadius
                            updateOuterRingBounds()
                            invalidate()
                        }
                    })
                    repeatAnimator?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
        shrinkAnimator?.start()
    }

    /**
     * Half the content width; height is never used, so every shape is sized from the width alone.
     * Returns 0 before the first layout.
     */
    private fun getEffectiveRadius(): Float {
        return (width - paddingStart - paddingEnd) / 2f
    }

    /**
     * Giving the MODE_PLAY fields their idle size here means the forced IDLE animation in that
     * mode starts from the resting size instead of 0. onLayoutReady runs before the reset, so the
     * reset uses the btnMode current after the listener returns.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        innerCircleRadius = innerRatio * (width - paddingStart - paddingEnd) / 2f
        ringStrokeWidth = ringRatio * (width - paddingStart - paddingEnd) / 2f - innerCircleRadius
        listener?.onLayoutReady()
        // forceChange recomputes the geometry even if the status is already IDLE, for example after
        // a later resize.
        switchStatus(STATUS_IDLE, true)
    }

    /**
     * Each first animator of a pair is cancelled before the repeat animator it may start.
     * Cancelling modeAnimator also resets MODE_VIDEO to IDLE through its listener. readyForClick
     * is reopened because the removed ResetRunnable can no longer do it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        shrinkAnimator?.cancel()
        repeatAnimator?.cancel()
        modeAnimator?.cancel()
        expandAnimator?.cancel()
        repeatRingAnimator?.cancel()
        removeCallbacks(longPressRunnable)
        removeCallbacks(resetRunnable)
        readyForClick = true
    }

    /**
     * The path radius is innerCircleRadius plus half the stroke around the view center, so the
     * stroke covers the band from the circle's edge outward.
     */
    private fun updateOuterRingBounds() {
        outerRingBounds.set(
            paddingStart + width / 2 - innerCircleRadius - ringStrokeWidth / 2f,
            paddingTop + height / 2 - innerCircleRadius - ringStrokeWidth / 2f,
            width / 2 - paddingEnd + innerCircleRadius + ringStrokeWidth / 2f,
            height / 2 - paddingBottom + innerCircleRadius + ringStrokeWidth / 2f
        )
    }

    /**
     * The path radius is pressedRadius plus half of ringRadius: 69 px for R = 100 at rest.
     */
    private fun updatePressedBounds() {
        progressBounds.set(
            paddingStart + width / 2 - pressedRadius - ringRadius / 2f,
            paddingTop + height / 2 - pressedRadius - ringRadius / 2f,
            width / 2 - paddingEnd + pressedRadius + ringRadius / 2f,
            height / 2 - paddingBottom + pressedRadius + ringRadius / 2f
        )
    }

    /**
     * The path radius is progressRatio times R, plus ringWidthRadius, minus half the line, so the
     * stroke's outer edge lies at progressRatio times R plus ringWidthRadius. With R = 100, idle
     * gives a 68 px path with a 4 px line and an outer edge at 70 px, and the far end of a press
     * pulse gives 84 px with a 12 px line and an edge at 90 px.
     */
    private fun updateInnerProgressBounds() {
        AppLog.debug("getEffectiveRadius():${getEffectiveRadius()}<--->scRingRadiusWidth:$ringWidthRadius<---->scRingLineWidth:$ringLineWidth")
        innerProgressBounds.set(
            paddingStart + width / 2 - getEffectiveRadius() * progressRatio - ringWidthRadius + ringLineWidth / 2f,
            paddingTop + height / 2 - getEffectiveRadius() * progressRatio - ringWidthRadius + ringLineWidth / 2f,
            width / 2 - paddingEnd + getEffectiveRadius() * progressRatio + ringWidthRadius - ringLineWidth / 2f,
            height / 2 - paddingBottom + getEffectiveRadius() * progressRatio + ringWidthRadius - ringLineWidth / 2f
        )
    }

    /**
     * Centered square of side squareSize; the corner radius is applied only when drawing.
     */
    private fun updateSquareBounds() {
        squareBounds.set(
            paddingStart + width / 2 - squareSize / 2f,
            paddingTop + height / 2 - squareSize / 2f,
            width / 2 - paddingEnd + squareSize / 2f,
            height / 2 - paddingBottom + squareSize / 2f
        )
    }

    /**
     * Runs on the UI thread 300 ms after ACTION_DOWN unless a release or cancel removes it first.
     * From then on a release reports onRecordFinish instead of onClick.
     */
    private inner class LongPressRunnable : Runnable {
        override fun run() {
            recording = true
            AppLog.debug(Thread.currentThread().name)
            listener?.onLongPress()
        }
    }

    /**
     * Reopens the click lock 500 ms after scheduleReset.
     */
    private inner class ResetRunnable : Runnable {
        override fun run() {
            readyForClick = true
        }
    }

    private fun applyAttributes(attrs:AttributeSet?) {

    }

    /**
     * onLongPress fires when a hold reaches 300 ms, and onClick on an earlier release while the
     * lock is open. onRecordFinish fires on release or cancel after a long press, and
     * onLayoutReady on every size change, before the forced IDLE reset.
     */
    interface RecordListener {
        fun onLongPress()
        fun onClick()
        fun onRecordFinish()
        fun onLayoutReady()
    }

}
