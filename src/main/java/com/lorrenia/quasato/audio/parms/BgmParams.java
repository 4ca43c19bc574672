/*
 * Carries the settings for accompaniment plus vocal playback: the two source descriptions, the
 * accompaniment's start and end offsets against the vocal, a loop range and loop flag, two
 * volumes, and a hardware latency, with every time value in ms. The class is Serializable, so
 * instances can be passed or stored as a whole. Only the two sources, the two volumes and the
 * latency have setters here. The offsets and loop fields keep their defaults of 0 and false unless
 * they are changed inside this class.
 */
package com.lorrenia.quasato.audio.parms;

import java.io.Serializable;

/**
 * 伴唱相关参数定义
 */
public class BgmParams implements Serializable {
    /**
     * 伴奏
     */
    private SMSourceParam accSourceParam;

    /**
     * 人声
     */
    private SMSourceParam vocalParam;

    /**
     * 伴奏在人声中的开始时间，单位 ms
     */
    private long accStartTimeAtVocal;

    /**
     * 伴奏在人声中的结束时间，单位 ms
     */
    private long accEndTimeAtVocal;

    /**
     * 伴奏循环播放的开始时间, 单位 ms
     */
    private long accLoopStartTime;

    /**
     * 伴奏循环播放的结束时间, 单位 ms
     */
    private long accLoopEndTime;

    /**
     * 伴奏是否循环播放
     */
    private boolean isAccLooping;

    /**
     * 伴奏音量
     */
    private int accVolume;

    /**
     * 人声音量
     */
    private int vocalVolume;

    // ============ 以上是参数配置 ===============
    /**
     * 硬件延迟, 单位 ms
     */
    private int hardwareLatency;

    public BgmParams() {
    }

    public SMSourceParam getAccSourceParam() {
        return accSourceParam;
    }

    public void setAccSourceParam(SMSourceParam accSourceParam) {
        this.accSourceParam = accSourceParam;
    }

    public SMSourceParam getVocalParam() {
        return vocalParam;
    }

    public void setVocalParam(SMSourceParam vocalParam) {
        this.vocalParam = vocalParam;
    }


    /**
     * Stored exactly as given; no volume range is enforced here.
     */
    public void setAccVolume(int accVolume) {
        this.accVolume = accVolume;
    }

    public void setVocalVolume(int vocalVolume) {
        this.vocalVolume = vocalVolume;
    }


    /**
     * This field sits below the divider that closes the configured parameters and is stored
     * without any check.
     */
    public void setHardwareLatency(int hardwareLatency) {
        this.hardwareLatency = hardwareLatency;
    }

    /**
     * Prints all ten fields, including those that have no setter, so their default 0 or false
     * values show up.
     */
    @Override
    public String toString() {

        return "BgmParams{" +
                "accSourceParam=" + accSourceParam +
                ", vocalParam=" + vocalParam +
                ", accStartTimeAtVocal=" + accStartTimeAtVocal +
                ", accEndTimeAtVocal=" + accEndTimeAtVocal +
                ", accLoopStartTime=" + accLoopStartTime +
                ", accLoopEndTime=" + accLoopEndTime +
                ", isAccLooping=" + isAccLooping +
                ", accVolume=" + accVolume +
                ", vocalVolume=" + vocalVolume +
                ", hardwareLatency=" + hardwareLatency +

                '}';
    }
}
