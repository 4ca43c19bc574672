package com.quasato.lorrenia.capturelib.capture;

import com.lorrenia.quasato.audio.server.AudioServer;

/**
 * Maps each PlayState ordinal to a dense switch label: START is 1, PAUSE 2, RESUME 3; any other
 * state stays 0, which no case matches.
 */
public final class AudioStateSwitchMap {
    /**
     * Sized from values() at class load, so adding enum constants never overflows the indexing;
     * new constants just read 0.
     */
    public static final int[] $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$PlayState = new int[AudioServer.PlayState.values().length];

    static {
        $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$PlayState[AudioServer.PlayState.START.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$PlayState[AudioServer.PlayState.PAUSE.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$PlayState[AudioServer.PlayState.RESUME.ordinal()] = 3;
    }
}
