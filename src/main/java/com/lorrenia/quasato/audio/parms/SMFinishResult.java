/*
 * Holds the statistics of a finished recording: valid sentence counts, voice gain, unsung ratio,
 * the voiced start and end times and two loudness values. SMRecorderAudioServiceImpl declares a
 * native method that takes it as a parameter. The class is Serializable and has only getters and
 * setters, so every value comes from whoever fills it.
 */
package com.lorrenia.quasato.audio.parms;

import java.io.Serializable;

public class SMFinishResult implements Serializable {

    /**
     * The field name is used as spelled by its getter, setter and toString.
     */
    private int singedValidSentenceNum;
    private float audioVoiceGain;//音频电平
    private float notSingRate;//未演唱占比
    private int voiceStartTimeMs;//有声对应的起始时间(单位ms);
    private int voiceEndTimeMs;//有声对应的结束时间(单位ms);
    /**
     * A sentence count like singedValidSentenceNum; both stay 0 until set.
     */
    private int firstFewValidSentNum;
    /**
     * The two loudness values are double, while gain and rate are float.
     */
    private double loudness;//演唱音量
    private double vocalLoudness;//人声音量

    public int getSingedValidSentenceNum() {
        return singedValidSentenceNum;
    }

    public void setSingedValidSentenceNum(int singedValidSentenceNum) {
        this.singedValidSentenceNum = singedValidSentenceNum;
    }

    public float getAudioVoiceGain() {
        return audioVoiceGain;
    }

    public void setAudioVoiceGain(float audioVoiceGain) {
        this.audioVoiceGain = audioVoiceGain;
    }

    public float getNotSingRate() {
        return notSingRate;
    }

    public void setNotSingRate(float notSingRate) {
        this.notSingRate = notSingRate;
    }

    public int getVoiceStartTimeMs() {
        return voiceStartTimeMs;
    }

    public void setVoiceStartTimeMs(int voiceStartTimeMs) {
        this.voiceStartTimeMs = voiceStartTimeMs;
    }

    public int getVoiceEndTimeMs() {
        return voiceEndTimeMs;
    }

    public void setVoiceEndTimeMs(int voiceEndTimeMs) {
        this.voiceEndTimeMs = voiceEndTimeMs;
    }

    public int getFirstFewValidSentNum() {
        return firstFewValidSentNum;
    }

    public void setFirstFewValidSentNum(int firstFewValidSentNum) {
        this.firstFewValidSentNum = firstFewValidSentNum;
    }

    /**
     * The loudness setters come before their getters; each getter still returns its own field.
     */
    public void setLoudness(double loudness) {
        this.loudness = loudness;
    }

    public void setVocalLoudness(double vocalLoudness) {
        this.vocalLoudness = vocalLoudness;
    }

    public double getVocalLoudness() {
        return vocalLoudness;
    }

    public double getLoudness() {
        return loudness;
    }

    @Override
    public String toString() {
        // Prints all eight fields in declaration order.
        return "SMFinishResult{" +
                "singedValidSentenceNum=" + singedValidSentenceNum +
                ", audioVoiceGain=" + audioVoiceGain +
                ", notSingRate=" + notSingRate +
                ", voiceStartTimeMs=" + voiceStartTimeMs +
                ", voiceEndTimeMs=" + voiceEndTimeMs +
                ", firstFewValidSentNum=" + firstFewValidSentNum +
                ", loudness=" + loudness +
                ",vocalLoudness="+vocalLoudness+
                '}';
    }
}
