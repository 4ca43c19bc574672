package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round record/play button: a start triangle or pause bars inside a disc, with a progress ring
 * (0 to 100) around it.
 */
public class PlayButton extends View {

    public enum Status {
        START,
        PAUSE
    }

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final Path icon = new Path();
    private Status status = Status.START;
    private int progress;

    public PlayButton(Context context) {
        this(context, null);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        discPaint.setColor(0xFFFF4C6A);
        iconPaint.setColor(0xFFFFFFFF);
        ringPaint.setColor(0xFFFFC93C);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A disabled button is drawn faded.
        setAlpha(isEnabled() ? 1f : 0.4f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - stroke;
        canvas.drawCircle(cx, cy, radius, discPaint);
        float size = radius / 2f;
        if (status == Status.START) {
            icon.reset();
            icon.moveTo(cx - size / 2f, cy - size);
            icon.lineTo(cx + size, cy);
            icon.lineTo(cx - size / 2f, cy + size);
            icon.close();
            canvas.drawPath(icon, iconPaint);
        } else {
            float bar = size / 2.5f;
            canvas.drawRect(cx - size / 2f - bar / 2f, cy - size, cx - size / 2f + bar / 2f, cy + size, iconPaint);
            canvas.drawRect(cx + size / 2f - bar / 2f, cy - size, cx + size / 2f + bar / 2f, cy + size, iconPaint);
        }
        if (progress > 0) {
            ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(ringBounds, -90, 360f * progress / 100f, false, ringPaint);
        }
    }
}
