/*
 * Gives each AudioServerApi.Status2 constant a small case number by its ordinal: START is 1, PAUSE
 * is 2 and RESUME is 3. Every other constant keeps 0, so a switch over this table reaches none of
 * those three cases for it.
 */
package com.quasato.lorrenia.capturelib.capture;

import com.lorrenia.quasato.audio.server.AudioServerApi;

public final class AudioStateSwitchMap {
    public static final int[] $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$PlayState = new int[AudioServerApi.Status2.values().length];

    static {
        $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$PlayState[AudioServerApi.Status2.START.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$PlayState[AudioServerApi.Status2.PAUSE.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$audio$server$AudioServer$PlayState[AudioServerApi.Status2.RESUME.ordinal()] = 3;
    }
}
