/*
 * Holds audio and video encoding settings, with two sets of video width, height and bitrate:
 * defaults and overrides. The getters return override values only while active is true, and
 * updateActive lets active become true only when all three override values are positive, so an
 * unset override is never returned. getValue uses the same switch to choose between the source and
 * the override value.
 */
package com.lorrenia.livelib.room.sdk;

/**
 * 媒体配置管理类，支持默认配置和覆盖配置的编码尺寸、码率设置。
 */
public class MediaConfig {

    // 音频采样率
    public int audioSampleRate = 44100;
    public int mixSampleRate = 48000;
    public int audioChannels = 2;
    public int connectTimeoutMs = 5000; //连接超时

    // 默认尺寸和码率
    private int defaultWidth = 352,defaultHeight = 640, defaultBitrateKbps = 800; //编码码率kb/s

    // 覆盖尺寸和码率（优先于默认值）
    private int overrideWidth = 0;
    private int overrideHeight = 0, overrideBitrateKbps = 0;

    // 最小码率
    public int minBitrateKbps = 100; //最小码率kb/s

    // 编码帧率
    public int minFps = 40; //最小帧率
    public int fps = 24; //编码帧率(帧率24)
    public int maxFps = 60; //最大帧率
    public int syncIntervalMs = 3000; //同步间隔
    public int delayMs = 0; //延时
    public int videoBitrateMinPercent = 50, videoBitrateMaxPercent = 150; //码率范围(编码码率的百分比)
    public int bitrateControlMode = 0; //0: 编码器内部码率控制
    public int audioBitrate = 48000;

    private int sourceValue = 0, overrideValue = 0;

    public int rotation = 0;//编码角度
    public int mirrorMode = 0;//画面翻转模式

    public String extraParams = "";

    private boolean active = false; // 是否使用覆盖尺寸和码率

    /**
     * 设置默认配置
     */
    public void setDefaultSize(int width, int height, int bitrate) {
        // Input with any non-positive value is ignored as a whole, keeping all three previous
        // values; setOverrideSize follows the same rule.
        if (width > 0 && height > 0 && bitrate > 0) {
            defaultWidth = width;
            defaultHeight = height;
            defaultBitrateKbps = bitrate;
        }
    }

    /**
     * 设置覆盖配置，优先使用。
     */
    public void setOverrideSize(int width, int height, int bitrate) {
        if (width > 0 && height > 0 && bitrate > 0) {
            overrideWidth = width;
            overrideHeight = height;
            overrideBitrateKbps = bitrate;
        }
    }

    public boolean updateActive(boolean active) {
        this.active = active
                && overrideBitrateKbps > 0
                && overrideHeight > 0
                && overrideWidth > 0;
        // Returns whether the requested state took effect: updateActive(true) before any
        // setOverrideSize leaves active false and returns false, while updateActive(false) always
        // returns true.
        return active == this.active;
    }

    public boolean isActive(){
        return active;
    }

    public int getWidth() {
        return active && overrideWidth > 0 ? overrideWidth : defaultWidth;
    }

    public int getHeight() {
        return active && overrideHeight > 0 ? overrideHeight : defaultHeight;
    }

    public int getBitrateKbps() {
        return active && overrideBitrateKbps > 0 ? overrideBitrateKbps : defaultBitrateKbps;
    }

    public void setSourceValue(int value) {
        sourceValue = value;
    }

    public void setOverrideValue(int value) {
        overrideValue = value;
    }

    public int getValue() {
        return active ? overrideValue : sourceValue;
    }
}
