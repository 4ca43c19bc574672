/*
 * Animates a particle's size from startValue to endValue between startTime and endTime. Before
 * that window it holds startValue, and after it endValue. Inside the window, elapsed time becomes
 * a fraction of the duration, passes through the interpolator (linear by default) and is applied
 * to the precomputed difference.
 */
package com.lorrenia.baserecord.view.particle.motion;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lorrenia.baserecord.view.particle.Particle;

/**
 * Recorder - FloatTimedUpdater
 * 更新Particle里的Float类属性的Updater
 */

public class FloatTimedUpdater implements TimedUpdater {
    private float startValue;
    private float endValue;
    private long startTime;
    private long endTime;
    private long duration;
    private float delta;
    private Interpolator interpolator;

    public FloatTimedUpdater(float startValue, float endValue, long startTime, long endTime, Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        duration = this.endTime - this.startTime;
        delta = this.endValue - this.startValue;
        this.interpolator = interpolator;
    }

    public FloatTimedUpdater(float startValue, float endValue, long startTime, long endTime) {
        this(startValue, endValue, startTime, endTime, new LinearInterpolator());
    }

    @Override
    public void update(Particle particle, long currentTime) {
        if (currentTime < startTime) {
            particle.size = startValue;
        } else if (currentTime > endTime) {
            particle.size = endValue;
        } else {
            // For values 0 to 10 over times 100 to 200, time 150 gives fraction 0.5 and, with the
            // linear interpolator, size 5.
            float fraction = (currentTime - startTime) * 1.f / duration;
            float process = interpolator.getInterpolation(fraction);
            particle.size = startValue + delta * process;
        }
    }
}
