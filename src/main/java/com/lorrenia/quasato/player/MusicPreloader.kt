/*
 * Downloads the first bytes of music urls into an ExoPlayer SimpleCache ahead of playback, one url
 * at a time on a background thread. preload() reorders and trims a shared pending queue.
 * processQueue() then, under a lock, starts a single loader thread or wakes a waiting one with
 * notifyAll. The loader takes urls from the head of the queue and caches each up to the remotely
 * configured size. It ends after a wait of more than five minutes. pause() only makes the loader
 * wait and stops new threads from starting, so a download already under way continues, and
 * resume() restarts the queue.
 */
package com.lorrenia.quasato.player

import com.google.android.exoplayer2.upstream.DataSourceException
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.parseUri
import com.lorrenia.quasato.player.exo.ExoCacheUtils
import java.io.IOException
import java.util.Vector
import java.util.concurrent.CopyOnWriteArrayList

class MusicPreloader(private val httpsSource: HttpDataSource.Factory,
                     private val simpleCache: SimpleCache) {

    companion object {
        /**
         * Read once, when the class is first used, so a later change to this remote value is not
         * seen here.
         */
        private val allowMusicPreload = RemoteConfigManager.config.getBoolean("player_cfg_allow_music_preload")
    }

    private val lock = Object()
    /**
     * Written by pause() and resume() and read by the loader thread, which waits while it is false
     * even with urls pending.
     */
    @Volatile
    private var running = true
    private val loaderThreads = Vector<PreloadThread>()
    /**
     * Holds urls whose download failed with a position-out-of-range cause; the loader skips them
     * and preload() drops them from new requests.
     */
    private val preloadingUrls = CopyOnWriteArrayList<String>()
    private val pendingUrls = CopyOnWriteArrayList<String>()
    /**
     * Holds the url the loader is downloading right now: it is added just before the download and
     * removed in finally.
     */
    private val cachedUrls = CopyOnWriteArrayList<String>()

    fun pause() {
        running = false
    }

    fun resume() {
        running = true
        processQueue()
    }

    private fun isCached(url: String): Boolean {
        //是否有缓存
        val cacheKey = ExoCacheUtils.uriToString(parseUri(url))
        // The key is built the same way as the loader's cache key, so a url downloaded earlier is
        // found under the same key.
        return simpleCache.c(cacheKey, 0, 1) > 0
    }


    /**
     * Puts [urls] at the head of the pending queue, keeps at most 11 pending urls and starts a loader.
     */
    fun preload(urls: List<String>) {
        if (!allowMusicPreload) {
            return
        }
        pendingUrls.removeAll(urls)
        // Removing the urls first and then inserting them at index 0 moves a repeated url to the
        // front instead of keeping two copies, so the newest request is served first.
        pendingUrls.addAll(0, urls)
        pendingUrls.removeAll(preloadingUrls)
        pendingUrls.removeAll(cachedUrls)
        pendingUrls.removeAll(pendingUrls.filter { isCached(it) })//删除已缓存
        if (pendingUrls.size > 10) {
            // Drops every index above 10, keeping indices 0 to 10, so a queue of 15 keeps its
            // first 11 urls.
            pendingUrls.removeAll(pendingUrls.filterIndexed { index, _ -> index > 10 })
        }
        processQueue()
    }

    private fun processQueue() {
        synchronized(lock) {
            loaderThreads.removeAll {
                !it.isAlive || it.isInterrupted
            }
            if (running) {
                // The size check keeps at most one loader alive, so urls are downloaded strictly
                // one after another.
                while (loaderThreads.size < 1 && pendingUrls.size > 0) {
                    val thread = PreloadThread()
                    thread.start()
                    loaderThreads.add(thread)
                }
                // Wakes a loader blocked in lock.wait so it sees newly queued urls or the resumed
                // flag.
                lock.notifyAll()
            }
        }
    }

    inner class PreloadThread :
            Thread("ExoCacherLoader") {
        /**
         * Appends the hash code as eight upper-case hex digits, so a hash code of 255 gives
         * ExoCacherLoader#000000FF.
         */
        val threadName = String.format("${super.getName()}#%1\$08X", hashCode())

        init {
            isDaemon = true
            // Priority 3, below the default of 5.
            priority = Thread.NORM_PRIORITY - 2
        }

        override fun run() {
            if (AppPreferences2.getPreloadTest2()) {
                MainThreadUtils.runOnMainThread(Runnable { ToastUtils.show("playQuasaTo##PlayerCache" + threadName + " initiate") })
            }
            while (!isInterrupted) {
                // Read for each url, so every download uses the current remote value as its
                // DataSpec length and caches only that many leading bytes.
                val maxCacheSize = RemoteConfigManager.config.getLong("player_cfg_preload_size")
                val url = try {
                    synchronized(lock) {
                        while (!running || pendingUrls.size == 0) {
                            val startTime = System.currentTimeMillis()
                            lock.wait(5 * 60 * 1000L)
                            val timePass = System.currentTimeMillis() - startTime
                            // After a wait longer than five minutes the thread interrupts itself.
                            // The removeAt below then either takes a url or throws on an empty
                            // list, the catch continues, and the loop test ends the thread.
                            if (timePass > 5 * 60 * 1000L) {
                                //等待超过5分钟没有任务,线程结束
                                interrupt()
                                break
                            }
                        }
                        pendingUrls.removeAt(0)
                    }
                } catch (e: Exception) {
                    continue
                }
                // Skips urls marked as out of range and the url already being downloaded.
                if (preloadingUrls.contains(url) || cachedUrls.contains(url)) continue
                cachedUrls.add(url)
                val url2 = parseUri(url)
                val cacheKey = ExoCacheUtils.uriToString(url2)
                val dataSpec = DataSpec(url2, 0, maxCacheSize, cacheKey)
                try {
                    ExoCacheUtils.cache(
                            dataSpec,
                            simpleCache,
                            httpsSource.createDataSource(),
                            null
                    )
                } catch (e: HttpDataSource.InvalidResponseCodeException) {
                    val cause = e.cause as? DataSourceException
                    // Only an out-of-range cause marks the url for good; other bad response codes
                    // leave it free to be requested again.
                    if (cause != null && cause.reason == DataSourceException.POSITION_OUT_OF_RANGE) {
                        preloadingUrls.add(url)
                    }
                    // Discards any partial data stored under the key after an HTTP or IO failure;
                    // other exceptions leave it in place.
                    ExoCacheUtils.removeAllSpans(simpleCache, cacheKey)
                } catch (e: IOException) {
                    ExoCacheUtils.removeAllSpans(simpleCache, cacheKey)
                } catch (e: Exception) {
                } finally {
                    cachedUrls.remove(url)
                    if (AppPreferences2.getPreloadTest2()) {
                        MainThreadUtils.runOnMainThread(java.lang.Runnable { ToastUtils.show("playQuasaTo##PlayerCacheEnd preload url:$url") })
                    }
                }
            }
        }

    }
}
