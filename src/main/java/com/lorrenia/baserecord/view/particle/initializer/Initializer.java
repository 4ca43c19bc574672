package com.lorrenia.baserecord.view.particle.initializer;

import com.lorrenia.baserecord.view.particle.Particle;

import java.util.Random;

/**
 * 
 * 初始化接口
 *
 */
public interface Initializer {
    /**
     * 设置初始化
     *
     * @param particle 将初始化的粒子
     * @param random   随机数
     */
    void apply(Particle particle, Random random);
}
