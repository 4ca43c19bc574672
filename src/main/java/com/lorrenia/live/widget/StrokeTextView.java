package com.lorrenia.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text drawn with a white outline and, once setGradientColor is called, filled with a top-to-bottom
 * gradient of the given colours (the gift combo counts).
 */
public class StrokeTextView extends AppCompatTextView {

    /** A shader of one colour: TextView sets the paint's colour itself on each draw, a shader wins over it. */
    private final Shader outlineShader = new LinearGradient(0, 0, 0, 1, Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP);
    private int[] gradientColors;
    private Shader fillShader;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGradientColor(int[] colors) {
        this.gradientColors = colors;
        updateFillShader();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFillShader();
    }

    private void updateFillShader() {
        fillShader = gradientColors != null && gradientColors.length > 1
                ? new LinearGradient(0, getPaddingTop(), 0, getHeight() - getPaddingBottom(), gradientColors, null, Shader.TileMode.CLAMP)
                : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // Outline pass: the same text, stroked, under the fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setShader(outlineShader);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(fillShader);
        super.onDraw(canvas);
    }
}
