/*
 * Callback with no arguments, fired when playback ends.
 */
package com.lorrenia.quasato.audio.parms;

public interface IPlayEndCallback {
    void onPlayEnd();
}
