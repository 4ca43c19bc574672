/*
 * Moves a particle's alpha between two ints over a time window, clamping to the start value before
 * it and to the end value after it. Inside the window the interpolated value is truncated to an
 * int.
 */
package com.lorrenia.baserecord.view.particle.motion;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.lorrenia.baserecord.view.particle.Particle;

/**
 * Recorder - IntTimedUpdater
 * 更新Particle里的Int类属性的Updater
 */

public class IntTimedUpdater implements TimedUpdater {
    private int startInt;
    private int endInt;
    private long startTime;
    private long endTime;
    private float duration;
    private float delta;
    private Interpolator interpolator;

    public IntTimedUpdater(int startInt, int endInt, long startTime, long endTime, Interpolator interpolator) {
        this.startInt = startInt;
        this.endInt = endInt;
        this.startTime = startTime;
        this.endTime = endTime;
        duration = this.endTime - this.startTime;
        delta = this.endInt - this.startInt;
        this.interpolator = interpolator;
    }

    public IntTimedUpdater(int startInt, int endInt, long startTime, long endTime) {
        this(startInt, endInt, startTime, endTime, new LinearInterpolator());
    }

    @Override
    public void update(Particle particle, long currentTime) {
        if (currentTime < startTime) {
            particle.alpha = startInt;
        } else if (currentTime > endTime) {
            particle.alpha = endInt;
        } else {
            // Going from 255 to 0 over times 0 to 1000, time 300 gives fraction 0.3 and 255 - 76.5
            // = 178.5, which is stored as 178. Because duration is a float, the division is done
            // in floating point.
            float fraction = (currentTime - startTime) * 1.f / duration;
            float process = interpolator.getInterpolation(fraction);
            particle.alpha = (int)(startInt + delta * process);
        }
    }
}
