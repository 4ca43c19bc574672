package com.lorrenia.quasato.player.exo;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.util.Util;

import java.io.EOFException;
import java.io.IOException;
import java.util.NavigableSet;

/**
 * Static helpers to fill, measure and clear cache entries that share the key from getCacheKey.
 */
public final class ExoCacheUtils {
    public static String uriToString(Uri uri) {
        // The key is the whole URI string, so URIs differing only in their query map to separate
        // entries.
        return uri.toString();
    }

    /**
     * Returns the cache key for the specified {@link DataSpec}. If {@link DataSpec#key
     * custom cache key} is not set, returns a cache key obtained via {@link #uriToString(Uri)} on
     * the {@link DataSpec#uri uri}.
     */
    public static String getCacheKey(DataSpec dataSpec) {
        // A custom key wins over the URI, which lets different URIs share one cache entry.
        return dataSpec.key != null ? dataSpec.key : uriToString(dataSpec.uri);
    }

    /**
     * Fields are volatile so another thread polling progress sees each write. The += updates are
     * read-modify-write, so only one thread should write them.
     */
    public static class CachingProgress{

        /**
         * The number of bytes that should be cached, or {@link C#LENGTH_UNSET} if it is
         * unknown.
         */
        public volatile long contentLength = C.LENGTH_UNSET;

        /** The number of bytes that are cached. */
        public volatile long bytesCached;

        /** The total number of bytes that have been read from the upstream source. */
        public volatile long bytesTransferred;
    }

    /**
     * Caches the data defined by {@code dataSpec}, blocking until caching completes.
     *
     * @param dataSpec Defines the data to be cached.
     * @param cache A {@link Cache} to store the data.
     * @param upstream A {@link DataSource} that is used to read the data.
     * @param progress A {@link CachingProgress} to be updated as caching progresses.
     * @throws IOException If an error occurs reading from the dataSource, or writing to the cache.
     * @throws InterruptedException If the thread is interrupted.
     */
    public static void cache(
            DataSpec dataSpec,
            Cache cache,
            DataSource upstream,
            CachingProgress progress)
            throws IOException, InterruptedException {
        // Uses a 128 KiB (131072-byte) buffer per call, no priority manager, and never raises
        // EOFException on a short source.
        cacheData(dataSpec, cache, new CacheDataSource(cache, upstream), new byte[131072], /* priorityTaskManager= */ null, /* priority= */ 0, progress, false);
    }

