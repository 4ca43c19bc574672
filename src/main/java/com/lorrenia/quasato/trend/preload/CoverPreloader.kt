/*
 * Warms Glide's cache with covers just outside the visible part of a staggered grid, ahead of the
 * scroll direction. preloadVisible reads the visible window and, when it or the item count
 * changed, asks for up to 30 positions after or before it. preloadRange trims what the last range
 * already covered and clamps the result to the adapter. Each music or video cover URL that
 * PreloadTracker does not report as loading is posted to one background thread. There loadCover
 * downloads it with a blocking call, so downloads run one after another.
 */
package com.lorrenia.quasato.trend.preload

import android.os.Handler
import android.os.HandlerThread
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.quavarex.lego.LegoAdapter
import com.lorrenia.framework.App
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.bean.TrendTweetMusicViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import kotlin.math.abs

/**
 * 封面预加载器
 * - 根据滚动方向预加载可见区域之后（或之前）的封面
 */
class CoverPreloader(
    private val layoutManager: StaggeredGridLayoutManager,
    private val adapter: LegoAdapter
) {
    private val logTag = "RecyclerViewPreloader"
    private val preloadCount = 30

    /**
     * Bounds [preloadFrom, preloadTo) of the last range, used to skip positions already queued.
     */
    private var preloadFrom = 0
    private var preloadTo = 0
    private var forward = false
    private var lastFirstVisible = -1
    /**
     * Holds the visible count of the last pass, not a position.
     */
    private var lastLastVisible = -1
    private var lastItemCount = -1
    private var itemCount = -1
    /**
     * The thread and its handler are created on first use and serve every later preload.
     */
    private val preloadHandler by lazy { createHandler() }

    private fun createHandler(): Handler {
        val handler = HandlerThread("Cover_Preload_Thread")
        handler.start()
        return Handler(handler.looper)
    }

    /**
     * 可见范围或数据量变化时，按滚动方向预加载可见区域外的封面
     */
    fun preloadVisible() {
        val firstVisible = findFirstVisible()
        if (firstVisible < 0) return
        val lastVisible = findLastVisible()
        if (lastVisible < 0) return
        val visibleCount = abs(firstVisible - lastVisible) + 1
        itemCount = adapter.itemCount
        // Runs only when the first visible position, the visible count or the item count changed,
        // so repeated scroll callbacks over the same window do nothing. For example, an appended
        // page changes itemCount and triggers a new pass.
        if (firstVisible != lastFirstVisible || visibleCount != lastLastVisible || itemCount != lastItemCount) {
            // lastFirstVisible starts at -1, so the first pass counts as forward.
            val newForward = firstVisible > lastFirstVisible
            preloadInDirection(firstVisible, visibleCount, newForward)
            lastFirstVisible = firstVisible
            lastLastVisible = visibleCount
            lastItemCount = itemCount
        }
    }

    private fun preloadInDirection(firstVisible: Int, visibleCount: Int, newForward: Boolean) {
        if (forward != newForward) {
            forward = newForward
        }
        // Queued downloads for the previous window are dropped before the new range is queued. A
        // download already running still finishes.
        cancelPending()
        if (newForward) {
            val firstPreload = firstVisible + visibleCount
            val lastPreload = firstPreload + preloadCount
            preloadRange(firstPreload, lastPreload)
        } else {
            val firstPreload = firstVisible - 1
            val lastPreload = firstPreload - preloadCount
            preloadRange(firstPreload, lastPreload)
        }
    }

    private fun preloadRange(_first: Int, _last: Int) {
        val first: Int
        val last: Int
        if (_first < _last) {
            last = _last
            // Skips what the previous forward range covered. With a last range of [18, 48) and a
            // new request of (20, 50), only positions 48 and 49 are loaded.
            first = Math.max(preloadTo, _first)
        } else {
            // Backward, the end is capped at preloadFrom. For example, with preloadFrom 18 and
            // first visible 10, the request (9, -21) becomes 9 down to 0.
            last = Math.min(preloadFrom, _first + 1)
            first = _last
        }
        val rangeEnd = Math.min(itemCount, last)
        val rangeStart = Math.min(itemCount, Math.max(0, first))
        if (_first < _last) {
            for (i in rangeStart until rangeEnd) {
                preloadPosition(i)
            }
        } else {
            // Walks outward from the visible edge, so the nearest covers are queued first.
            for (i in rangeEnd - 1 downTo rangeStart) {
                preloadPosition(i)
            }
        }
        preloadFrom = rangeStart
        preloadTo = rangeEnd
    }

    private fun preloadPosition(position: Int) {
        val data = adapter.f()
        // getOrNull turns an out-of-range position into a skip.
        val item = data.getOrNull(position)
        val cover = when (item) {
            is TrendTweetMusicViewModel -> item.music?.recordings?.recording?.cover_image
            is TrendTweetVideoViewModel -> item.video?.coverUrl
            else -> null
        }
        if (cover.isNullOrBlank()) return
        if (PreloadTracker.getInstance().isLoading(cover)) return
        preloadHandler.post { loadCover(cover, position) }
    }

    private fun loadCover(cover: String, position: Int) {
        val placeholderId = UrlWidthOptions.getColumnWidth(App.INSTANCE, 2)
        val url = GlideUrl(cover)
        try {
            // downloadOnly fetches into the cache without a view. get blocks this thread until the
            // download ends, so at most one runs at a time.
            GlideSdk
                .getRequestManager(App.INSTANCE)
                .downloadOnly()
                .load(url)
                .priority(Priority.LOW)
                .set(UrlWidthOptions.urlWidthOption, placeholderId)
                .submit()
                .get()
        } catch (e: Exception) {
            val cause = e.cause
            // Logs the first root cause Glide recorded, or the plain cause for other errors.
            val root = (cause as? GlideException)?.rootCauses?.firstOrNull() ?: cause
            TrendEventLogger.logFeedCoverFailed(cover, root, "preload")
            e.printStackTrace()
        }
    }

    /**
     * 重置预加载状态
     */
    fun reset() {
        // After reset the next pass counts as forward again, since lastFirstVisible is -1.
        lastFirstVisible = -1
        lastLastVisible = -1
        lastItemCount = -1
        preloadFrom = -1
        preloadTo = -1
        cancelPending()
    }

    /**
     * 取消待处理的预加载任务
     */
    fun cancelPending() {
        preloadHandler.removeCallbacksAndMessages(null)
    }

    private fun findFirstVisible(): Int {
        // There is one entry per span, and the smallest is the first visible item. A span
        // reporting -1 makes the result -1, which stops preloadVisible.
        val array = layoutManager.findFirstVisibleItemPositions(null)
        return array.minOrNull() ?: -1
    }

    private fun findLastVisible(): Int {
        val array = layoutManager.findLastVisibleItemPositions(null)
        return array.maxOrNull() ?: -1
    }
}
