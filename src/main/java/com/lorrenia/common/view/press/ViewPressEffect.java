package com.lorrenia.common.view.press;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for a view: while pressed it shrinks a little and dims, and springs back on
 * release. {@code FACTORY.attach(view)} installs it; the click listener runs on a normal click.
 */
public class ViewPressEffect {

    public static final Factory FACTORY = new Factory();

    private static final float PRESSED_SCALE = 0.95f;
    private static final float PRESSED_ALPHA = 0.7f;
    private static final long DURATION = 100L;

    private final View view;

    public static class Factory {
        public ViewPressEffect attach(View view) {
            return new ViewPressEffect(view);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private ViewPressEffect(View view) {
        this.view = view;
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).alpha(PRESSED_ALPHA).setDuration(DURATION).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION).start();
                    break;
                default:
                    break;
            }
            // The view's own handling (the click) goes on.
            return false;
        });
    }

    public ViewPressEffect setClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }
}
