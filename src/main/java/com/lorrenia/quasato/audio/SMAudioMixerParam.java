/*
 * Plain holder for the settings of one mix: voice and instrumental file paths, an output path,
 * volumes, an effect type, sample rate, channel count, timing offsets, a duration and a list of
 * key changes. It does no checks or conversions; every value is stored and returned as given.
 */
package com.lorrenia.quasato.audio;

import java.util.ArrayList;

public class SMAudioMixerParam {
    private String voiceFilePath;           //唱歌文件
    private String instrumentalFilePath;    //伴奏文件
    private String mixedOutputFilePath;     //混音输出文件
    private float voiceVolume;              //人声音量
    private float instrumentalVolume;       //伴奏音量
    private int voiceEffectType;            //人声效果类型
    private int samplerate;                 //采样
    private int channelCount;               //声道数
    private double lantencyMs;              //延迟
    private double voiceStartTimeMs;        //人声起始时间
    private double instrumentalStartTimeMs; //伴奏起始时间
    private double needMixedDurationMs;     //需要混音的时长

    private float voicePreGain;             // 人声前置增益

    private double hardwareLatency;          // 硬件延迟

    /**
     * Holds the caller's list itself; getKeyChangeList returns that same list, so changes made
     * through either side are shared.
     */
    private ArrayList<SMKeyChange> keyChangeList;//变调坐标点

    /**
     * Leaves every numeric field at 0 and every path and the list at null until a setter is
     * called.
     */
    public SMAudioMixerParam() {
    }

    /**
     * Sets everything except voiceStartTimeMs, voicePreGain and hardwareLatency, which stay 0
     * until their setters run. lantencyMs, instrumentalStartTimeMs and needMixedDurationMs are
     * three doubles in a row, so swapping them still compiles.
     */
    public SMAudioMixerParam(String voiceFilePath, String instrumentalFilePath, String mixedOutputFilePath, float voiceVolume,
                             float instrumentalVolume, int voiceEffectType, int samplerate, int channelCount, double lantencyMs, double instrumentalStartTimeMs,
                             double needMixedDurationMs, ArrayList<SMKeyChange> keyChangeList) {
        this.voiceFilePath = voiceFilePath;
        this.instrumentalFilePath = instrumentalFilePath;
        this.mixedOutputFilePath = mixedOutputFilePath;
        this.voiceVolume = voiceVolume;
        this.instrumentalVolume = instrumentalVolume;
        this.voiceEffectType = voiceEffectType;
        this.samplerate = samplerate;
        this.channelCount = channelCount;
        this.lantencyMs = lantencyMs;
        this.instrumentalStartTimeMs = instrumentalStartTimeMs;
        this.needMixedDurationMs = needMixedDurationMs;
        this.keyChangeList = keyChangeList;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public void setVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    public String getInstrumentalFilePath() {
        return instrumentalFilePath;
    }

    public void setInstrumentalFilePath(String instrumentalFilePath) {
        this.instrumentalFilePath = instrumentalFilePath;
    }

    public String getMixedOutputFilePath() {
        return mixedOutputFilePath;
    }

    public void setMixedOutputFilePath(String mixedOutputFilePath) {
        this.mixedOutputFilePath = mixedOutputFilePath;
    }

    public float getVoiceVolume() {
        return voiceVolume;
    }

    /**
     * Volumes accept any float; no clamping happens here.
     */
    public void setVoiceVolume(float voiceVolume) {
        this.voiceVolume = voiceVolume;
    }

    public float getInstrumentalVolume() {
        return instrumentalVolume;
    }

    public void setInstrumentalVolume(float instrumentalVolume) {
        this.instrumentalVolume = instrumentalVolume;
    }

    public int getVoiceEffectType() {
        return voiceEffectType;
    }

    /**
     * Stored as a bare int with no mapping to named effects in this class.
     */
    public void setVoiceEffectType(int voiceEffectType) {
        this.voiceEffectType = voiceEffectType;
    }

    public int getSamplerate() {
        return samplerate;
    }

    /**
     * No range check: a 0 or negative sample rate is stored as is.
     */
    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Stored without checks, like every setter here.
     */
    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public double getLantencyMs() {
        return lantencyMs;
    }

    /**
     * Kept separately from hardwareLatency; this class never combines the two.
     */
    public void setLantencyMs(double lantencyMs) {
        this.lantencyMs = lantencyMs;
    }

    public double getVoiceStartTimeMs() {
        return voiceStartTimeMs;
    }

    /**
     * Not covered by the full constructor, so callers that need a voice offset must set it here.
     */
    public void setVoiceStartTimeMs(double voiceStartTimeMs) {
        this.voiceStartTimeMs = voiceStartTimeMs;
    }

    public double getInstrumentalStartTimeMs() {
        return instrumentalStartTimeMs;
    }

    public void setInstrumentalStartTimeMs(double instrumentalStartTimeMs) {
        this.instrumentalStartTimeMs = instrumentalStartTimeMs;
    }

    public double getNeedMixedDurationMs() {
        return needMixedDurationMs;
    }

    public void setNeedMixedDurationMs(double needMixedDurationMs) {
        this.needMixedDurationMs = needMixedDurationMs;
    }

    public ArrayList<SMKeyChange> getKeyChangeList() {
        return keyChangeList;
    }

    /**
     * Replaces the list reference; null is accepted, and getKeyChangeList then returns null.
     */
    public void setKeyChangeList(ArrayList<SMKeyChange> keyChangeList) {
        this.keyChangeList = keyChangeList;
    }

    public double getHardwareLatency() {
        return hardwareLatency;
    }

    /**
     * Defaults to 0 when never set.
     */
    public void setHardwareLatency(double hardwareLatency) {
        this.hardwareLatency = hardwareLatency;
    }

    public float getVoicePreGain() {
        return voicePreGain;
    }

    /**
     * Also outside the full constructor; defaults to 0 when never set.
     */
    public void setVoicePreGain(float voicePreGain) {
        this.voicePreGain = voicePreGain;
    }
}
