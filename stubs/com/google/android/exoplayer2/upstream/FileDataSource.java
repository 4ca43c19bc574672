// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): reads a local file.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource implements g {
    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }

    private RandomAccessFile file;
    private Uri uri;
    private long bytesRemaining;

    @Override
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        try {
            uri = dataSpec.uri;
            file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
            file.seek(dataSpec.absoluteStreamPosition);
            bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? file.length() - dataSpec.absoluteStreamPosition : dataSpec.length;
            if (bytesRemaining < 0) throw new java.io.EOFException();
            return bytesRemaining;
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) return 0;
        if (bytesRemaining == 0) return C.RESULT_END_OF_INPUT;
        int read = file.read(buffer, offset, (int) Math.min(bytesRemaining, length));
        if (read > 0) bytesRemaining -= read;
        return read < 0 ? C.RESULT_END_OF_INPUT : read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (file != null) file.close();
        file = null;
    }
}
