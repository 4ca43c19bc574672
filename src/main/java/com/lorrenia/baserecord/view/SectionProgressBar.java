package com.lorrenia.baserecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat progress bar for segmented recordings: the recorded part fills from the left and each
 * section break is drawn as a thin gap. Progress and max are in milliseconds.
 */
public class SectionProgressBar extends View {

    private static final float BREAK_WIDTH_DP = 2f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint breakPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> sections = new ArrayList<>();
    private long max = 100;
    private long progress;

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0x4DFFFFFF);
        progressPaint.setColor(0xFFFF4C6A);
        breakPaint.setColor(Color.WHITE);
    }

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = Math.max(1, max);
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    /**
     * Sets the progress; with newSection a section break is marked where it now stands.
     */
    public void updateProgress(long progress, boolean newSection) {
        setProgress(progress);
        if (newSection && this.progress > 0 && (sections.isEmpty() || sections.get(sections.size() - 1) < this.progress)) {
            sections.add(this.progress);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, backgroundPaint);
        canvas.drawRect(0, 0, width * (float) progress / max, height, progressPaint);
        float breakWidth = BREAK_WIDTH_DP * getResources().getDisplayMetrics().density;
        for (long section : sections) {
            float x = width * (float) section / max;
            canvas.drawRect(x - breakWidth, 0, x, height, breakPaint);
        }
    }
}
