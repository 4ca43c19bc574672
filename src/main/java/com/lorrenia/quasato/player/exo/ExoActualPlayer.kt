/*
 * Drives a player from the ExoPlayer library and maps its callbacks onto the base player's numeric
 * states and notify calls. open and start get a player from createPlayer, which first runs
 * prepareAsync to drop the previous one, and then hand it a source from createMediaSource, chosen
 * by URI scheme and content type. State, load and error callbacks all arrive on this object, and
 * errors end in resetOnError, which clears the player and rebuilds the OkHttp-based data sources
 * on another thread. openPlaylist separately fills the companion's shared disk cache, one preload
 * task at a time, and tracks keys in synchronized sets.
 */
package com.lorrenia.quasato.player.exo

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ab
import com.google.android.exoplayer2.ac
import com.google.android.exoplayer2.n
import com.google.android.exoplayer2.source.q
import com.google.android.exoplayer2.source.zz
import com.google.android.exoplayer2.upstream.DataSourceException
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.aa
import com.google.android.exoplayer2.upstream.cache.cc
import com.google.android.exoplayer2.upstream.cache.d
import com.google.android.exoplayer2.upstream.h
import com.google.android.exoplayer2.upstream.i
import com.google.android.exoplayer2.util.o
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.executors.TaskExecutor
import com.lorrenia.quasato.player.BaseActualPlayer
import com.lorrenia.quasato.player.R
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * createPlayer registers this object as listener and createMediaSource passes it to every source,
 * so all the callback overrides below run on this instance.
 */
