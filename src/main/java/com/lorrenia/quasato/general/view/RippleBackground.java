package com.lorrenia.quasato.general.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Container that draws rings growing from its centre behind its children while the ripple runs,
 * e.g. around a singer's avatar. RIPPLE_COUNT rings are spread evenly over one
 * RIPPLE_DURATION_MS cycle; each grows from RIPPLE_START_SCALE of the smaller half-size to the
 * full half-size and fades out as it grows.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION_MS = 1500L;
    private static final float RIPPLE_START_SCALE = 0.6f;
    private static final int DEFAULT_COLOR = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DEFAULT_COLOR);
        // A layout draws nothing itself unless this is cleared.
        setWillNotDraw(false);
    }

    /**
     * Ring colour; its alpha is scaled down as each ring grows.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Starts the rings; a second call while running does nothing.
     */
    public void startRippleAnimation() {
        if (isRippleAnimationRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Stops the rings and clears them from the view.
     */
    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        fraction = 0f;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRippleAnimationRunning()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        int baseAlpha = paint.getAlpha();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            float progress = (fraction + (float) i / RIPPLE_COUNT) % 1f;
            float radius = maxRadius * (RIPPLE_START_SCALE + (1f - RIPPLE_START_SCALE) * progress);
            paint.setAlpha((int) (baseAlpha * (1f - progress)));
            canvas.drawCircle(cx, cy, radius, paint);
        }
        paint.setAlpha(baseAlpha);
    }
}
