/*
 * Draws a rounded horizontal progress bar: an optional full-width rounded background and a
 * gradient-filled rounded bar whose length is percent of the width inside the padding. In
 * right-to-left layouts the bar is mirrored. Colours and percent come from XML attributes or
 * setters, and each setter invalidates only when its value changes.
 */
package com.lorrenia.ktvlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;

public class LevelProgressbar extends View{

    /**
     * The fraction of the width to fill; setPercent clamps it into 0..1.
     */
    private float percent;
    /**
     * Once draw sets the gradient shader, this is not used as the fill colour; a value of 0 skips
     * the fill.
     */
    private int fillColor;
    private int backgroundColor;
    private boolean flat;
    private Paint fillPaint;
    private Paint backgroundPaint;

    /**
     * These rects are reused on every frame so draw does not allocate them.
     */
    private final RectF bounds = new RectF();
    private final RectF progressRect = new RectF();
    /**
     * Both colours stay 0 until setGradientColors is called.
     */
    private int gradientStartColor;
    private int gradientEndColor;

    public LevelProgressbar(Context context) {
        super(context);
        init(context, null);
    }

    public LevelProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LevelProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LevelProgressbar(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs ) {
        // With no attributes, as when the view is created in code, the fields keep their defaults:
        // percent 0 and both colours 0.
        if(context != null && attrs != null) {
            TypedArray array = null;
            try {
                array = context.obtainStyledAttributes(attrs, R.styleable.LevelProgressbar);
                percent = array.getFloat(R.styleable.LevelProgressbar_mpb_percent, 0.0f);
                fillColor = array.getColor(R.styleable.LevelProgressbar_mpb_fill_color, 0);
                backgroundColor = array.getColor(R.styleable.LevelProgressbar_mpb_background_color, 0);
                flat = array.getBoolean(R.styleable.LevelProgressbar_mpb_flat, false);
            } finally {
                if(array != null) {
                    array.recycle();
                }
            }
        }

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        float percent = this.percent;

        // save and restore bracket the clipRect calls below, so the clip does not carry over to
        // later drawing on this canvas; finally restores it even if drawing throws.
        canvas.save();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The corner radius is half the inner height, which gives semicircular ends; a height of
        // 20 gives a radius of 10.
        float rounded = height / 2f;

        final float progressBarFillWidth;

        if(percent > 0) {
            // Any positive percent gives at least half the radius. With height 20 and width 200,
            // percent 0.01 gives max(5, 2) = 5 px, and percent 0.5 gives 100 px.
            progressBarFillWidth = Math.max(rounded / 2f, percent * width);
        } else {
            progressBarFillWidth = 0f;
        }
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = width;
        bounds.bottom = height;

        // The fill rect is inset 1dp on each side, so the background shows as a thin ring around
        // it.
        final int progressBarBorderWidth = DimenUtils.dpToPx(1f);
        progressRect.left = progressBarBorderWidth;
        progressRect.top = progressBarBorderWidth;
        progressRect.right = width - progressBarBorderWidth;
        progressRect.bottom = height - progressBarBorderWidth;
        if (backgroundColor != 0) {
            canvas.drawRoundRect(bounds, rounded, rounded, backgroundPaint);
        }
        try {
            // The gradient runs vertically from the top to the bottom of the inner height, and
            // CLAMP holds the end colours beyond it.
            LinearGradient gradient = new LinearGradient(
                    0, 0, 0, height,
                    new int[]{gradientStartColor, gradientEndColor}, null,
                    Shader.TileMode.CLAMP);
            fillPaint.setShader(gradient);
            if(fillColor != 0) {
                if (progressBarFillWidth > 0) {
                    if (progressBarFillWidth != width) {
                        // A fill no wider than 2 * radius would squash its rounded ends, so a full
                        // end cap 2 * radius wide is drawn and clipped to the fill width. With
                        // width 200, height 20 and fill 6, the clip covers x 1..6 and the round
                        // rect spans x 1..20.
                        if (progressBarFillWidth <= 2.0F * rounded) {
                            if (ResourceUtils.isLayoutRtl()) {
                                progressRect.right = progressRect.right;
                                // In right-to-left layouts the fill grows from the right edge: a
                                // fill of 6 clips to x 194..199 and draws the cap from x 180.
                                progressRect.left = width - progressBarFillWidth;
                                canvas.clipRect(progressRect);
                                progressRect.left = width - 2.0F * rounded;
                                canvas.drawRoundRect(progressRect, rounded, rounded, fillPaint);
                            } else {
                                progressRect.right = progressBarFillWidth;
                                canvas.clipRect(progressRect);
                                progressRect.right = 2.0F * rounded;
                                canvas.drawRoundRect(progressRect, rounded, rounded, fillPaint);
                            }
                        } else {
                            if (ResourceUtils.isLayoutRtl()) {
                                // Longer fills are drawn directly; in right-to-left layouts they
                                // are anchored at width minus fill, so a fill of 100 starts at x
                                // 100.
                                progressRect.left = width - progressBarFillWidth;
                                progressRect.right = progressRect.right;
                            } else {
                                progressRect.right = progressBarFillWidth;
                            }
                            canvas.drawRoundRect(progressRect, rounded, rounded, fillPaint);
                        }
                    } else {
                        // This branch runs only when the fill equals the width, as at percent 1,
                        // and the right edge then reaches the full width, past the 1dp inset.
                        progressRect.right = progressBarFillWidth;
                        canvas.drawRoundRect(progressRect, rounded, rounded, fillPaint);
                    }
                }
            }
        }  finally {
            canvas.restore();
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The colour goes to backgroundPaint, which draw uses; View's own background is not
        // changed by this call.
        if(this.backgroundColor != backgroundColor) {
            this.backgroundColor = backgroundColor;
            backgroundPaint.setColor(backgroundColor);
            invalidate();
        }
    }

    /**
     * draw rebuilds the gradient from these two colours on every frame, so invalidate is enough to
     * apply them.
     */
    public void setGradientColors(int startColor, int endColor) {
        if(gradientStartColor != startColor || gradientEndColor != endColor) {
            gradientStartColor = startColor;
            gradientEndColor = endColor;
            invalidate();
        }
    }

    public void setPercent(float percent) {
        // The value is clamped into 0..1, so 1.4 becomes 1 and -0.2 becomes 0; an unchanged value
        // skips invalidate.
        percent = Math.max(0f, Math.min(1f, percent));
        if(this.percent != percent) {
            this.percent = percent;
            invalidate();
        }
    }

    public float getPercent() {
        return percent;
    }
}
