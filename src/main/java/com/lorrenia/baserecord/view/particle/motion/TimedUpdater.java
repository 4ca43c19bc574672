package com.lorrenia.baserecord.view.particle.motion;

import com.lorrenia.baserecord.view.particle.Particle;

/**
 * 
 * 基于时间轴的更新接口
 *
 */
public interface TimedUpdater {
    /**
     * 在时间上生效的更新
     *
     * @param particle    要更新的particle
     * @param currentTime 当前时间
     */
    void update(Particle particle, long currentTime);
}
