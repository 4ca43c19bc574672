// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): CacheDataSourceFactory under its renamed name d: sources reading through
// the cache from the upstream factory's sources.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.g;

public class d implements g.f {
    private final Cache cache;
    private final g.f upstreamFactory;

    public d(Cache cache, g.f upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    public d(Cache cache, g.f upstreamFactory, int flags, long maxCacheFileSize) {
        this(cache, upstreamFactory);
    }

    @Override
    public g f() {
        return new CacheDataSource(cache, upstreamFactory.f());
    }
}
