/*
 * Turns player callbacks into analytics events sent through EventLogger, tagged with the current
 * and source page from StateManager. One LoggerEntity per opened source holds timings measured
 * with elapsedRealtime from the moment of opening. onOpen closes the previous entity with a
 * finished event. State changes then drive two intervals: Preparing to Prepared counts as
 * buffering, and time spent in Playing counts as play time. Every event payload starts from
 * buildParams, and each log method adds its own extras.
 */
package com.lorrenia.quasato.player

import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.utils.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Locale

class PlayerEventLogger : MediaPlayer2.SeekListener, MediaPlayer2.RenderListener, MediaPlayer2.ErrorListener, MediaPlayer2.PlaybackListener, MediaPlayer2.StateListener, MediaPlayer2.VideoSizeListener {

    /**
     * Per-source record; all durations are in milliseconds relative to startedAt and use
     * elapsedRealtime, so wall-clock changes do not affect them.
     */
    private class LoggerEntity(val uri: Uri, val params: Map<String, Any>) {

        val startedAt = SystemClock.elapsedRealtime()

        /**
         * Sum of every Playing interval closed by endSeek.
         */
        var totalityMs: Long = 0
            private set
        private var seekStartedAt: Long? = null

        /**
         * Length of the most recent buffering interval; blockingMs accumulates all of them.
         */
        var lastBlockMs: Long = 0
            private set
        private var blockStartedAt: Long? = null

        var bufferingCount: Int = 0
            private set
        var blockingMs: Long = 0
            private set

        /**
         * Time from startedAt to the last buffering update accepted by setBufferedPct.
         */
        var bufferedMs: Long = 0
            private set
        private var bufferedPct: Int = 0
        var preparedMs: Long = 0
            private set
        private var prepared: Boolean = false

        var durationMs: Long = 0

        fun isPrepared(): Boolean = prepared
        fun getBufferedPct(): Int = bufferedPct

        /**
         * Only the first call made while not yet prepared records preparedMs. Passing false
         * records the time but leaves prepared false, so a later call overwrites it.
         */
        fun setPrepared(value: Boolean) {
            if (!prepared) {
                preparedMs = SystemClock.elapsedRealtime() - startedAt
                prepared = value
            }
        }

        /**
         * Updates are accepted while the stored percent is below 100, including the one that
         * reaches 100. For example, 40 then 100 then 100 leaves bufferedMs at the time of the
         * first 100.
         */
        fun setBufferedPct(value: Int) {
            if (bufferedPct < 100) {
                bufferedMs = SystemClock.elapsedRealtime() - startedAt
                bufferedPct = value
            }
        }

        fun markSeekStart() {
            seekStartedAt = SystemClock.elapsedRealtime()
        }

        /**
         * Returns false when no interval is open. Otherwise it clears the mark, adds the cost to
         * totalityMs, and returns true only at 1000 ms or more. For example, a mark at 5000 ended
         * at 6200 adds 1200 and returns true.
         */
        fun endSeek(): Boolean {
            seekStartedAt?.also {
                seekStartedAt = null
                val cost = SystemClock.elapsedRealtime() - it
                totalityMs += cost
                return cost >= 1_000
            } ?: return false
            return false
        }

        fun markBlockStart() {
            blockStartedAt = SystemClock.elapsedRealtime()
        }

        /**
         * Counts an interval only when markBlockStart opened one; a repeated call without a new
         * mark returns false and leaves bufferingCount unchanged.
         */
        fun endBlock(): Boolean {
            blockStartedAt?.also {
                blockStartedAt = null
                bufferingCount++
                lastBlockMs = SystemClock.elapsedRealtime() - it
                blockingMs += lastBlockMs
                return true
            } ?: return false
            return false
        }

        override fun toString(): String =
            """
            LoggerEntity(
                uri=$uri,
                prepared=$prepared,
                buffered=$bufferedPct,
                datumElapsed=${formatStamp(startedAt)},
                preparedMs=${formatDuration(preparedMs)},
                bufferedMs=${formatDuration(bufferedMs)},
                blockingMs=${formatDuration(blockingMs)},
                durationMs=${formatDuration(durationMs)},
                totalityMs=${formatDuration(totalityMs)})
            """.trimIndent()

