package com.lorrenia.quasato.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * The composed file's bit rate follows the song's recommendation until one of 0 resets it, and
 * the loudness gain lifts a quiet vocal to the target level.
 */
public class AudioConfigTest {
    @After
    public void reset() {
        AudioConfig.setAudioBitRate(0);
    }

    @Test
    public void bitRateFollowsTheSongsRecommendation() {
        assertEquals(AudioConfig.DEFAULT_BIT_RATE, AudioConfig.getBitrate());
        AudioConfig.setRecommendBitRate(96000);
        assertEquals(96000, AudioConfig.getBitrate());
        AudioConfig.setBitRate(-1);
        assertEquals(AudioConfig.DEFAULT_BIT_RATE, AudioConfig.getBitrate());
    }

    @Test
    public void loudnessGainAndMediaTypeCode() {
        // 20 dB below the target is ten times the amplitude.
        assertEquals(10f, AudioConfig.mapLoudness(60, 40f), 0.001f);
        assertEquals(6, AudioConfig.getMediaTypeCode("audio_collab_join"));
        assertEquals(0, AudioConfig.getMediaTypeCode(null));
    }
}
