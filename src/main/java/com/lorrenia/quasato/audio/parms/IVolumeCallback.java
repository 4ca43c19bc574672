package com.lorrenia.quasato.audio.parms;

/**
 * Callback that reports the current volume value.
 */
public interface IVolumeCallback {
    /**
     * 音量值回调
     *
     * @param value 声音值
     */
    void onVolumeChanged(int value);
}