        /**
         * Adds the current offset between wall clock and elapsedRealtime. For example, elapsed
         * 10000 with an offset of 500000 gives 510000.
         */
        private fun elapsedToStamp(elapsed: Long): Long =
            elapsed + (System.currentTimeMillis() - SystemClock.elapsedRealtime())

        private fun formatStamp(elapsed: Long?): String {
            return if (elapsed != null) {
                SDF.format(elapsedToStamp(elapsed))
            } else {
                ""
            }
        }

        /**
         * Argument order is reversed against the placeholders, with millis first. For example,
         * 3723004 ms gives hours 1 and days 0, so it prints "1:02:03.004"; 999 prints "0.999".
         */
        private fun formatDuration(ms: Long): String {
            val millis = ms % 1_000
            val seconds = ms / 1_000

            if (seconds == 0L) {
                return "0.%1\$03d".format(millis)
            }

            val minutes = seconds / 60
            val sec = seconds % 60
            if (minutes == 0L) {
                return "%2\$d.%1\$03d".format(millis, sec)
            }

            val hours = minutes / 60
            val min = minutes % 60
            if (hours == 0L) {
                return "%3\$d:%2\$02d.%1\$03d".format(millis, sec, min)
            }

            val days = hours / 24
            val hour = hours % 24
            if (days == 0L) {
                return "%4\$d:%3\$02d:%2\$02d.%1\$03d".format(millis, sec, min, hour)
            }

            return "%5\$d %4\$02d:%3\$02d:%2\$02d.%1\$03d".format(millis, sec, min, hour, days)
        }