@Suppress("OVERRIDE_DEPRECATION")
internal class ExoActualPlayer(
    private val context: Context
) : BaseActualPlayer(), ab.f, n.c, com.google.android.exoplayer2.source.f, q.f {

    /**
     * Set in createPlayer and nulled by prepareAsync under the lock; other methods read it without
     * the lock, so each null-safe call may find no player.
     */
    @Volatile
    private var player: n? = null
    /**
     * Held weakly so this object never keeps a surface alive; createPlayer reattaches it only if
     * it has not been collected.
     */
    private var surfaceRef: WeakReference<Surface>? = null
    private var currentUri: Uri? = null
    /**
     * Type picked by the last createMediaSource call; the playback error handler reads it to
     * choose between retrying and failing.
     */
    private var contentType: Int? = null

    /**
     * Makes notifySourceReady fire once per player; prepareAsync resets it.
     */
    private var readyNotified: Boolean = false

    /**
     * Last size from the video-size callback; prepareAsync resets both to 0.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    /**
     * Set when playback state 2 arrives, so the next state 3 reports setState(12) once.
     */
    private var buffering: Boolean = false

    private lateinit var okHttpClient: OkHttpClient
    private lateinit var httpsSource: HttpDataSource.f
    private lateinit var cacheSource: d

    /**
     * Keys treated as already preloaded; tasks for these keys return at once.
     */
    private val preloadKeys: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    /**
     * Futures of submitted preload tasks, kept so the next openPlaylist can cancel those not yet
     * run.
     */
    private val waitQueue: MutableSet<Future<*>> = Collections.synchronizedSet(HashSet<Future<*>>())
    /**
     * Keys a preload task is caching right now; the finally block removes them whether caching
     * succeeds or fails.
     */
    private val inProgressKeys: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    /**
     * A single thread, so preload tasks run one after another in submission order.
     */
    private val executors = Executors.newFixedThreadPool(1)

    /**
     * Handed to each media source together with this listener.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Builds the client and data sources up front, because createMediaSource reads cacheSource for
     * any remote URI.
     */
    init {
        initDataSources()
    }

    val hasPlayer: Boolean
        get() = player != null

    /**
     * Null never equals 3, so this is false when there is no player.
     */
    override fun isStateReady() = player?.b() == 3

    override fun isPlaying() = player?.b() == 4

    override fun openPlaylist(uris: List<Uri>, timeMills: Long) {
        // When the remote flag read at class load is false, this returns for the life of the
        // process.
        if (!allowVideoPreload) {
            return
        }
        // Drops finished futures, then cancels the rest without interrupting: a task already
        // running completes, while queued ones never start.
        waitQueue.removeAll { it.isDone }
        waitQueue.forEach { it.cancel(false) }
        // Queues one task per URI in list order; a URI listed twice gets its second task after the
        // first finishes, and that task is skipped only if the key reached preloadKeys.
        uris.forEach { uri ->
            val task = executors.submit(Runnable {
                val key = ExoCacheUtils.uriToString(uri)
                // Skips keys already marked as preloaded or currently being cached.
                if (preloadKeys.contains(key)) return@Runnable
                if (inProgressKeys.contains(key)) return@Runnable
                // Marked before caching starts and always cleared in finally, so a later call can
                // retry a key that failed.
                inProgressKeys.add(key)
                val dataSpec = com.google.android.exoplayer2.upstream.x(uri, 0, timeMills, key)
                try {
                    ExoCacheUtils.cache(dataSpec, mediaCache, httpsSource.c(), null)
                } catch (e: HttpDataSource.InvalidResponseCodeException) {
                    // Requested position out of range: remember the key as preloaded
                    val errorCause = e.cause
                    if (errorCause is DataSourceException) {
                        if (errorCause.reason == 0) {
                            preloadKeys.add(e.dataSpec.z)
                        }
                    }
                    // Drops any partly cached spans under this key after a bad response.
                    ExoCacheUtils.removeAllSpans(mediaCache, key)
                } catch (e: IOException) {
                    ExoCacheUtils.removeAllSpans(mediaCache, key)
                } catch (e: Exception) {
                    // Other exceptions leave cached spans in place and are printed only when
                    // isPrepared is true.
                    if (isPrepared) {
                        e.printStackTrace()
                    }
                } finally {
                    inProgressKeys.remove(key)
                }
            })
            waitQueue.add(task)
        }
    }

    override fun open(uri: Uri, looping: Boolean?, force: Boolean, logParams: Map<String, Any>) {
        // Looping is applied even when the reopen below is skipped.
        looping?.let {
            setLooping(it)
        }
        // Decide re-open
        if (!force && getState() != -1 && getState() != 0 && currentUri == uri) {
            return
        }
        // Example: with force false, state 21 and the same URI return above; state -1 or 0, or a
        // different URI, reach this line.
        currentUri = uri
        setState(1)
        // The receiver is evaluated before the argument, so createPlayer's prepareAsync clears
        // contentType first and createMediaSource then sets it again.
        createPlayer().f(createMediaSource(uri))
        notifySourceChanged(uri, force, logParams)
    }

    override fun getUri(): Uri? = currentUri

    override fun start() {
        // Uses the current player or builds one, and hands it a fresh source for currentUri either
        // way before c(true).
        val player: n = if (hasPlayer) this.player!! else createPlayer()
        currentUri?.let { player.f(createMediaSource(it)) }
        player.c(true)
    }

    override fun pause() {
        val player: n = if (hasPlayer) this.player!! else {
            val p = createPlayer()
            currentUri?.let { p.f(createMediaSource(it)) }
            p
        }
        player.c(true)
    }

    override fun stop() {
        player?.c(false)
    }

    override fun prepare() {
        player?.e()
        player?.f()
    }

    override fun prepareAsync() {
        // Under the object lock, passes this listener to the player's c overloads, calls f and z,
        // then drops the reference and clears every per-source field, so the next createPlayer
        // starts from zero.
        synchronized(this) {
            player?.f()
            player?.c(this as ab.f)
            player?.c(this as com.google.android.exoplayer2.try_.z)
            player?.z()
            player = null
            buffering = false
            readyNotified = false
            videoWidth = 0
            videoHeight = 0
            contentType = null
        }
    }

    override fun release() {
        // Deletes the whole media cache directory on disk and leaves the player as it is.
        FileUtils.deleteRecursive(File(App.INSTANCE.cacheDir, MEDIA_CACHE_DIR))
    }

    override fun seekTo(position: Long) {
        player?.f(position)
    }

    /**
     * Callers hand a position in milliseconds here (0 to go back to the start), so it seeks.
     */
    override fun setSpeed(speed: Int) {
        seekTo(speed.toLong())
    }

    /**
     * This getter and the next two return 0 when there is no player.
     */
    override fun getDuration() = player?.y() ?: 0L

    override fun getProgressPosition() = player?.u() ?: 0L

    override fun getBufferedPosition() = player?.q() ?: 0L

    /**
     * The elvis binds tighter than &&, so this reads b() == 3 && (g() ?: false).
     */
    override fun isPlaybackRunning() = player?.b() == 3
            && player?.g() ?: false

    override fun setSurface(surface: Surface?) {
        if (surface != null) {
            // Only a weak reference is kept; passing null also clears the stored one.
            surfaceRef = WeakReference(surface)
        } else {
            surfaceRef?.clear()
            surfaceRef = null
        }
        // The surface, null included, goes straight to a live player; with no player, createPlayer
        // attaches it later.
        player?.let { p ->
            p.c(surface)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below API 23, re-seek to the current position after changing the surface
                p.f(p.u())
            }
        }
    }

    override fun getSurface(): Surface? {
        return surfaceRef?.get()
    }

    override fun applyLooping(value: Boolean) {
        player?.apply {
            val oldRepeatMode = g()
            val newRepeatMode = oldRepeatMode or value
            c(newRepeatMode)
        }
    }

    override fun applyMuted(value: Boolean) {
        player?.c(if (value) 2 else 0)
    }

    /**
     * These listener callbacks need no handling here.
     */
    override fun a_(repeatMode: Int) {
    }

    override fun c(shuffleModeEnabled: Int) {
    }

    override fun f(timeline: com.google.android.exoplayer2.o, manifest: Any?, reason: Int) {
    }

    override fun f(
        trackGroups: com.google.android.exoplayer2.source.k,
        trackSelections: com.google.android.exoplayer2.new_.g
    ) {
    }

    override fun f(playWhenReady: Boolean) {
        // Reports the player's c() status only when playWhenReady turns false.
        if (!playWhenReady) {
            val status = player?.c() ?: 0
            notifyStatus(status)
        }
    }

    override fun f(playWhenReady: Boolean, playbackState: Int) {
        // Example: state 2 and then 3 with playWhenReady true give setState 11, 12 and then 21; a
        // later 3 without buffering gives only 21.
        when (playbackState) {
            1 -> {
                setState(0)
            }
            2 -> {
                buffering = true
                setState(11)
            }
            3 -> {
                if (buffering) {
                    buffering = false
                    setState(12)
                }
                // The first state 3 for this player triggers notifySourceReady.
                if (!readyNotified) {
                    readyNotified = true
                    notifySourceReady()
                }

                val status = player?.c() ?: 0
                notifyStatus(status)

                if (playWhenReady) {
                    setState(21)
                } else {
                    setState(23)
                }
            }
            // State 4 sets 31 and calls notifyStop; values outside 1 to 4 are ignored.
            4 -> {
                setState(31)
                notifyStop()
            }
            else -> {
            }
        }
    }

    override fun f(error: ExoPlaybackException) {
        // Content type 2 is what createMediaSource picks for paths ending in .m3u8 or containing
        // hls.
        if (contentType != null && contentType == 2) {
            val uri = currentUri
            if (uri != null) {
                // Retries with the type forced to 3; that call records contentType 3, so a second
                // error takes the failure branch.
                player?.f(createMediaSource(uri, extend = 3))
            }
            setState(11)
        } else {
            // Any other type fails: state -1, listeners get the error, and resetOnError drops the
            // player and rebuilds the data sources.
            setState(-1)
            notifyError(error)
            resetOnError()
        }
    }

    override fun e() {
    }

    override fun f(playbackParameters: ac) {
    }

    override fun f() {
        notifyCompletion()
    }

    override fun f(width: Int, height: Int, degrees: Int, ratio: Float) {
        videoWidth = width
        videoHeight = height
        notifyVideoSizeChanged(width, height, degrees, ratio)
    }

    override fun f(windowIndex: Int, mediaPeriodId: com.google.android.exoplayer2.source.aa.f?) {
        // The period and load callbacks log only when isPrepared is true.
        if (isPrepared) {
            Log.d(
                "ExoActualPlayer", """onMediaPeriodCreated called with:
                windowIndex     = [$windowIndex]
            """.trimIndent()
            )
        }
    }

    override fun c(windowIndex: Int, mediaPeriodId: com.google.android.exoplayer2.source.aa.f?) {
        if (isPrepared) {
            Log.d(
                "ExoActualPlayer", """onMediaPeriodReleased called with:
                windowIndex     = [$windowIndex]
            """.trimMargin()
            )
        }
    }

    override fun f(
        windowIndex: Int,
        mediaPeriodId: com.google.android.exoplayer2.source.aa.f?,
        loadEventInfo: zz.c?,
        mediaLoadData: zz.d?
    ) {
        if (isPrepared) {
            Log.d(
                "ExoActualPlayer", """onLoadStarted called with:
                windowIndex     = [$windowIndex]
            """.trimMargin()
            )
        }
    }

    override fun c(
        windowIndex: Int,
        mediaPeriodId: com.google.android.exoplayer2.source.aa.f?,
        loadEventInfo: zz.c?,
        mediaLoadData: zz.d?
    ) {
        // After logging, a completed load also pushes the player's current c() status.
        if (isPrepared) {
            Log.d(
                "ExoActualPlayer", """onLoadCompleted called with:
                windowIndex     = [$windowIndex]
            """.trimIndent()
            )
        }
        // update state
        val status = player?.c() ?: 0
        notifyStatus(status)
    }

    override fun d(
        windowIndex: Int,
        mediaPeriodId: com.google.android.exoplayer2.source.aa.f?,
        loadEventInfo: zz.c?,
        mediaLoadData: zz.d?
    ) {
        if (isPrepared) {
            Log.d(
                "ExoActualPlayer", """onLoadCanceled called with:
                windowIndex     = [$windowIndex]
            """.trimMargin()
            )
        }
    }

    override fun f(
        windowIndex: Int,
        mediaPeriodId: com.google.android.exoplayer2.source.aa.f?,
        loadEventInfo: zz.c?,
        mediaLoadData: zz.d?,
        error: IOException,
        wasCancelled: Boolean
    ) {
        if (isPrepared) {
            Log.e(
                "ExoActualPlayer", """onLoadError called with:
                windowIndex     = [$windowIndex]
            """.trimMargin(), error
            )
        }
        // A load error fails playback the same way a non-HLS playback error does.
        setState(-1)
        notifyError(error)
        resetOnError()
    }

    override fun d(windowIndex: Int, mediaPeriodId: com.google.android.exoplayer2.source.aa.f?) {
        if (isPrepared) {
            Log.d(
                "ExoActualPlayer", """onReadingStarted called with:
                windowIndex     = [$windowIndex]
            """.trimIndent()
            )
        }
    }

    override fun f(
        windowIndex: Int,
        mediaPeriodId: com.google.android.exoplayer2.source.aa.f?,
        mediaLoadData: zz.d?
    ) {
        if (isPrepared) {
            Log.d(
                "ExoActualPlayer", """onDownstreamFormatChanged called with:
                windowIndex     = [$windowIndex]
            """.trimIndent()
            )
        }
    }

    override fun f(error: IOException) {
        if (isPrepared) {
            Log.e("ExoActualPlayer", "onLoadError", error)
        }
        setState(-1)
        notifyError(error)
        resetOnError()
    }

    override fun getCacheFile() = File(App.INSTANCE.cacheDir, MEDIA_CACHE_DIR)

    /**
     * Shuts the preload pool down when this object is collected; queued tasks still run and new
     * ones are refused.
     */
    fun finalize() {
        if (!executors.isShutdown) {
            executors.shutdown()
        }
    }

    private fun createPlayer(): n {
        // Drops any previous player first, so this object holds at most one player.
        prepareAsync()
        val renderersFactory = com.google.android.exoplayer2.b(context)
        val trackSelector = com.google.android.exoplayer2.new_.d()
        //设置缓存的最小时长
        val loadControl = com.google.android.exoplayer2.e.f()
            .f(com.google.android.exoplayer2.upstream.y(true, 64 * 1024))
            .f(
                15_000,
                50_000,
                bufferedSize.toInt(),
                rebufferSize.toInt()
            ).f()
        // The load control above takes 15,000, 50,000 and the two remote-config Long sizes
        // narrowed with toInt, so a value above Int.MAX_VALUE wraps.
        val player = com.google.android.exoplayer2.z.f(context, renderersFactory, trackSelector, loadControl)
        this.player = player
        // A new player takes on the base class's looping and muted flags.
        player.c(isLoopingEnabled())
        // Repeat mode is 2 when the isMuted flag is set, else 0, matching applyMuted.
        player.c(if (isMuted()) 2 else 0)
        // Registers this object as listener; prepareAsync later passes it to the matching c
        // overloads.
        player.f(this as ab.f)
        player.f(this as com.google.android.exoplayer2.try_.z)
        // Reattaches the last surface if it is still alive.
        surfaceRef?.get()?.let { player.c(it) }
        return player
    }

    private fun resetOnError() {
        // The player is cleared on the calling thread; only the network rebuild goes to
        // TaskExecutor.
        prepareAsync()
        TaskExecutor.execute {
            // Drop the old client's threads and pooled connections before rebuilding
            if (::okHttpClient.isInitialized) {
                // Frees the old client's threads and connections before initDataSources replaces
                // it; the guard skips this if no client was ever built.
                okHttpClient.dispatcher().executorService().shutdown()
                okHttpClient.connectionPool().evictAll()
            }
            initDataSources()
        }
    }

    private fun initDataSources() {
        // HTTP/1.1 only, with 8-second connect and read timeouts and retry on connection failure.
        okHttpClient = OkHttpClient.Builder().protocols(listOf(Protocol.HTTP_1_1))
            .connectTimeout(8000, TimeUnit.MILLISECONDS)
            .readTimeout(8000, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .build()
        // HTTP factory on top of okHttpClient with the shared userAgent.
        httpsSource = com.google.android.exoplayer2.for_.do_.c(okHttpClient, userAgent, null as i?)
        // Wraps mediaCache over httpsSource with 3 and 5 MiB (5,242,880 bytes); every remote
        // source in createMediaSource reads through it.
        cacheSource = d(mediaCache, httpsSource, 3, 5 * 1024 * 1024L)
    }

    private fun createMediaSource(uri: Uri, extend: Int? = null): com.google.android.exoplayer2.source.aa {
        // A URI with no path segment gives an empty string, which then goes to o.y.
        val path = uri.lastPathSegment ?: ""
        // Example: .../live/index.m3u8 gives 2 without calling o.y; an explicit extend skips
        // detection altogether.
        val type = extend ?: when {
            path.endsWith(".m3u8") || path.contains("hls") -> 2
            else -> o.y(path)
        }
        // Recorded for local files too, so the error handler always sees the type of the latest
        // source.
        contentType = type

        // file: and scheme-less URIs read through the local factory whatever their type, so they
        // never go through cacheSource.
        return if (uri.scheme == ContentResolver.SCHEME_FILE || uri.scheme == null) {
            val localDataSourceFactory: com.google.android.exoplayer2.upstream.g.f = h(App.INSTANCE, userAgent)
            q(uri, localDataSourceFactory, com.google.android.exoplayer2.extractor.a(), mainHandler, this)
        } else {
            // Remote URIs need type 3 or 2; any other value throws to the caller of open, start or
            // pause.
            when (type) {
                3 -> {
                    return q(uri, cacheSource, com.google.android.exoplayer2.extractor.a(), mainHandler, this)
                }
                2 -> {
                    return com.google.android.exoplayer2.source.hls.y(uri, cacheSource, mainHandler, this)
                }
                else -> {
                    throw UnsupportedEncodingException("Unsupported type: $type")
                }
            }
        }
    }

    companion object {

        private const val MEDIA_CACHE_DIR = "media"

        /**
         * Built once per process from the app name.
         */
        private val userAgent = o.f(App.INSTANCE, App.INSTANCE.getString(R.string.app_name))

        /**
         * Companion fields are shared by every instance, so all players and preloads use one disk
         * cache.
         */
        private val mediaCache: aa
        private val allowVideoPreload: Boolean
        private val bufferedSize: Long
        private val rebufferSize: Long

        init { // Cache
            val cacheDir = File(App.INSTANCE.cacheDir, MEDIA_CACHE_DIR)
            // The cache lives under cacheDir/media and is constructed with 100 MiB (104,857,600
            // bytes).
            mediaCache = aa(cacheDir, cc((100 * 1024 * 1024).toLong()))
            // Remote config is read once, when the class loads; later changes do not reach this
            // class.
            allowVideoPreload = RemoteConfigManager.config.getBoolean("player_cfg_allow_video_preload")
            bufferedSize = RemoteConfigManager.config.getLong("player_cfg_buffered_size")
            rebufferSize = RemoteConfigManager.config.getLong("player_cfg_rebuffer_size")
        }
    }
}
