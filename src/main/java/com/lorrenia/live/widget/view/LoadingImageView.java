/*
 * Shows an image and runs the R.anim.comm_loading animation while the view is attached and visible
 * and requestAnim is true, stopping it on detach or when hidden. Before each draw it drops a
 * BitmapDrawable whose bitmap has been recycled, since the canvas cannot draw a recycled bitmap.
 */
package com.lorrenia.live.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorrenia.live.R;

public class LoadingImageView extends AppCompatImageView {


    /**
     * Starts true, so a freshly attached visible view animates without any setter call.
     */
    private boolean requestAnim = true;

    public LoadingImageView(Context context) {
        super(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Clearing the image here means super.onDraw draws nothing instead of touching the
            // recycled bitmap.
            if (bitmap != null && bitmap.isRecycled()) {
                setImageBitmap(null);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (requestAnim) {
            startLoadingAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView can be an ancestor, so a restart still passes through
        // startLoadingAnimation's own visibility check.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            // 停止播放
            clearAnimation();
        } else {
            if (requestAnim) {
                startLoadingAnimation();
            }
        }
    }

    /**
     * 设置旋转动画
     */
    public void setmRequestAnim(boolean rA) {
        // Only a real change acts. Turning the flag on starts nothing right away; it waits for the
        // next attach or visibility change. Turning it off posts clearAnimation to the view's
        // message queue.
        if (requestAnim != rA) {
            requestAnim = rA;
            if (!requestAnim) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        clearAnimation();
                    }
                });
            }
        }
    }

    private void startLoadingAnimation() {
        //设置旋转动画
        if (getVisibility() == VISIBLE) {
            // A failure to load or start the animation is printed and swallowed, leaving the view
            // static.
            try {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.comm_loading);
                startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
