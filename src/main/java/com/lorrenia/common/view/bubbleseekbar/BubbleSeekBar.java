package com.lorrenia.common.view.bubbleseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal seek bar between minValue and maxValue (0..100 by default): a track, the part up to
 * the progress in the thumb colour, a round thumb, and while dragging a bubble above the thumb with
 * the progress. Drags report onProgressChanged with fromUser true and, on release,
 * onProgressFinished; setProgress reports onProgressChanged with fromUser false.
 */
public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser);

        void onProgressFinished(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser);
    }

    /** Listener with empty callbacks: override only the ones needed. */
    public static abstract class ProgressListenerAdapter implements OnProgressChangedListener {
        @Override
        public void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
        }

        @Override
        public void onProgressFinished(BubbleSeekBar bar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    final BubbleSeekBarConfig config = new BubbleSeekBarConfig(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnProgressChangedListener listener;
    private boolean dragging;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config.minValue = 0;
        config.maxValue = 100;
        config.trackSize = dp(2);
        config.trackColor = Color.LTGRAY;
        config.thumbColor = Color.rgb(255, 64, 129);
        config.thumbRadius = dp(7);
        config.thumbRadiusOnDragging = dp(10);
        config.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        config.bubbleTextColor = Color.WHITE;
        config.showBubble = true;
        config.touchEnabled = true;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** Sets the progress, kept within minValue..maxValue. */
    public void setProgress(float progress) {
        config.progressValue = Math.max(config.minValue, Math.min(config.maxValue, progress));
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), config.progressValue, false);
        }
        invalidate();
    }

    public int getProgress() {
        return Math.round(config.progressValue);
    }

    public float getProgressFloat() {
        return config.progressValue;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float trackStart() {
        return getPaddingLeft() + config.thumbRadiusOnDragging;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - config.thumbRadiusOnDragging;
    }

    private float thumbX() {
        float range = config.maxValue - config.minValue;
        float fraction = range <= 0 ? 0 : (config.progressValue - config.minValue) / range;
        return trackStart() + fraction * (trackEnd() - trackStart());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the thumb at its dragging size, and above it for the bubble.
        int height = getPaddingTop() + getPaddingBottom() + config.thumbRadiusOnDragging * 2
                + (config.showBubble ? config.thumbRadiusOnDragging * 3 : 0);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - config.thumbRadiusOnDragging;
        float x = thumbX();
        paint.setStrokeWidth(config.trackSize);
        paint.setColor(config.trackColor);
        canvas.drawLine(x, y, trackEnd(), y, paint);
        paint.setColor(config.thumbColor);
        canvas.drawLine(trackStart(), y, x, y, paint);
        canvas.drawCircle(x, y, dragging ? config.thumbRadiusOnDragging : config.thumbRadius, paint);
        if (dragging && config.showBubble) {
            float bubbleY = y - config.thumbRadiusOnDragging * 2.5f;
            canvas.drawCircle(x, bubbleY, config.thumbRadiusOnDragging * 1.4f, paint);
            paint.setColor(config.bubbleTextColor);
            paint.setTextSize(config.textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(getProgress()), x, bubbleY + config.textSize / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!config.touchEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                // fall through: the press itself moves the thumb
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.onProgressFinished(this, getProgress(), config.progressValue, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = trackEnd() - trackStart();
        float fraction = width <= 0 ? 0 : Math.max(0, Math.min(1, (x - trackStart()) / width));
        config.progressValue = config.minValue + fraction * (config.maxValue - config.minValue);
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), config.progressValue, true);
        }
        invalidate();
    }
}
