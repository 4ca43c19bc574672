// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): reads a resource from the cache when the asked range is there, else from
// upstream, writing what it reads into the cache when it continues the cached bytes.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.g;

import java.io.FileOutputStream;
import java.io.IOException;

public class CacheDataSource implements g {
    private final SimpleCache cache;
    private final DataSource upstream;
    private DataSource current;
    private FileOutputStream sink;
    private String key;
    private long position;

    public CacheDataSource(Cache cache, DataSource upstream) {
        this.cache = (SimpleCache) cache;
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        position = dataSpec.absoluteStreamPosition;
        long wanted = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : Long.MAX_VALUE;
        long contentLength = cache.getContentLength(key);
        long cached = cache.getCachedLength(key, position, wanted);
        boolean complete = cached > 0 && (cached == wanted || (contentLength != C.LENGTH_UNSET && position + cached == contentLength));
        if (complete) {
            current = new FileDataSource();
            return current.open(new DataSpec(Uri.fromFile(cache.dataFile(key)), position, cached, key));
        }
        current = upstream;
        long length = upstream.open(dataSpec);
        if (length != C.LENGTH_UNSET && dataSpec.length == C.LENGTH_UNSET) cache.setContentLength(key, position + length);
        if (position == cache.dataFile(key).length()) sink = new FileOutputStream(cache.dataFile(key), true);
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = current.read(buffer, offset, length);
        if (read > 0) {
            position += read;
            if (sink != null) sink.write(buffer, offset, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return current != null ? current.getUri() : null;
    }

    @Override
    public void close() throws IOException {
        try {
            if (current != null) current.close();
        } finally {
            current = null;
            if (sink != null) {
                sink.close();
                sink = null;
                cache.onWritten(cache.dataFile(key));
            }
        }
    }
}
