package com.lorrenia.baserecord.view.particle;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lorrenia.baserecord.view.particle.motion.TimedUpdater;

import java.util.List;

/**
 * One particle of a {@link ParticleSystem}: the initializers set its start values, the updaters
 * change them over its life, and it moves in a straight line at its speed from where it was
 * emitted.
 */
public class Particle {
    /** Offset from the emitting point in px (set by position initializers). */
    public float x;
    public float y;
    /** Rotation in degrees. */
    public float rotation;
    /** Scale of the drawable, 1 is its own size. */
    public float size = 1f;
    /** 0 to 255. */
    public int alpha = 255;
    /** px per ms. */
    public float speedX;
    public float speedY;

    private float originX;
    private float originY;
    private long startTime;
    private long timeToLive;
    private float currentX;
    private float currentY;

    void start(float originX, float originY, long startTime, long timeToLive) {
        this.originX = originX;
        this.originY = originY;
        this.startTime = startTime;
        this.timeToLive = timeToLive;
        currentX = originX + x;
        currentY = originY + y;
    }

    /** Moves the particle to its place at time now; false once its life is over. */
    boolean update(long now, List<TimedUpdater> updaters) {
        long age = now - startTime;
        if (age > timeToLive) {
            return false;
        }
        for (TimedUpdater updater : updaters) {
            updater.update(this, age);
        }
        currentX = originX + x + speedX * age;
        currentY = originY + y + speedY * age;
        return true;
    }

    void draw(Canvas canvas, Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        canvas.save();
        canvas.translate(currentX, currentY);
        canvas.rotate(rotation);
        canvas.scale(size, size);
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        drawable.setAlpha(Math.max(0, Math.min(255, alpha)));
        drawable.draw(canvas);
        canvas.restore();
    }
}
