/*
 * Shows three bars from an inflated layout and animates their vertical scale with one looping
 * ValueAnimator: the outer bars shrink while the centre one grows, then the animator reverses.
 * Starting and stopping follow this view's visibility, its parents' and window's visibility, and
 * detachment.
 */
package com.lorrenia.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.lorrenia.common.R;

/**
 * loading view
 */
public class STLoadingView extends FrameLayout {
    private static final String TAG = STLoadingView.class.getSimpleName();
    View leftView;
    View centerView;
    View rightView;
    private ValueAnimator animator;

    public STLoadingView(Context context) {
        // No attributes are applied here, so the bars keep whatever colour the layout gives them.
        super(context);
        initViews();
    }

    public STLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(context, attrs);
    }

    public STLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        applyAttributes(context, attrs);
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_st_loading, this, true);
        leftView = findViewById(R.id.left);
        centerView = findViewById(R.id.center);
        rightView = findViewById(R.id.right);
        setupAnimator();
    }

    private void applyAttributes(Context  context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.STLoadingView);
        // Falls back to a colour resource when st_loading_color is not set.
        final int color = ta.getColor(R.styleable.STLoadingView_st_loading_color, getResources().getColor(R.color.control_tray_control));
        setColor(color);
        ta.recycle();
    }

    private void setupAnimator(){
        animator = ValueAnimator.ofInt(0, 100);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();

                // value 0 gives outer scale 1.0 and centre 1.2 - 1.0 = 0.2; value 50 gives 0.6 and
                // 0.6; value 100 gives 0.2 and 1.0, so the centre is always out of phase with the
                // outer bars.
                float factor = 1 - value / 100F * 0.8F;
                leftView.setScaleY(factor);
                rightView.setScaleY(factor);
                centerView.setScaleY(CENTER_VIEW_FACTOR - factor);
            }
        });
        // One 350 ms sweep per direction; REVERSE with INFINITE repeat runs 0 to 100 and back
        // without end.
        animator.setDuration(350);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
    }

    private static final float CENTER_VIEW_FACTOR = 1.2F;


    public void setColor(int color){
        leftView.setBackgroundColor(color);
        centerView.setBackgroundColor(color);
        rightView.setBackgroundColor(color);
    }

    public void startAnimation(){
        if(animator != null) animator.start();
    }

    public void stopAnimation(){
        if(animator != null) animator.end();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only this view's own visibility is checked here, not its parents'.
        if(visibility == VISIBLE && getVisibility() == VISIBLE)
            startAnimation();
        else
            stopAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // isShown() also requires every ancestor to be visible, so becoming visible under a hidden
        // parent does not start the animation.
        super.onVisibilityChanged(changedView, visibility);
        //onVisibilityChanged会被所有父view的可见性触发，即使自己可见，如果父view不可见， 也会触发该函数
        if(visibility != VISIBLE) stopAnimation();
        else if(isShown()) startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Starts on VISIBLE without checking attachment or parents; the onVisibilityChanged call
        // made by super.setVisibility may already have started or stopped it.
        if(visibility != VISIBLE) stopAnimation();
        else startAnimation();
    }
}
