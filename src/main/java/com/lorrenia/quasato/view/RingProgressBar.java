/*
 * Draws a ring progress indicator: a full track circle and, over it, an arc that starts at the top
 * and sweeps clockwise over progress percent of the circle. Animated updates only set
 * targetProgress. Each onDraw then moves progress one step toward it and posts another invalidate
 * after smoothIntervalMillis, so the arc creeps one percent per frame until it matches.
 * Non-animated updates, and the values 0 and 100, jump at once.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;

/**
 * 环形进度条
 *
 * @see View
 */
public class RingProgressBar extends View {

    private static final int defaultRingColor = Color.parseColor("#99989898");
    /**
     * Resolved once when the class loads, and shared by every instance.
     */
    private static final int defaultProgressColor = ResourceUtils.getColor2(R.color.common_base_color);

    private float ringBorderWidth = 0f;
    private Paint paint = new Paint();
    private RectF ringBounds = new RectF();

    private int progress = 0;
    private int targetProgress = 0;
    private int ringColor = defaultRingColor;
    private int progressColor = defaultProgressColor;
    /**
     * Delay between one-percent steps; at 30 ms an animated move from 0 to 50 takes about 1.5 s.
     */
    private int smoothIntervalMillis = 30;

    public RingProgressBar(Context context) {
        super(context);
        initRing();
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRing();
    }


    public RingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRing();
    }


    private void initRing() {
        setRingBorderWidthDip(2f);
    }

    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    private void updatePaint() {
        paint.setStrokeWidth(ringBorderWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        paint.setColor(ringColor);
        // -90 degrees is the top of the circle; the track always draws the full 360.
        canvas.drawArc(ringBounds, -90, 360, false, paint);
        paint.setColor(progressColor);
        // The sweep scales percent to degrees, e.g. progress 25 gives a 90 degree quarter arc.
        canvas.drawArc(ringBounds, -90, progress/100f * 360, false, paint);
        // Stepping after drawing means each frame shows the current value and schedules the next
        // one.
        stepProgress();
    }

    public void setRingColors(int ringColor, int progressColor){
        this.ringColor = ringColor;
        this.progressColor = progressColor;
        invalidate();
    }

    public void setRingBorderWidthDip(float dip) {
        setRingBorderWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics()));
    }

    /**
     * 设置描边宽度，单位为像素
     *
     * @param width 描边宽度,单位为像素
     */
    public void setRingBorderWidth(float width) {
        this.ringBorderWidth = width;
        updatePaint();
        // Measured size is 0 before layout; onSizeChanged recomputes the bounds once a real size
        // is known.
        updateRingBounds(getMeasuredWidth(), getMeasuredHeight());
        invalidate();
    }

    public void setSmoothIntervalMilli(int millis){
        this.smoothIntervalMillis = millis;
    }

    public void setProgress(int progress) {
        setProgressAnimated(progress, true);
    }

    public void setProgressAnimated(int progress, boolean animated){
        if (progress < 0){
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        // 0 and 100 are applied directly, so reset and completion show at once; values in between
        // animate.
        if (animated && progress != 100 && progress != 0){
            targetProgress = progress;
        } else {
            // Drops any queued step redraw, since progress already equals the target.
            removeCallbacks(invalidateRunnable);
            this.progress = progress;
            targetProgress = progress;
        }
        invalidate();
    }

    public int getProgress(){
        return this.progress;
    }

    private void stepProgress(){
        if (targetProgress == progress){
            return;
        }

        if (targetProgress > progress) {
            this.progress++;
        } else if (targetProgress < progress) {
            this.progress--;
        }

        removeCallbacks(invalidateRunnable);
        postDelayed(invalidateRunnable, smoothIntervalMillis);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRingBounds(w, h);
    }

    private void updateRingBounds(int width, int height) {
        // Inset by half the stroke, because the stroke is centred on the arc; e.g. a 6 px border
        // on a 100 px view gives bounds from 3 to 97.
        float border = ringBorderWidth / 2;
        ringBounds.set(border, border, width - border, height - border);
    }
}
