// Stand-in for ViewAnimator (com.github.florent37.viewanimator.ViewAnimator): a chain of animation
// steps. Each step plays its views' animators together in an AnimatorSet; when it ends the next
// step starts. Starting any step of a chain starts the chain from its first step once. animate is
// also reached as f (through the renamed class d); c(views) is thenAnimate and d() cancel.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    final List<Animator> animators = new ArrayList<>();
    long duration = 3000;
    int repeatCount;
    int repeatMode = ValueAnimator.RESTART;
    Interpolator interpolator;
    c.f startListener;
    c.c_2 stopListener;

    private final ViewAnimator head;
    private ViewAnimator next;
    private AnimatorSet running;
    private boolean started;
    private boolean cancelled;

    ViewAnimator(ViewAnimator head) {
        this.head = head == null ? this : head;
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(new ViewAnimator(null), views);
    }

    public static AnimationBuilder f(View... views) {
        return animate(views);
    }

    public AnimationBuilder c(View... views) {
        ViewAnimator step = new ViewAnimator(head);
        next = step;
        return new AnimationBuilder(step, views);
    }

    ViewAnimator start() {
        if (!head.started) {
            head.started = true;
            head.play();
        }
        return this;
    }

    public void d() {
        for (ViewAnimator step = head; step != null; step = step.next) {
            step.cancelled = true;
            if (step.running != null) {
                step.running.cancel();
            }
        }
    }

    private void play() {
        if (head.cancelled) {
            return;
        }
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(repeatMode);
            }
        }
        running = new AnimatorSet();
        running.playTogether(animators);
        running.setDuration(duration);
        if (interpolator != null) {
            running.setInterpolator(interpolator);
        }
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
                if (next != null) {
                    next.play();
                }
            }
        });
        running.start();
    }
}
