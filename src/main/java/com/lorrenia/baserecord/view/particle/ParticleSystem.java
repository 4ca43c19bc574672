package com.lorrenia.baserecord.view.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.lorrenia.baserecord.view.particle.initializer.Initializer;
import com.lorrenia.baserecord.view.particle.initializer.RandomFloatInitializer;
import com.lorrenia.baserecord.view.particle.motion.TimedUpdater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Emits particles of one drawable over a view: each lives timeToLive ms, gets its start values
 * from the initializers and is changed over its life by the updaters. The particles are drawn on
 * a view added to the parent for the burst and removed when the last particle is gone.
 */
public class ParticleSystem {
    private final ViewGroup parentView;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Initializer> initializers = new ArrayList<>();
    private final List<TimedUpdater> updaters = new ArrayList<>();
    private final List<Particle> active = new ArrayList<>();

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parentView = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    /** Each particle gets a scale between min and max. */
    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        initializers.add(new RandomFloatInitializer(minScale, maxScale));
        return this;
    }

    /** Each particle moves at a speed (px per ms) between the speeds, at an angle in degrees between the angles (0 is to the right, 90 down). */
    public ParticleSystem setSpeedAndAngleRange(final float minSpeed, final float maxSpeed, final int minAngle, final int maxAngle) {
        initializers.add(new Initializer() {
            @Override
            public void apply(Particle particle, Random random) {
                float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
                int angle = maxAngle > minAngle ? minAngle + random.nextInt(maxAngle - minAngle) : minAngle;
                double radians = Math.toRadians(angle);
                particle.speedX = (float) (speed * Math.cos(radians));
                particle.speedY = (float) (speed * Math.sin(radians));
            }
        });
        return this;
    }

    public ParticleSystem addUpdater(TimedUpdater updater) {
        updaters.add(updater);
        return this;
    }

    /**
     * Emits particlesNumber particles evenly over emittingTime ms, from random points of a strip of
     * the emitter: from marginStart px to marginStart + pxPerPercent * percent px across, over its
     * whole height. At most maxParticles are alive at once.
     */
    public void emit(View emitter, int particlesNumber, long emittingTime, float pxPerPercent, int percent, int marginStart) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parentView.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        final float left = emitterLocation[0] - parentLocation[0] + marginStart;
        final float width = Math.max(0f, pxPerPercent * percent);
        final float top = emitterLocation[1] - parentLocation[1];
        final float height = emitter.getHeight();
        final long interval = particlesNumber > 0 ? Math.max(1L, emittingTime / particlesNumber) : Long.MAX_VALUE;
        final int total = particlesNumber;
        final ParticleField field = new ParticleField(parentView.getContext());
        final int[] burstEmitted = new int[1];
        parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofInt(0, 1);
        animator.setDuration(emittingTime + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = animation.getCurrentPlayTime();
                while (burstEmitted[0] < total && burstEmitted[0] * interval <= now && active.size() < maxParticles) {
                    Particle particle = new Particle();
                    for (Initializer initializer : initializers) {
                        initializer.apply(particle, random);
                    }
                    particle.start(left + random.nextFloat() * width, top + random.nextFloat() * height, now, timeToLive);
                    active.add(particle);
                    field.particles.add(particle);
                    burstEmitted[0]++;
                }
                update(field.particles, now);
                field.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                active.removeAll(field.particles);
                field.particles.clear();
                parentView.removeView(field);
            }
        });
        animator.start();
    }

    private void update(List<Particle> particles, long now) {
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle particle = it.next();
            if (!particle.update(now, updaters)) {
                it.remove();
                active.remove(particle);
            }
        }
    }

    private class ParticleField extends View {
        final List<Particle> particles = new ArrayList<>();

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle particle : particles) {
                particle.draw(canvas, drawable);
            }
        }
    }
}
