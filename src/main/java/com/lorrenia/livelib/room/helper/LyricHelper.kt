/*
 * Holds shared state for syncing live lyrics: a queue of server lyric notifications, the current
 * and latest ones, play state, index, offset and a server-to-local clock difference. addLyric
 * makes a notification current at once when the queue is empty and nothing is current; otherwise
 * it queues it. pollLyric advances through the queue, and takeCurrentLyric clears hasCurrent so
 * the next addLyric can become current directly. reset returns every field to its starting value.
 */
package com.lorrenia.livelib.room.helper

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.livelib.bean.LiveLyricNotifyBean
import com.lorrenia.log.AppLogger
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Helper for live lyric
 */
internal object LyricHelper {
    private const val LOG_TAG = "LiveLyricHelper"

    /**
     * These getters return 0 or null while no lyric is set.
     */
    val currentType: Int
        get() = if (currentLyric != null) currentLyric!!.type else 0

    val latestType: Int
        get() = if (latestLyric != null) latestLyric!!.type else 0

    val currentSongId: String?
        get() = if (currentLyric != null) currentLyric!!.songId else null

    val latestSongId: String?
        get() = if (latestLyric != null) latestLyric!!.songId else null

    val currentProgress: Long
        get() = if (currentLyric != null) currentLyric!!.progress else 0

    val latestTime: Long
        get() = if (latestLyric != null) latestLyric!!.time else 0

    var lyricIndex: Int = 0

    var playState: Int = 0

    /**
     * Only playState 2 counts as playing.
     */
    val isPlaying: Boolean
        get() = playState == 2

    var timeDiff: Long = 0
        private set

    var offsetTime: Long = 0

    private var latestLyric: LiveLyricNotifyBean? = null
    private var currentLyric: LiveLyricNotifyBean? = null
    private var hasCurrent = false

    private val serverLyricNotifyQueue by lazy { ConcurrentLinkedQueue<LiveLyricNotifyBean>() }

    /**
     * Example: with net 10,500 and local 10,000, timeDiff is 500, so server time 20,500 maps to
     * local 20,000.
     */
    fun toLocalTime(time: Long): Long {
        return time - timeDiff
    }

    fun updateTimeDiff(netTimeMills: Long, localTimeMills: Long) {
        timeDiff = netTimeMills - localTimeMills
        LogUtils.warn(LOG_TAG, "updateDiff: $timeDiff")
    }

    fun reset() {
        playState = 0
        timeDiff = 0
        latestLyric = null
        currentLyric = null
        serverLyricNotifyQueue.clear()
        hasCurrent = false
        offsetTime = 0
        lyricIndex = 0
    }

    fun pollLyric(): LiveLyricNotifyBean? {
        if (!serverLyricNotifyQueue.isEmpty()) {
            // Example: with queue [A, B], the first poll makes A current and leaves latest as the
            // last added; the second poll makes B current and, the queue now being empty, latest
            // too.
            currentLyric = serverLyricNotifyQueue.poll()
            if (serverLyricNotifyQueue.isEmpty()) {
                latestLyric = currentLyric
            }
            hasCurrent = true
            return currentLyric
        } else {
            return null
        }
    }

    fun addLyric(lyric: LiveLyricNotifyBean) {
        // The first notification after startup, reset or takeCurrentLyric becomes current without
        // queuing.
        if (serverLyricNotifyQueue.isEmpty() && !hasCurrent) {
            currentLyric = lyric
            hasCurrent = true
            AppLogger.debug(LOG_TAG, "addLyricNotify empty lyric: $lyric")
        } else {
            serverLyricNotifyQueue.add(lyric)
            AppLogger.debug(LOG_TAG, "addLyricNotify add lyric: $lyric")
        }
        // latest always tracks the most recently added notification, whether it was queued or made
        // current.
        latestLyric = lyric
    }

    /**
     * 提取目前正在播放的歌词
     */
    fun takeCurrentLyric(): LiveLyricNotifyBean? {
        // currentLyric is returned but not cleared, so currentType, currentSongId and
        // currentProgress keep reporting it.
        hasCurrent = false
        return currentLyric
    }
}
