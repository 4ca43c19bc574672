// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): the reading part shared by the sources that stream a body.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamDataSource implements HttpDataSource {
    private InputStream stream;
    private Uri uri;
    private long bytesRemaining;

    /** Opens the stream for the range; returns its length or C.LENGTH_UNSET. */
    protected abstract long openStream(DataSpec dataSpec) throws IOException;

    protected void setStream(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        long length = openStream(dataSpec);
        bytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : length;
        return bytesRemaining;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) return 0;
        if (bytesRemaining == 0) return C.RESULT_END_OF_INPUT;
        int wanted = bytesRemaining == C.LENGTH_UNSET ? length : (int) Math.min(bytesRemaining, length);
        int read = stream.read(buffer, offset, wanted);
        if (read < 0) return C.RESULT_END_OF_INPUT;
        if (bytesRemaining != C.LENGTH_UNSET) bytesRemaining -= read;
        return read;
    }

    @Override
    public final Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (stream != null) stream.close();
        stream = null;
    }
}
