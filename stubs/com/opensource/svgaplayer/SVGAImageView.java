// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): the player view: runs the frames of its SVGADrawable at the animation's
// frame rate, loops times (0 = forever), and reports step, repeat, pause and finish to its
// callback. Renamed forms: c() = startAnimation, d() = pauseAnimation, e() = stopAnimation,
// f() = isAnimating, f(clear) = stopAnimation(clear).
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private int loops;
    private boolean clearsAfterStop = true;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        this(context, null);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public boolean getClearsAfterStop() {
        return clearsAfterStop;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem != null ? new SVGADrawable(videoItem) : null);
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public boolean f() {
        return isAnimating();
    }

    public void startAnimation() {
        play(0);
    }

    public void c() {
        startAnimation();
    }

    private void play(int fromFrame) {
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) return;
        cancel();
        drawable.setCleared(false);
        final SVGAVideoEntity video = drawable.getVideoItem();
        final int frames = Math.max(1, video.getFrames());
        int from = Math.max(0, Math.min(fromFrame, frames - 1));
        final ValueAnimator next = ValueAnimator.ofInt(from, frames - 1);
        next.setInterpolator(new LinearInterpolator());
        next.setDuration((long) ((frames - from) * 1000.0 / Math.max(1, video.getFPS())));
        next.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        next.addUpdateListener(animation -> {
            int frame = (Integer) animation.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) callback.onStep(frame, (frame + 1) / (double) frames);
        });
        next.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) callback.onRepeat();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) return;
                animator = null;
                if (clearsAfterStop) drawable.setCleared(true);
                if (callback != null) callback.onFinished();
            }
        });
        animator = next;
        next.start();
    }

    private void cancel() {
        ValueAnimator running = animator;
        animator = null;
        if (running != null) running.cancel();
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) callback.onPause();
    }

    public void d() {
        pauseAnimation();
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void e() {
        stopAnimation();
    }

    public void f(boolean clear) {
        stopAnimation(clear);
    }

    public void stopAnimation(boolean clear) {
        cancel();
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null && clear) drawable.setCleared(true);
    }

    /** Shows the given frame, and plays on from it when play is true. */
    public void stepToFrame(int frame, boolean play) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) return;
        stopAnimation(false);
        drawable.setCurrentFrame(frame);
        if (play) play(frame);
    }
}
