package com.lorrenia.baserecord.view.particle.initializer;

import com.lorrenia.baserecord.view.particle.Particle;

import java.util.Random;

/**
 * 
 * 环形位置初始化
 *
 */
public class CircularPositionInitializer implements Initializer {
    private float minRadius;
    private float maxRadius;
    private int minAngle;
    private int maxAngle;

    public CircularPositionInitializer(float minRadius, float maxRadius, int minAngle, int maxAngle) {
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        // Negative angles are wrapped by whole turns, so -90 becomes 270; the maximum turns with
        // the minimum so the arc is kept, and other values of 360 or more are left as they are.
        while (this.minAngle < 0) {
            this.minAngle += 360;
            this.maxAngle += 360;
        }
        while (this.maxAngle < 0) {
            this.maxAngle += 360;
        }
        // Swapping keeps maxAngle - minAngle positive for nextInt, which throws on a zero or
        // negative bound.
        if (this.minAngle > this.maxAngle) {
            int t = this.minAngle;
            this.minAngle = this.maxAngle;
            this.maxAngle = t;
        }
    }

    @Override
    public void apply(Particle particle, Random random) {
        float r = random.nextFloat() * (maxRadius - minRadius) + minRadius;
        int angle = 0;
        if (maxAngle == minAngle) {
            angle = minAngle;
        } else {
            // The upper angle is exclusive: for 0..360 the result is 0 to 359 degrees.
            angle = random.nextInt(maxAngle - minAngle) + minAngle;
        }
        double rPI = Math.toRadians(angle);
        particle.x = (float)(r * Math.cos(rPI));
        particle.y = (float)(r * Math.sin(rPI));
        // Rotates the particle 90 degrees past its position angle, so it lies along the circle's
        // tangent.
        particle.rotation = angle + 90;
    }
}