    /**
     * Fetches data defined by {@code dataSpec} storing it in the cache.
     *
     * @param dataSpec Defines the data to be cached.
     * @param cache A {@link Cache} to store the data.
     * @param cacheDataSource A {@link DataSource} for reading and writing the data.
     * @param buffer The buffer to be used while caching.
     * @param priorityTaskManager If not null, it is consulted before each read attempt.
     * @param priority The priority of this task. Used with {@code priorityTaskManager}.
     * @param progress A {@link CachingProgress} to be updated as caching progresses, or null.
     * @param enableEOFException If true, throw {@link EOFException} if end of input has been
     *     reached unexpectedly.
     * @throws IOException If an error occurs reading from the dataSource, or writing to the cache.
     * @throws InterruptedException If the thread is interrupted.
     */
    public static void cacheData(
            DataSpec dataSpec,
            Cache cache,
            CacheDataSource cacheDataSource,
            byte[] buffer,
            PriorityTaskManager priorityTaskManager,
            int priority,
            CachingProgress progress,
            boolean enableEOFException)
            throws IOException, InterruptedException {
        Assertions.checkNotNull(cacheDataSource);
        Assertions.checkNotNull(buffer);
        final CachingProgress temp;
        // A caller's progress is reset and seeded with the bytes already cached. A null progress
        // gets a throwaway instance, so readAndCache can always write to it.
        if(progress != null){
            computeCachedBytes(dataSpec, cache, progress);
            temp = progress;
        }else{
            temp = new CachingProgress();
        }

        String key = getCacheKey(dataSpec);
        long position = dataSpec.a;
        long bytesLeft;
        // If neither the spec nor the cache knows the length, bytesLeft stays LENGTH_UNSET and
        // only a short read ends the loop.
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesLeft = dataSpec.length;
        } else {
            bytesLeft = cache.getContentLength(key);
        }
        while (bytesLeft != 0) {
            // A positive result is the length of a cached run starting at position; a negative one
            // is the length of a hole. Long.MAX_VALUE is the bound when the length is unknown.
            long blockLength =
                    cache.getCachedLength(
                            key, position, bytesLeft != C.LENGTH_UNSET ? bytesLeft : Long.MAX_VALUE);
            if (blockLength > 0) {
                // Skip already cached data
            } else {
                // There is a hole in the cache which is at least "-blockLength" long.
                blockLength = -blockLength;
                long read =
                        readAndCache(
                                dataSpec,
                                position,
                                blockLength,
                                cacheDataSource,
                                buffer,
                                priorityTaskManager,
                                priority,
                                temp);
                // A short read means the source ended. That is an error only when the length was
                // known and enableEOFException is set.
                if (read < blockLength) {
                    // Reached to the end of the data.
                    if (enableEOFException && bytesLeft != C.LENGTH_UNSET) {
                        throw new EOFException();
                    }
                    break;
                }
            }
            position += blockLength;
            // Keeps bytesLeft at LENGTH_UNSET so the loop never ends by count. With a known length
            // of 1000, a 300-byte cached run then a 700-byte hole leave 700 and then 0.
            if (bytesLeft == C.LENGTH_UNSET) {
                blockLength = 0;
            }
            bytesLeft -= blockLength;
        }
    }

    /**
     * Updates {@code progress} with the number of bytes of {@code dataSpec} that are already
     * in {@code cache}.
     *
     * @param dataSpec Defines the data to be checked.
     * @param cache A {@link Cache} that holds the data.
     * @param progress A {@link CachingProgress} to be updated.
     */
    public static void computeCachedBytes(DataSpec dataSpec, Cache cache, CachingProgress progress) {
        String key = getCacheKey(dataSpec);
        long position = dataSpec.a;
        // All three counters are overwritten, so any progress passed in loses its earlier values.
        progress.contentLength = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length : cache.getContentLength(key);
        progress.bytesCached = 0;
        progress.bytesTransferred = 0;
        long bytesLeft = progress.contentLength;
        while (bytesLeft != 0) {
            long blockLength =
                    cache.getCachedLength(key, position, bytesLeft != C.LENGTH_UNSET ? bytesLeft : Long.MAX_VALUE);
            if (blockLength > 0) {
                progress.bytesCached += blockLength;
            } else {
                blockLength = -blockLength;
                // A hole of Long.MAX_VALUE means everything from here on is uncached and the end
                // is unknown. Stopping here keeps position from overflowing.
                if (blockLength == Long.MAX_VALUE) {
                    break;
                }
            }
            position += blockLength;
            // Example: a length of 1000 with bytes 0-399 cached gives +400 (bytesCached 400,
            // bytesLeft 600), then -600 (bytesLeft 0).
            bytesLeft -= bytesLeft == C.LENGTH_UNSET ? 0 : blockLength;
        }
    }

    /**
     * Opens {@code dataSpec} on {@code upstream} and reads up to {@code length} bytes into
     * {@code buffer}, retrying when a {@link PriorityTaskManager.PriorityTooLowException} occurs.
     *
     * @param dataSpec Defines the data to be read.
     * @param position The position of the block that is read.
     * @param length The maximum length of the data to be read, if not {@link C#LENGTH_UNSET}.
     * @param upstream The {@link DataSource} to read the data from.
     * @param buffer The buffer to be used while downloading.
     * @param priorityTaskManager If not null, it is consulted before each read attempt.
     * @param priority The priority of this task. Used with {@code priorityTaskManager}.
     * @param progress A {@link CachingProgress} to be updated as the data is read.
     * @return Number of read bytes, or 0 if no data is available because the end of the opened range has been reached.
     * @throws InterruptedException If the thread has been interrupted.
     */
    private static long readAndCache(
            DataSpec dataSpec,
            long position,
            long length,
            DataSource upstream,
            byte[] buffer,
            PriorityTaskManager priorityTaskManager,
            int priority,
            CachingProgress progress)
            throws IOException, InterruptedException {
        // Retries the whole open-and-read after a PriorityTooLowException; any other exception
        // leaves the loop.
        while (true) {
            if (priorityTaskManager != null) {
                priorityTaskManager.c(priority);
            }
            try {
                // Thread.interrupted() clears the flag, so the InterruptedException is the only
                // remaining signal.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                dataSpec = new DataSpec(dataSpec.uri, position,
                        length != Long.MAX_VALUE ? length : C.LENGTH_UNSET, dataSpec.key);
                long resolvedLength = upstream.open(dataSpec);
                // Only the first known length is recorded; later resolutions never overwrite it.
                if (progress.contentLength == C.LENGTH_UNSET && resolvedLength != C.LENGTH_UNSET) {
                    progress.contentLength = dataSpec.a + resolvedLength;
                }
                long totalRead = 0;
                // With length LENGTH_UNSET (-1), totalRead (never negative) never equals it, so
                // reading runs until end of input.
                while (totalRead != length) {
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    int read =
                            upstream.read(
                                    buffer,
                                    0,
                                    length != C.LENGTH_UNSET
                                            ? (int) Math.min(buffer.length, length - totalRead)
                                            : buffer.length);
                    if (read == C.RESULT_END_OF_INPUT) {
                        if (progress.contentLength == C.LENGTH_UNSET) {
                            progress.contentLength = dataSpec.a + totalRead;
                        }
                        break;
                    }
                    totalRead += read;
                    progress.bytesTransferred += read;
                }
                return totalRead;
            } catch (PriorityTaskManager.PriorityTooLowException exception) {
                // catch and try again
            } finally {
                // Runs on every attempt, including the retry path and thrown exceptions, so each
                // open is closed before the next.
                Util.closeQuietly(upstream);
            }
        }
    }

    /**
     * Removes all of the data specified by the {@code key} from the {@code cache}.
     *
     * @param cache A {@link Cache} that stores the data.
     * @param key The key whose data should be removed.
     */
    public static void removeAllSpans(Cache cache, String key) {
        NavigableSet<CacheSpan> r = cache.getCachedSpans(key);
        // A key with no spans leaves the cache untouched.
        if (r == null) {
            return;
        }
        for (CacheSpan span : r) {
            try {
                cache.removeSpan(span);
            } catch (Cache.CacheException e) {
                // Do nothing.
            }
        }
    }

}
