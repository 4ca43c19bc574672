/*
 * MediaExtractionThread subclass that adds only its own log tag and inherits all behaviour.
 */
package com.lorrenia.quasato.media;

public class AudioExtractionThread extends MediaExtractionThread {
    private static final String TAG = AudioExtractionThread.class.getSimpleName();
}
