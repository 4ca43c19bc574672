package com.lorrenia.quasato.view.quicksidebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The bubble beside a {@link QuickSideBarView} that shows the touched letter at the letter's
 * height. A letter with a bitmap in the replacement map shows the bitmap instead.
 */
public class QuickSideBarTipsView extends View {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Map<String, Bitmap> replaceBitmap = new HashMap<>();
    private String letter;
    private float heightPercent;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubblePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setReplaceBitmap(Map<String, Bitmap> replaceBitmap) {
        this.replaceBitmap = replaceBitmap == null ? new HashMap<String, Bitmap>() : replaceBitmap;
    }

    public void showLetter(String letter, int position, float heightPercent) {
        this.letter = letter;
        this.heightPercent = heightPercent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letter == null) {
            return;
        }
        float size = 56 * getResources().getDisplayMetrics().density;
        float centerY = Math.max(size / 2, Math.min(getHeight() - size / 2, getHeight() * heightPercent));
        RectF bubble = new RectF(getWidth() - size, centerY - size / 2, getWidth(), centerY + size / 2);
        canvas.drawOval(bubble, bubblePaint);
        Bitmap bitmap = replaceBitmap.get(letter);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bubble, null);
        } else {
            canvas.drawText(letter, bubble.centerX(), bubble.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
