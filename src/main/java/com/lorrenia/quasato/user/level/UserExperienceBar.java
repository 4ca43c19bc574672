package com.lorrenia.quasato.user.level;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The experience bar of the level screens: a rounded track with a left-to-right gradient fill for
 * progress out of max. setProgressWithAnim moves the fill to the new progress over the set
 * duration; setProgress jumps there.
 */
public class UserExperienceBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;
    private float shownProgress;
    private int animDuration = 1000;
    private int startColor = 0xFF9CE1FF;
    private int endColor = 0xFF1CE6CD;
    private int trackColor = 0xFFE0E0E0;
    private float radius;
    private ValueAnimator animator;

    public UserExperienceBar(Context context) {
        super(context);
    }

    public UserExperienceBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserExperienceBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        shownProgress = progress;
        invalidate();
    }

    public void setAnimDuration(int duration) {
        animDuration = duration;
    }

    /** The fill's gradient colours, the track colour and the corner radius in pixels. */
    public void setColors(int startColor, int endColor, int trackColor, int radius) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.trackColor = trackColor;
        this.radius = radius;
        invalidate();
    }

    public void setBarStyle(int startColor, int endColor, int trackColor, int radius) {
        setColors(startColor, endColor, trackColor, radius);
    }

    public void setProgressWithAnim(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        animator = ValueAnimator.ofFloat(shownProgress, progress);
        animator.setDuration(animDuration);
        animator.addUpdateListener(animation -> {
            shownProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setShader(null);
        paint.setColor(trackColor);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max <= 0 || shownProgress <= 0) {
            return;
        }
        float fillWidth = width * Math.min(shownProgress, max) / max;
        paint.setShader(new LinearGradient(0, 0, fillWidth, 0, startColor, endColor, Shader.TileMode.CLAMP));
        rect.set(0, 0, fillWidth, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
