// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): a cached block of a resource, in its file.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public class CacheSpan implements Comparable<CacheSpan> {
    public final String key;
    public final long position;
    public final long length;
    public final File file;

    public CacheSpan(String key, long position, long length, File file) {
        this.key = key;
        this.position = position;
        this.length = length;
        this.file = file;
    }

    @Override
    public int compareTo(CacheSpan other) {
        return Long.compare(position, other.position);
    }
}
