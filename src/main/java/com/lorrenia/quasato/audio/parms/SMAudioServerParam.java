/*
 * Collects audio server settings: sample rate, channel count, buffer size, hardware latency and a
 * server type, with setters that return this for chaining. getServerType exposes the enum as its
 * ordinal int rather than as the enum.
 */
package com.lorrenia.quasato.audio.parms;

public class SMAudioServerParam {

    public enum ServerType {
        /**
         * The declaration order sets the numbers getServerType returns: RECORDER is 0, PREVIEW 1,
         * KTV 2 and so on, so inserting or reordering constants changes every later value.
         */
        RECORDER, PREVIEW, KTV, LIVE, MIXER, LATENCY_TEST, DISTORTION_TEST, BGM_RECORD, BGM_EDIT, VOCAL_RECORD, BGM_SYNTHESIS, MULTI_RECORD, MULTI_EDIT, MULTI_SYNTHESIS
    }

    private int samplerate;// 采样率
    private int channelCount;// 音频声道数
    private int bufferSize;// 缓存buff大小
    private int hardwareLatency;// 硬件延迟

    private ServerType serverType;// 服务类型

    /**
     * The constructor is the implicit public one, so plain new works as well as build().
     */
    public static SMAudioServerParam build(){
        return new SMAudioServerParam();
    }

    public int getSamplerate() {
        return samplerate;
    }

    public SMAudioServerParam setSamplerate(int samplerate) {
        this.samplerate = samplerate;
        return this;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public SMAudioServerParam setChannelCount(int channelCount) {
        this.channelCount = channelCount;
        return this;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public SMAudioServerParam setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
        return this;
    }

    public int getHardwareLatency() {
        return hardwareLatency;
    }

    public SMAudioServerParam setHardwareLatency(int hardwareLatency) {
        this.hardwareLatency = hardwareLatency;
        return this;
    }

    /**
     * serverType starts null, so this throws NullPointerException if setServerType was never
     * called.
     */
    public int getServerType() {
        return serverType.ordinal();
    }

    public SMAudioServerParam setServerType(ServerType serverType) {
        this.serverType = serverType;
        return this;
    }
}
