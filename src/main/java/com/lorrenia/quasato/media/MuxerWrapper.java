/*
 * Holds an MPEG-4 MediaMuxer opened at the given path, with flags for whether the video and audio
 * tracks are enabled; both track indices start at -1. The one-argument constructor enables both
 * tracks.
 */
package com.lorrenia.quasato.media;

import android.media.MediaMuxer;

import java.io.IOException;

public class MuxerWrapper {
    private static final String TAG = MuxerWrapper.class.getSimpleName();

    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;

    private boolean videoEnabled = true;
    private boolean audioEnabled = true;

    private MediaMuxer muxer = null;
    private final Object lock = new Object();

    private boolean started = false;

    public MuxerWrapper(String muxOutputPath, boolean videoEnabled, boolean audioEnabled) {
        try {
            // An IOException is only printed, and muxer stays null.
            muxer = new MediaMuxer(muxOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.videoEnabled = videoEnabled;
        this.audioEnabled = audioEnabled;
    }

    public MuxerWrapper(String outputPath) {
        this(outputPath, true, true);
    }
}
