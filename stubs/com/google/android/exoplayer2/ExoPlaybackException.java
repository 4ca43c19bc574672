// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): a playback error; type 0 is a source (loading) error, 1 a renderer one.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public static ExoPlaybackException createForRenderer(Exception cause) {
        return new ExoPlaybackException(TYPE_RENDERER, cause);
    }

    /** The renderer's exception (renamed f, getRendererException). */
    public Exception f() {
        return type == TYPE_RENDERER ? (Exception) getCause() : null;
    }

    public IOException getSourceException() {
        return type == TYPE_SOURCE ? (IOException) getCause() : null;
    }
}
