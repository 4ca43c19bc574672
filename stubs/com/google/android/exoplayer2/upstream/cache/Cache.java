// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): a store of cached resources by key.
package com.google.android.exoplayer2.upstream.cache;

import java.io.IOException;
import java.util.NavigableSet;

public interface Cache {
    class CacheException extends IOException {
        public CacheException(String message) {
            super(message);
        }
    }

    /** The resource's length when known, else C.LENGTH_UNSET. */
    long getContentLength(String key);

    /**
     * The length of the cached block starting at position, at most length; when position is not
     * cached, minus the length of the gap (at most length).
     */
    long getCachedLength(String key, long position, long length);

    NavigableSet<CacheSpan> getCachedSpans(String key);

    void removeSpan(CacheSpan span) throws CacheException;
}
