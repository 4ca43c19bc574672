/*
 * Keeps one shared map of cover URLs being loaded, with their start times, and turns it into start
 * and end events on RxBus. beginLoad adds a URL and posts PreloadStartEvent once two or more are
 * pending. endLoad removes a URL, evicts entries older than 15 seconds once the current run has
 * lasted that long, and posts PreloadEndEvent when at most one is left. CoverPreloader reads
 * isLoading to skip URLs already in the map.
 */
package com.lorrenia.quasato.trend.preload

import com.lorrenia.framework.utils.rx.RxBus
import java.util.concurrent.ConcurrentHashMap

/**
 * Tracks in-flight cover requests so we can avoid issuing duplicate
 * preloads for URLs that are already loading.
 */
class PreloadTracker {
    private var preloader: CoverPreloader? = null
    private var finished = false
    private val logTag = "PreloadFlow"
    private val loadingCoverTask = ConcurrentHashMap<String, Long>()
    private var state: Int = STATE_IDLE
    private var lastLoadingTime: Long = -1
    private val timeout = 15000

    fun setPreloader(preloader: CoverPreloader?) {
        this.preloader = preloader
    }

    fun finish() {
        finished = true
    }

    /**
     * Marks the URL as loading to prevent duplicate preload triggers.
     */
    fun beginLoad(url: String?, index: Int) {
        if (url.isNullOrBlank()) return
        loadingCoverTask[url] = System.currentTimeMillis()
        val size = loadingCoverTask.size
        // For example, begin A then B: size 2 posts the start event and sets BUSY. A third begin
        // while BUSY posts nothing.
        if (size > 1 && state != STATE_BUSY) {
            RxBus.getInstance().post(PreloadStartEvent())
            state = STATE_BUSY
        }
        // Set by the first load of a run and cleared only when the map empties, so the timeout
        // counts from that load.
        if (lastLoadingTime == -1L) {
            lastLoadingTime = System.currentTimeMillis()
        }
    }

    /**
     * Clears the loading state of the URL.
     */
    fun endLoad(url: String?, index: Int) {
        val size = loadingCoverTask.size
        // With an empty map there is nothing to end, and no event is posted.
        if (size == 0) {
            return
        }
        if (url != null) {
            loadingCoverTask.remove(url)
        }
        val newSize = loadingCoverTask.size
        if (newSize == 0) {
            lastLoadingTime = -1
        }
        if (lastLoadingTime > 0 && System.currentTimeMillis() - lastLoadingTime > timeout) {
            evictStale()
        }
        if (state != STATE_IDLE) {
            notifyIdle()
        }
    }

    /**
     * Posts the end event once at most one load is still pending.
     */
    fun notifyIdle() {
        // For example, after A and B began, ending A leaves size 1, so the end event is posted and
        // state returns to IDLE.
        if (loadingCoverTask.size <= 1) {
            RxBus.getInstance().post(PreloadEndEvent())
            state = STATE_IDLE
        }
    }

    fun isLoading(url: String): Boolean {
        return try {
            return loadingCoverTask.containsKey(url)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    private fun evictStale() {
        try {
            val now = System.currentTimeMillis()
            // Keys are copied so removal does not disturb iteration. A key removed meanwhile reads
            // as 0, and its remove does nothing.
            val keys = loadingCoverTask.keys.toTypedArray()
            for (k in keys) {
                val v = loadingCoverTask[k] ?: 0L
                if ((now - v) > timeout) {
                    loadingCoverTask.remove(k)
                }
            }
        } catch (_: Exception) {
        }
    }

    companion object {
        private val STATE_IDLE = 1
        private val STATE_BUSY = 2

        /**
         * Holder creates the instance on first access, and every caller shares it.
         */
        fun getInstance(): PreloadTracker {
            return Holder.instance
        }
    }

    private object Holder {
        val instance = PreloadTracker()
    }
}
