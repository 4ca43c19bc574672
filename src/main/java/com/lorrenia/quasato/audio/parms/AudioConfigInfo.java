/*
 * Holds the settings for audio rendering: engine type, sample rate, input and output channel
 * counts, stream and buffer-adaptation modes, buffer size, and two latencies in ms. Every setter
 * returns the same instance, so a whole config can be built in one chain that starts from
 * create(). No value is checked or clamped. Unset int fields stay 0, and the engine type stays
 * null until it is set.
 */
package com.lorrenia.quasato.audio.parms;

public class AudioConfigInfo {

    /**
     * 音频渲染引擎类型
     */
    private SMAudioServerParam.ServerType audioServerType;

    /**
     * 采样率
     */
    private int sampleRate;

    /**
     * 录音输入的声道数目
     */
    private int recorderChannelCount;

    /**
     * 播放输出的声道数目
     */
    private int playerChannelCount;

    /**
     * 设置流类型；
     */
    private int streamType;

    /**
     * 设置缓存自适应模式；
     */
    private int adaptationType;

    /***
     * 缓存大小
     */
    private int bufferSize;

    /**
     * 硬件延迟, 单位 ms
     */
    private int hardwareLatency;
    /**
     * 用户调整延迟, 单位 ms
     */
    private int userAdjustLatency;

    /**
     * Does the same as the no-argument constructor but reads better as the head of a chain, for
     * example AudioConfigInfo.create().setSampleRate(44100).setPlayerChannelCount(2), which
     * returns one object with both values set.
     */
    public static AudioConfigInfo create() {
        return new AudioConfigInfo();
    }

    public AudioConfigInfo() {
    }

    public SMAudioServerParam.ServerType getAudioServerType() {
        return audioServerType;
    }

    /**
     * Returns this rather than void so calls can be chained. A null engine type is stored as
     * given, and toString prints it as "null".
     */
    public AudioConfigInfo setAudioServerType(SMAudioServerParam.ServerType audioServerType) {
        this.audioServerType = audioServerType;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public AudioConfigInfo setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public int getRecorderChannelCount() {
        return recorderChannelCount;
    }

    public AudioConfigInfo setRecorderChannelCount(int recorderChannelCount) {
        this.recorderChannelCount = recorderChannelCount;
        return this;
    }

    public int getPlayerChannelCount() {
        return playerChannelCount;
    }

    public AudioConfigInfo setPlayerChannelCount(int playerChannelCount) {
        this.playerChannelCount = playerChannelCount;
        return this;
    }

    public int getStreamType() {
        return streamType;
    }

    public AudioConfigInfo setStreamType(int streamType) {
        this.streamType = streamType;
        return this;
    }

    public int getAdaptationType() {
        return adaptationType;
    }

    public AudioConfigInfo setAdaptationType(int adaptationType) {
        this.adaptationType = adaptationType;
        return this;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public AudioConfigInfo setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public int getHardwareLatency() {
        return hardwareLatency;
    }

    /**
     * Hardware latency and user-adjusted latency are kept as two separate fields, and nothing in
     * this class adds them. Any combined delay must be worked out by whoever reads both values.
     */
    public AudioConfigInfo setHardwareLatency(int hardwareLatency) {
        this.hardwareLatency = hardwareLatency;
        return this;
    }

    public int getUserAdjustLatency() {
        return userAdjustLatency;
    }

    public AudioConfigInfo setUserAdjustLatency(int userAdjustLatency) {
        this.userAdjustLatency = userAdjustLatency;
        return this;
    }

    /**
     * The label in the output is "SMAudioConfigInfo", not the class name, so log searches need
     * that text. All nine fields are printed in declaration order.
     */
    @Override
    public String toString() {

        return "SMAudioConfigInfo{" +
                "audioServerType=" + audioServerType +
                ", sampleRate=" + sampleRate +
                ", recorderChannelCount=" + recorderChannelCount +
                ", playerChannelCount=" + playerChannelCount +
                ", streamType=" + streamType +
                ", adaptationType=" + adaptationType +
                ", bufferSize=" + bufferSize +
                ", hardwareLatency=" + hardwareLatency +
                ", userAdjustLatency=" + userAdjustLatency +
                '}';
    }
}
