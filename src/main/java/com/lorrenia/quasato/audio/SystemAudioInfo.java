/*
 * Mutable description of the device's audio setup: stream type, buffer size, sample rate,
 * resampling need, recording channels and two adaptation results. setAdaptationType normalizes its
 * argument through resolveAdaptationType, while the outside variant is stored as given. copy,
 * which clone also uses, builds a new instance through the setters, so the adaptation value is
 * resolved again.
 */
package com.lorrenia.quasato.audio;

import android.os.Build;

public class SystemAudioInfo {

    private int streamType;

    private int bufferSize;

    private int samplerate;

    private boolean needResample;

    // 录制通道
    private int recordChannelCount;

    // 系统适配结果 -1 表示未适配过  0 API 27 以下 1 API 27 及以上
    private int adaptationType = -1;

    /**
     * Stored as passed, without normalization.
     */
    private int adaptationTypeForOutside = 0;

    // 采样位数: the recorder writes 16-bit PCM
    private int bits = 16;

    /**
     * Built by copy rather than super.clone, so the declared exception is never thrown.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    public SystemAudioInfo() {

    }

    /**
     * Other fields keep their defaults: stream type and recording channels 0, adaptationType -1.
     */
    public SystemAudioInfo(int bufferSize, int samplerate, boolean needResample) {
        this.bufferSize = bufferSize;
        this.samplerate = samplerate;
        this.needResample = needResample;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getSamplerate() {
        return samplerate;
    }

    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }

    public boolean isNeedResample() {
        return needResample;
    }

    public void setNeedResample(boolean needResample) {
        this.needResample = needResample;
    }

    public int getRecordChannelCount() {
        return recordChannelCount;
    }

    public void setRecordChannelCount(int recordChannelCount) {
        this.recordChannelCount = recordChannelCount;
    }

    public int getBits() {
        return bits;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getAdaptationType() {
        return adaptationType;
    }

    public void setAdaptationType(int type) {
        this.adaptationType = resolveAdaptationType(type);
    }

    public int getAdaptationTypeForOutside() {
        return adaptationTypeForOutside;
    }

    public void setAdaptationTypeForOutside(int adaptationTypeForOutside) {
        this.adaptationTypeForOutside = adaptationTypeForOutside;
    }

    public SystemAudioInfo copy() {
        SystemAudioInfo newInfo = new SystemAudioInfo();
        newInfo.setSamplerate(samplerate);
        newInfo.setNeedResample(needResample);
        newInfo.setRecordChannelCount(recordChannelCount);
        newInfo.setStreamType(streamType);
        newInfo.setBufferSize(bufferSize);
        // The setter resolves the value again: a source that was never set (-1) yields a copy
        // holding 0 below API 27 and 1 from API 27 on.
        newInfo.setAdaptationType(adaptationType);
        newInfo.setAdaptationTypeForOutside(adaptationTypeForOutside);
        return newInfo;
    }

    // 解析适配结果， 0 API 27 以下   1 API 27 及以上
    private int resolveAdaptationType(int originAdaptationType) {
        // 0 stays 0; -1 and 1 become 1 from API 27 on and 0 below it; any other value becomes 0.
        // E.g. 1 on API 26 gives 0, and 5 gives 0.
        int adaptationType = originAdaptationType;
        if (originAdaptationType == 0) {
            return adaptationType;
        } else if (originAdaptationType == -1 || originAdaptationType == 1) {
            adaptationType = 0;
            if (Build.VERSION.SDK_INT >= 27) {
                adaptationType = 1;
            }
        } else {
            adaptationType = 0;
        }
        return adaptationType;
    }

    @Override
    public String toString() {
        return "SMSystemAudioInfo{" +
                "bufferSize=" + bufferSize +
                ", samplerate=" + samplerate +
                ", isNeedResample=" + needResample +
                ", recordChannelCount=" + recordChannelCount +
                ", streamType=" + streamType +
                ", adaptationType=" + adaptationType +
                ", adaptationTypeForOutside=" + adaptationTypeForOutside +
                '}';
    }
}
