/*
 * Collects the inputs for an audio correction run: sample rate, channel count and latency, a hook
 * time window, the source voice, lyric and config file paths, and three output paths for low,
 * middle and high levels. The constructor is private, so instances come only from build(), and
 * each setter returns this for chaining. Nothing is checked: unset ints stay 0 and unset paths
 * stay null.
 */
package com.lorrenia.quasato.audio.parms;

/**
 * 音频矫正参数
 * */
public class SMAudioCorrectionParam {

    private int sampleRate;
    private int channelCount;
    private int latency;
    /**
     * The hook window starts as 0 to 0; nothing here requires the end to be at or after the start.
     */
    private int hookStartTime = 0;
    private int hookEndTime = 0;
    private String srcVoicePath;
    private String lyricFilePath;
    private String configFilePath;
    /**
     * Each level has its own output path, set on its own; any level left unset keeps a null path.
     */
    private String lowLevelOutFilePath;
    private String middleLevelOutFilePath;
    private String highLevelOutFilePath;

    /**
     * Private so that build() is the only way to create an instance.
     */
    private SMAudioCorrectionParam(){}

    /**
     * Returns a new, empty instance on every call; nothing is shared or cached.
     */
    public static SMAudioCorrectionParam build(){
        return new SMAudioCorrectionParam();
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Returns this so settings chain, for example build().setSampleRate(44100).setChannelCount(2).
     */
    public SMAudioCorrectionParam setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public SMAudioCorrectionParam setChannelCount(int channelCount) {
        this.channelCount = channelCount;
        return this;
    }

    public int getLatency() {
        return latency;
    }

    public SMAudioCorrectionParam setLatency(int latency) {
        this.latency = latency;
        return this;
    }

    public int getHookStartTime() {
        return hookStartTime;
    }

    public SMAudioCorrectionParam setHookStartTime(int hookStartTime) {
        this.hookStartTime = hookStartTime;
        return this;
    }

    public int getHookEndTime() {
        return hookEndTime;
    }

    public SMAudioCorrectionParam setHookEndTime(int hookEndTime) {
        this.hookEndTime = hookEndTime;
        return this;
    }

    public String getSrcVoicePath() {
        return srcVoicePath;
    }

    public SMAudioCorrectionParam setSrcVoicePath(String srcVoicePath) {
        this.srcVoicePath = srcVoicePath;
        return this;
    }

    public String getLyricFilePath() {
        return lyricFilePath;
    }

    public SMAudioCorrectionParam setLyricFilePath(String lyricFilePath) {
        this.lyricFilePath = lyricFilePath;
        return this;
    }

    public String getConfigFilePath() {
        return configFilePath;
    }

    public SMAudioCorrectionParam setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
        return this;
    }

    public String getLowLevelOutFilePath() {
        return lowLevelOutFilePath;
    }

    public SMAudioCorrectionParam setLowLevelOutFilePath(String lowLevelOutFilePath) {
        this.lowLevelOutFilePath = lowLevelOutFilePath;
        return this;
    }

    public String getMiddleLevelOutFilePath() {
        return middleLevelOutFilePath;
    }

    public SMAudioCorrectionParam setMiddleLevelOutFilePath(String middleLevelOutFilePath) {
        this.middleLevelOutFilePath = middleLevelOutFilePath;
        return this;
    }

    public String getHighLevelOutFilePath() {
        return highLevelOutFilePath;
    }

    public SMAudioCorrectionParam setHighLevelOutFilePath(String highLevelOutFilePath) {
        this.highLevelOutFilePath = highLevelOutFilePath;
        return this;
    }
}
