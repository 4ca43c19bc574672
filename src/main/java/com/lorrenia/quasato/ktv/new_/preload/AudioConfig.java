/*
 * Mutable audio encoding defaults: 48000 bitrate, 44100 Hz, two channels and a max delay of 3000.
 */
package com.lorrenia.quasato.ktv.new_.preload;

public class AudioConfig {

    public int bitrate = 48 * 1000;
    public int sampleRate = 44100;
    public int channels = 2;
    public int maxDelay = 3000;

}
