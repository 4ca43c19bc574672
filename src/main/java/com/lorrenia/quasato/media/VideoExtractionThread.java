/*
 * MediaExtractionThread subclass that adds only its own log tag and inherits all behaviour.
 */
package com.lorrenia.quasato.media;

public class VideoExtractionThread extends MediaExtractionThread {
    private static final String TAG = VideoExtractionThread.class.getSimpleName();
}
