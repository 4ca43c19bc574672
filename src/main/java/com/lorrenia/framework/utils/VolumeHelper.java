package com.lorrenia.framework.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads and sets the system volume of one audio stream (music by default), either as the stream's
 * own volume index (0..max) or as a percent of its maximum. Values past the range are clamped.
 */
public class VolumeHelper {
    private final AudioManager audioManager;
    private int streamType = AudioManager.STREAM_MUSIC;

    public VolumeHelper(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getVolume() {
        return audioManager.getStreamVolume(streamType);
    }

    public void setVolume(int index) {
        int max = audioManager.getStreamMaxVolume(streamType);
        audioManager.setStreamVolume(streamType, Math.max(0, Math.min(max, index)), 0);
    }

    /**
     * The volume as a percent of the stream's maximum, rounded down: index 7 of 15 gives 46.
     */
    public int getVolumePercent() {
        int max = audioManager.getStreamMaxVolume(streamType);
        return max <= 0 ? 0 : getVolume() * 100 / max;
    }

    /**
     * Sets the index nearest to percent of the maximum: 60 percent of 15 gives 9.
     */
    public void adjustToVolumePercent(int percent) {
        int max = audioManager.getStreamMaxVolume(streamType);
        setVolume(Math.round(percent * max / 100f));
    }
}