        companion object {

            /**
             * Time-of-day pattern with milliseconds, used only by formatStamp.
             */
            private val SDF = SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA)
        }
    }

    private val tag = "VirtualLogger"

    /**
     * Gates only the android Log output; events are sent to EventLogger either way.
     */
    private var debugEnabled: Boolean = false

    /**
     * Null until the first onOpen; while null, safe calls skip entity updates and buildParams
     * returns an empty map.
     */
    private var entity: LoggerEntity? = null

    /**
     * A finished event is logged for any existing entity even when it is then kept, which happens
     * when the uri is unchanged and reset is false.
     */
    override fun onOpen(mp: MediaPlayer2, uri: Uri, reset: Boolean, params: Map<String, Any>) {
        if (entity != null) {
            logFinished()
        }

        if (entity?.uri != uri || reset) {
            entity = LoggerEntity(uri, params)
            logOpen()
        }
    }

    /**
     * Logs once per entity and takes the duration from the player at that moment. With a null
     * entity the check still passes, so a prepared event is logged with empty params.
     */
    override fun onPrepared(mp: MediaPlayer2) {
        if (entity?.isPrepared() != true) {
            entity?.setPrepared(true)
            entity?.durationMs = mp.getDuration()
            logPrepared()
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer2, percent: Int) {
        entity?.setBufferedPct(percent)
    }

    override fun onRenderStart(mp: MediaPlayer2) {
    }

    override fun onSeekComplete(mp: MediaPlayer2) {
    }

    /**
     * Preparing logs first and then marks, so buffering_count excludes the interval just starting;
     * Prepared closes it and logs player_buffered. Any non-Playing state also ends a Playing
     * interval. For example, Playing followed by Paused 1500 ms later adds 1500 and logs
     * player_stopped. Entering Playing again overwrites an open mark.
     */
    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        when (state) {
            MediaPlayer2.STATES.Prepared -> {
                if (entity?.endBlock() == true) {
                    logBuffered()
                }
            }
            MediaPlayer2.STATES.Preparing -> {
                logBuffering(mp)
                entity?.markBlockStart()
            }
        }

        if (state == MediaPlayer2.STATES.Playing) {
            entity?.markSeekStart()
        } else {
            if (entity?.endSeek() == true) {
                // 本次播放持续超过1秒才记录
                logStopped()
            }
        }

        if (debugEnabled) Log.d(tag, "onStateChanged, ${MediaPlayer2.STATES.getStateName(state)}")
    }

    override fun onVideoSizeChanged(mp: MediaPlayer2, width: Int, height: Int, degree: Int, ratio: Float) {
        if (debugEnabled) Log.d(tag, "onVideoChanged, width: $width, height: $height, degree: $degree, ratio: $ratio")
    }

    override fun onError(mp: MediaPlayer2, ex: Throwable) {
        if (debugEnabled) Log.w(tag, "onError\n$entity", ex)
    }

    /**
     * The entity's own params are added last, so a key such as "url" passed at open replaces the
     * computed value. uniquely_id is the elapsedRealtime value from opening.
     */
    private fun buildParams(): MutableMap<String, Any> {
        val params = HashMap<String, Any>()
        entity?.also { e ->
            params["url"] = e.uri
            params["provider"] = NetworkUtils.getNetworkOperatorName2(App.INSTANCE)
            params["uniquely_id"] = e.startedAt
            params["prepared_ms"] = e.preparedMs
            params["buffered_ms"] = e.bufferedMs
            params["duration_ms"] = e.durationMs
            params["totality_ms"] = e.totalityMs
            params["buffered_pct"] = e.getBufferedPct()
            params.putAll(e.params)
        }
        return params
    }

    /**
     * Flushes LogManager at once; the prepared, buffering and buffered events do not flush.
     */
    private fun logOpen() {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "player_initiate", StateManager.getInstance().getSourcePage(), buildParams())
        LogManager.flush()
        if (debugEnabled) Log.d(tag, "onOpen")
        if (debugEnabled) Log.v(tag, "onOpen\n$entity")
    }

    private fun logPrepared() {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "player_prepared", StateManager.getInstance().getSourcePage(), buildParams())
        if (debugEnabled) Log.d(tag, "onPrepared")
        if (debugEnabled) Log.v(tag, "onPrepared\n$entity")
    }

    /**
     * Adds the count of buffering intervals already closed and the player's current buffered and
     * progress positions.
     */
    private fun logBuffering(mp: MediaPlayer2) {
        val params = buildParams()
        entity?.also { e ->
            params["buffering_count"] = e.bufferingCount
        }
        params["buffered_position"] = mp.getBufferedPosition()
        params["progress_position"] = mp.getProgressPosition()
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "player_buffering", StateManager.getInstance().getSourcePage(), params)
        if (debugEnabled) Log.d(tag, "onBuffering")
        if (debugEnabled) Log.v(tag, "onBuffering\n$entity")
    }

    /**
     * Adds the just-closed interval, the running total and the count that already includes this
     * interval.
     */
    private fun logBuffered() {
        val params = buildParams()
        entity?.also { e ->
            params["buffering_ms"] = e.lastBlockMs
            params["blocking_ms"] = e.blockingMs
            params["buffering_count"] = e.bufferingCount
        }
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "player_buffered", StateManager.getInstance().getSourcePage(), params)
        if (debugEnabled) Log.d(tag, "onBuffered")
        if (debugEnabled) Log.v(tag, "onBuffered\n$entity")
    }

    private fun logStopped() {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "player_stopped", StateManager.getInstance().getSourcePage(), buildParams())
        LogManager.flush()
        if (debugEnabled) Log.d(tag, "onStopped")
        if (debugEnabled) Log.v(tag, "onStopped\n$entity")
    }

    private fun logFinished() {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "player_finished", StateManager.getInstance().getSourcePage(), buildParams())
        LogManager.flush()
        if (debugEnabled) Log.d(tag, "onFinished")
        if (debugEnabled) Log.v(tag, "onFinished\n$entity")
    }

    /**
     * Public and the only event not triggered by a player callback; it sends the same payload as
     * player_finished and flushes.
     */
    fun logPlayerPageFinished() {
        EventLogger.getInstance().logEvent(StateManager.getInstance().getCurrentPage(), "player_page_finished", StateManager.getInstance().getSourcePage(), buildParams())
        LogManager.flush()
        if (debugEnabled) Log.d(tag, "logPlayerPageFinished")
        if (debugEnabled) Log.v(tag, "logPlayerPageFinished\n$entity")
    }

}
