/*
 * Slides a view vertically by its own height over 300 ms with an ObjectAnimator on translationY,
 * and sets the view's visibility when the animation starts and when it ends. slideOut moves the
 * view from its resting place down by its height and then hides it with GONE. slideIn starts the
 * view one height lower and brings it back to rest, leaving it visible. The height is read at call
 * time, so a view that has not been laid out yet has height 0 and does not move.
 */
package com.lorrenia.quasato.user.kit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewSlideUtils {

    public static void slideOut(View view) {
        animateSlide(view, 0, view.getHeight(), 0, View.GONE);
    }

    public static void slideIn(View view) {
        animateSlide(view, view.getHeight(), 0, 0, View.VISIBLE);
    }

    /**
     * Passing -1 for either visibility leaves it unchanged at that moment. Both public callers
     * pass 0, which is View.VISIBLE, so the view is shown as the slide begins. A cancelled
     * animation still reaches onAnimationEnd, so the end visibility is applied then too.
     */
    static void animateSlide(View view, int from, int to, final int startVisibility, final int endVisibility) {
        ObjectAnimator slideDownAnimator = ObjectAnimator.ofFloat(view, "translationY", from, to);

        slideDownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startVisibility != -1) {
                    view.setVisibility(startVisibility);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endVisibility != -1) {
                    view.setVisibility(endVisibility);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        slideDownAnimator.setDuration(300);
        slideDownAnimator.start();
    }
}
