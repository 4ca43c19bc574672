// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): the error for media no extractor can read.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class UnrecognizedInputFormatException extends java.io.IOException {
    public final Uri uri;

    public UnrecognizedInputFormatException(String message, Uri uri) {
        super(message);
        this.uri = uri;
    }
}
