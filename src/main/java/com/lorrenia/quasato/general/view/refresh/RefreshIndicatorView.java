/*
 * A LinearLayout that shows three inflated bars and scales them vertically as a loading indicator.
 * One ValueAnimator runs from 0 to 100, and onAnimationUpdate maps each value to scales so the
 * outer bars shrink while the centre bar grows. startLoading and stopLoading set the refreshing
 * flag and the outer bars' gravity. The animator starts only while refreshing is true, and it is
 * stopped or restarted by visibility, window-visibility and detach callbacks. When the animator
 * ends, all three bars are reset to half height.
 */
package com.lorrenia.quasato.general.view.refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.general.R;

/**
 * 三条竖线缩放的加载提示组件
 */
public class RefreshIndicatorView extends LinearLayout implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private final String logTag = getClass().getSimpleName();
    private View                topDot, centerDot, bottomDot;
    private ValueAnimator       animator;
    private boolean             refreshing;

    public RefreshIndicatorView(Context context) {
        this(context, null);
    }

    public RefreshIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_refresh, this);
        topDot = findViewById(R.id.view1);
        centerDot = findViewById(R.id.view2);
        bottomDot = findViewById(R.id.view3);
        // Each pass lasts 350 ms; a repeat count of -1 means infinite, and REVERSE plays it back
        // and forth.
        animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setDuration(350);
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onAnimationStart(Animator animation) {
        LogUtils.warn(logTag, "onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Posted, so the reset runs from the view's message queue after end() has returned.
        post(new Runnable() {
            @Override
            public void run() {
                // 重置为第一帧状态
                centerDot.setScaleY(0.5f);
                topDot.setScaleY(0.5f);
                bottomDot.setScaleY(0.5f);
                LogUtils.warn(logTag, "onAnimationStart");
            }
        });
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        LogUtils.warn(logTag, "onAnimationStart");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        LogUtils.warn(logTag, "onAnimationRepeat");
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Value 0 gives outer bars 1.0 and a centre of 0.2, value 50 gives 0.6 for all three, and
        // value 100 gives outer bars 0.2 and a centre of 1.0; the outer and centre scales always
        // add up to 1.2.
        float cellValue = (Integer) animation.getAnimatedValue() / 100f;
        float scale = 1.0f - cellValue * 0.8f;
        topDot.setScaleY(scale);
        bottomDot.setScaleY(scale);

        centerDot.setScaleY(1.2f - scale);
    }

    private void startAnimator() {
        // Visibility changes alone cannot animate an idle indicator; startLoading must have set
        // refreshing first.
        if (refreshing && !animator.isStarted()) {
            animator.start();
        }
    }

    private void stopAnimator() {
        // end() jumps to the final value and fires onAnimationEnd, which resets the bars.
        if (animator.isStarted()) {
            animator.end();
        }
    }

    public void startLoading() {
        refreshing = true;
        // Centres the outer bars while loading, whereas stopLoading pins them to the top and
        // bottom; the cast requires LinearLayout.LayoutParams.
        LayoutParams layoutParams = (LayoutParams) topDot.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        topDot.setLayoutParams(layoutParams);
        LayoutParams lp2 = (LayoutParams) bottomDot.getLayoutParams();
        lp2.gravity = Gravity.CENTER;
        bottomDot.setLayoutParams(lp2);
        startAnimator();
    }

    public void stopLoading() {
        refreshing = false;
        LayoutParams layoutParams = (LayoutParams) topDot.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        topDot.setLayoutParams(layoutParams);
        LayoutParams lp2 = (LayoutParams) bottomDot.getLayoutParams();
        lp2.gravity = Gravity.BOTTOM;
        bottomDot.setLayoutParams(lp2);
        stopAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Re-measures each child with this view's own specs after the normal LinearLayout
            // pass.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding any view in the chain stops the animator, but only this view's own change
        // restarts it.
        if (visibility != VISIBLE) {
            stopAnimator();
        } else if (changedView == this) {
            startAnimator();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Restarts only when both the window and this view are visible.
        if (visibility == VISIBLE && getVisibility() == VISIBLE) {
            startAnimator();
        } else {
            stopAnimator();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            stopAnimator();
        } else {
            startAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the infinite animator once the view leaves the window.
        stopAnimator();
    }
}
