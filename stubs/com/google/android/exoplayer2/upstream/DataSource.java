// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): a readable resource.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Opens the range; returns its length, or C.LENGTH_UNSET when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; C.RESULT_END_OF_INPUT at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    Uri getUri();

    void close() throws IOException;
}
