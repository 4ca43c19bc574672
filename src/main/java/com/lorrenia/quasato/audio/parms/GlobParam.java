/*
 * Holds process-wide audio settings in a single lazily created instance that every caller reaches
 * through getInstance. It stores the OS SDK version, audio stream type, recorder channel and an
 * adaptation type as plain values with getters and setters. Until they are set, the stream type is
 * STREAM_MUSIC, the recorder channel is 1, and the adaptation type and SDK version are 0.
 */
package com.lorrenia.quasato.audio.parms;

import android.media.AudioManager;

/**
 * 全局参数管理类
 */
public class GlobParam {

    private int audioAdaptationType = 0;
    private int mOSSdkVersion;
    private int mAudioStreamType =  AudioManager.STREAM_MUSIC;// 默认声音通道输出(music mode)
    private int recorderChannel = 1;

    public static GlobParam getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, so the one instance is
     * created lazily and class-initialization rules make that creation thread-safe.
     */
    private static class InstanceHolder {
        private static GlobParam instance = new GlobParam();
    }

    /**
     * Being private, the constructor keeps the InstanceHolder instance as the only one.
     */
    private GlobParam() {

    }

    public int getOSSdkVersion() {
        return mOSSdkVersion;
    }

    public void setOSSdkVersion(int mOSSdkVersion) {
        this.mOSSdkVersion = mOSSdkVersion;
    }

    public int getAudioStreamType() {
        return mAudioStreamType;
    }

    public void setAudioStreamType(int mAudioStreamType) {
        this.mAudioStreamType = mAudioStreamType;
    }

    public int getRecorderChannel() {
        return recorderChannel;
    }

    public void setRecorderChannel(int recorderChannel) {
        this.recorderChannel = recorderChannel;
    }

    public int getAudioAdaptationType() {
        return audioAdaptationType;
    }

    public void setAudioAdaptationType(int audioAdaptationType) {
        this.audioAdaptationType = audioAdaptationType;
    }

    @Override
    public String toString() {
        return "GlobParam{" +
                "mOSSdkVersion=" + mOSSdkVersion +
                ", recorderChannel=" + recorderChannel +
                ", mAudioStreamType=" + mAudioStreamType +
                ", audioAdaptationType=" + audioAdaptationType +
                '}';
    }
}
