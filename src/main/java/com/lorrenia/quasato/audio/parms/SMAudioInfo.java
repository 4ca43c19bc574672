package com.lorrenia.quasato.audio.parms;

/**
 * What the audio engine found in a source it opened or probed: its length in milliseconds and
 * its bit rate. The engine's native code fills the fields.
 */
public class SMAudioInfo {

    private long duration;
    private int bitrate;

    public long getDuration() {
        return duration;
    }

    public int getBitrate() {
        return bitrate;
    }

    @Override
    public String toString() {
        return "SMAudioInfo{duration=" + duration + ", bitrate=" + bitrate + '}';
    }
}
