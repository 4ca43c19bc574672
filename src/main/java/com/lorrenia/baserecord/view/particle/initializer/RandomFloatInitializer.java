/*
 * Gives each particle a size drawn uniformly from [min, max) using the caller's Random; equal
 * bounds give every particle exactly that size.
 */
package com.lorrenia.baserecord.view.particle.initializer;

import com.lorrenia.baserecord.view.particle.Particle;

import java.util.Random;

/**
 * 
 * 随机浮点初始化
 *
 */
public class RandomFloatInitializer implements Initializer {

    private float min;
    private float max;

    public RandomFloatInitializer(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public void apply(Particle particle, Random random) {
        particle.size = random.nextFloat() * (max - min) + min;
    }
}
