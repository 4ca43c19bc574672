// Stand-in for ViewAnimator (com.github.florent37.viewanimator.AnimationBuilder): the animations of
// some views within one step, as Android property animators. The app calls it under renamed names:
// c/d translationY/X, g scale, a scaleX, e alpha, z rotation, z() fadeIn, f() dp (later translation
// values are in dp), f(update, values) custom; f(long) duration, f(int) repeat count, c(int) repeat
// mode, f(interpolator), e() accelerate, f(Start)/f(Stop) listeners of the step; f(views) animates
// more views in the same step, c(views) starts the next step; a() and c() start.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;


public class AnimationBuilder {
    private final ViewAnimator step;
    private final View[] views;
    private boolean dp;

    AnimationBuilder(ViewAnimator step, View... views) {
        this.step = step;
        this.views = views;
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : views) {
            step.animators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    private float[] inPixels(float[] values) {
        if (!dp || views.length == 0) {
            return values;
        }
        float density = views[0].getResources().getDisplayMetrics().density;
        float[] pixels = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            pixels[i] = values[i] * density;
        }
        return pixels;
    }

    public AnimationBuilder c(float... y) {
        return property("translationY", inPixels(y));
    }

    public AnimationBuilder d(float... x) {
        return property("translationX", inPixels(x));
    }

    public AnimationBuilder g(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    public AnimationBuilder a(float... scaleX) {
        return property("scaleX", scaleX);
    }

    public AnimationBuilder e(float... alpha) {
        return property("alpha", alpha);
    }

    public AnimationBuilder z(float... rotation) {
        return property("rotation", rotation);
    }

    public AnimationBuilder z() {
        return e(0f, 1f);
    }

    public AnimationBuilder f() {
        dp = true;
        return this;
    }

    public AnimationBuilder f(c.Update update, float... values) {
        for (View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(values);
            animator.addUpdateListener(a -> update.update(view, (Float) a.getAnimatedValue()));
            step.animators.add(animator);
        }
        return this;
    }

    public AnimationBuilder f(long duration) {
        step.duration = duration;
        return this;
    }

    public AnimationBuilder f(int repeatCount) {
        step.repeatCount = repeatCount;
        return this;
    }

    public AnimationBuilder c(int repeatMode) {
        step.repeatMode = repeatMode;
        return this;
    }

    public AnimationBuilder f(Interpolator interpolator) {
        step.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder e() {
        return f(new AccelerateInterpolator());
    }

    public AnimationBuilder f(c.f startListener) {
        step.startListener = startListener;
        return this;
    }

    public AnimationBuilder f(c.c_2 stopListener) {
        step.stopListener = stopListener;
        return this;
    }

    public AnimationBuilder f(View... views) {
        return new AnimationBuilder(step, views);
    }

    public AnimationBuilder c(View... views) {
        return step.c(views);
    }

    public ViewAnimator a() {
        return step.start();
    }

    public ViewAnimator c() {
        return step.start();
    }
}
