/*
 * Runs a single shared media player that plays one item at a time and forwards its events to
 * registered PlayerListener objects. A play request goes through playQuasaTo2 and startPlayback:
 * any current item is stopped, the player is created or given a new media source, the player
 * listeners are attached, and the remembered surface and texture view are reattached. Media is
 * read through a disk cache under the app cache directory, backed by an OkHttp client. A
 * MusicPreloader shares that cache and HTTP factory. Playback errors fall back from type 2 to type
 * 3, and load errors tear the player down and rebuild the network stack on a background task.
 */
package com.lorrenia.quasato.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.o;
import com.lorrenia.framework.App;
import com.lorrenia.framework.network.interceptor.CommonParamsInterceptor;
import com.lorrenia.framework.utils.FileUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.executors.TaskExecutor;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.player.analytics.PlayerLoadingLogger;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.util.FeatureLogConfig;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ExoPlayerManager implements PlayerControl {
    /**
     * Computed once when the class loads, so it needs App.INSTANCE to exist before first use;
     * every later HTTP factory built by initDataSources reuses this value.
     */
    private static final String userAgent = o.f(App.INSTANCE, App.INSTANCE.getString(R.string.app_name));
    private static final String TAG = "StarMakerExoPlayerV2";

    /**
     * Created lazily by getInstance and never reset, so the cache, HTTP stack and listeners live
     * for the whole process.
     */
    private static ExoPlayerManager instance;
    /**
     * Copy-on-write list, so loops over it read a snapshot; addListener and most dispatch loops
     * also lock it so the contains-then-add check cannot interleave with delivery.
     */
    private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private n exoPlayer;
    private Handler handler;
    /**
     * Set by stopPlayback when a player still exists, and read by initializePlayer2 so a reused
     * player gets a fresh media source instead of keeping the old one.
     */
    private boolean needsSourceReset;

    private PlayerEventListener playerListener;
    private MediaSourceListener sourceListener;

    /**
     * Rebuilt together with the three fields below by initDataSources, in the constructor and
     * after every restartPlayer.
     */
    private com.google.android.exoplayer2.upstream.cache.d cacheDataSourceFactory;
    private com.google.android.exoplayer2.upstream.cache.aa mediaCache;
    private HttpDataSource.f httpDataSourceFactory;
    private OkHttpClient okHttpClient;
    private MusicPreloader preloader;

    /**
     * Weak references so the manager does not keep views alive; startPlayback reattaches whatever
     * is still reachable.
     */
    private WeakReference<Surface> surfaceRef;
    private WeakReference<TextureView> textureViewRef;

    /**
     * Inputs of the last startPlayback call, kept so the error handler can replay the same URI
     * with a different type.
     */
    private Uri mediaUri;
    private String masterHlsUrl;
    private int mediaType;

    private ExoPlayerManager() {
        playerListener = new PlayerEventListener();
        sourceListener = new MediaSourceListener();
        // The cache directory is the same one getRecordingCacheDir and clearRecordingCache use; cc
        // receives 100 × 1024 × 1024 = 104,857,600.
        mediaCache = new com.google.android.exoplayer2.upstream.cache.aa(new File(App.INSTANCE.getCacheDir(), "media_recording"),
                new com.google.android.exoplayer2.upstream.cache.cc(100L * 1024 * 1024));
        initDataSources();
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances, each with its own cache
     * on the same directory.
     */
    public synchronized static ExoPlayerManager getInstance() {
        if (instance == null) {
            instance = new ExoPlayerManager();
        }
        return instance;
    }

    @Override
    public boolean isPlaybackActive() {
        // True only when b() is 3 or 2 and g() is also true; with no player it is false rather
        // than throwing.
        return exoPlayer != null &&
                (exoPlayer.b() == 3 || exoPlayer.b() == 2) &&
                exoPlayer.g();
    }

    /**
     * 是否准备好
     */
    @Override
    public boolean isStateReady() {
        return exoPlayer != null &&
                exoPlayer.b() == 3;
    }

    /**
     * 是否处于缓冲或就绪状态
     */
    @Override
    public boolean isPrepared() {
        // Same 3-or-2 test as isPlaybackActive, but without the g() check.
        if (exoPlayer == null) return false;
        int state = exoPlayer.b();
        LogUtils.debug("isAlive() : state - " + state);
        return 3 == state || 2 == state;
    }

    /**
     * 获取状态
     */
    @Override
    public int getPlaybackState() {
        // Integer.MIN_VALUE marks "no player" so callers can tell it apart from any value b()
        // returns.
        return exoPlayer != null ? exoPlayer.b() : Integer.MIN_VALUE;
    }

    /**
     * 跳转
     *
     * @param ms
     */
    @Override
    public void seekTo(long ms) {
        if (exoPlayer != null) exoPlayer.f(ms);
    }

    /**
     * 获取当前的播放进度
     */
    @Override
    public long getPosition() {
        return exoPlayer != null ? exoPlayer.u() : 0L;
    }

    /**
     * 获取歌曲时长
     */
    @Override
    public long getDuration() {
        return exoPlayer != null ? exoPlayer.y() : 0L;
    }

    /**
     * ReleaseCommand
     */
    @Override
    public void release() {
        // After this the next startPlayback sees a null player and builds a new one in
        // initializePlayer2.
        Log.d(TAG, "player release");
        if (exoPlayer != null) {
            exoPlayer.z();
            exoPlayer = null;
        }
    }

    /**
     * Used by both load-error callbacks; stop runs before release so needsSourceReset is set while
     * the player still exists.
     */
    private void restartPlayer() {
        Log.i(TAG, "restartPlayer");
        stop();
        release();
        // The client and factories are replaced off the calling thread, so a play request made
        // right after this may still use the old ones.
        TaskExecutor.execute(this::rebuildNetwork);
    }

    private void rebuildNetwork() {
        resetOkHttp();
        initDataSources();
    }

    /**
     * OkHttp重置
     */
    private void resetOkHttp() {
        Log.i(TAG, "resetOKHttp");
        if (okHttpClient != null) {
            Log.i(TAG, "OkHttpClient evictAll");
            // Shutting down the dispatcher executor and evicting pooled connections retires the
            // old client before initDataSources builds a replacement.
            okHttpClient.dispatcher().executorService().shutdown();
            okHttpClient.connectionPool().evictAll();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        LogUtils.debug("setSurface() : " + surface);
        if (exoPlayer != null) exoPlayer.c(surface);
        // The old reference is cleared before being replaced; the new one lets startPlayback
        // reattach this surface to a later player.
        if (surfaceRef != null) surfaceRef.clear();
        surfaceRef = new WeakReference<>(surface);
    }

    @Override
    public void setTextureView(TextureView textureView) {
        LogUtils.debug("setTextureView() : " + textureView);
        if (exoPlayer != null) exoPlayer.f(textureView);
        if (textureViewRef != null) textureViewRef.clear();
        textureViewRef = new WeakReference<>(textureView);
    }

    @Override
    public void attachTextureView(TextureView textureView) {
        LogUtils.debug("clearTextureView() ... ");
        // Forgetting the stored texture view stops startPlayback and stopPlayback from using it;
        // the player itself is only touched when both it and the view exist.
        if (textureViewRef != null) textureViewRef.clear();
        if (exoPlayer != null && textureView != null) exoPlayer.c(textureView);
    }

    @Override
    public void attachSurface(Surface surface) {
        LogUtils.debug("clearSurface() ... ");
        if (exoPlayer != null) {
            // A null surface takes the e() path; a non-null one is passed to f(surface). The
            // stored surfaceRef is left as it is.
            if (surface == null) {
                exoPlayer.e();
            } else {
                exoPlayer.f(surface);
            }
        }
    }

    @Override
    public void playItem(PlayerItem item) {
        playQuasaTo2(item);
    }

    /**
     * Items with no URI are ignored. Online items choose type 2 or 3 from the URL and pass on the
     * master HLS link; any other source type plays as type 3 with no link.
     */
    public void playQuasaTo2(PlayerItem playItem) {
        if (playItem == null || playItem.getMediaUri() == null) {
            LogUtils.verbose("playQuasaTo() : mediaSrc or mediaUri is null, return. src = " + playItem);
            return;
        }

        LogUtils.debug("playQuasaTo() : url - " + playItem.getMediaUrl());
        final Uri mediaUri = playItem.getMediaUri();

        if (playItem.getSourceType() == PlayerItem.ItemType.ONLINE) {
            // For example, an online item whose URI ends in "/v/index.M3U8" starts as type 2 with
            // the recording's masterhls string.
            startPlayback(getMediaType(mediaUri), mediaUri, true, playItem.getRecordings().recording.masterhls);
        } else {
            startPlayback(3, mediaUri, false, null);
        }
    }

    @Override
    public void stop() {
        LogUtils.warn(TAG, "stop");
        stopPlayback();
    }

    @Override
    public void resume() {
        if (exoPlayer != null) exoPlayer.c(false);
    }

    /**
     * Points at the same directory that mediaCache was built on in the constructor.
     */
    public File getRecordingCacheDir() {
        return new File(App.INSTANCE.getCacheDir(), "media_recording");
    }

    public void clearRecordingCache() {
        FileUtils.deleteRecursive(new File(App.INSTANCE.getCacheDir(), "media_recording"));
    }

    @Override
    public void pause() {
        if (exoPlayer != null) exoPlayer.c(true);
    }

    /**
     * @param type       媒体类型 2 hls 3 非hls
     * @param mediaUri   文件链接
     * @param onLine     是否在线播放
     * @param oldHlsLink master hls 链接
     */
    private void startPlayback(int type, Uri mediaUri, boolean onLine, String oldHlsLink) {
        LogUtils.debug("play() : type - " + type + " , uri - " + mediaUri + ", online - " + onLine);
        LogUtils.debug("play() : hls - " + oldHlsLink);

        // The uri argument is read before stopPlayback clears the mediaUri field, which is why the
        // error handler can pass the field back in here.
        stopPlayback();

        // The error handler reads these three values to choose its fallback.
        this.mediaUri = mediaUri;
        this.masterHlsUrl = oldHlsLink;
        this.mediaType = type;

        // A new main-looper handler is created on each call and handed to the media sources built
        // in createMediaSource.
        handler = new Handler(Looper.getMainLooper());
        initializePlayer2(CommonUtils.getContext(), mediaUri, type);

        // The same PlayerEventListener instance is registered through three different types.
        exoPlayer.f((ab.f) playerListener);
        exoPlayer.f((com.google.android.exoplayer2.try_.z) playerListener);
        exoPlayer.f((com.google.android.exoplayer2.text.y) playerListener);
        // A PlayerLoadingLogger is added only for online items and only when the feature flag is
        // on; it is added with a plain add, without the duplicate check that addListener uses.
        if (FeatureLogConfig.isPlayerLogEnabled() && onLine) {
            final PlayerLoadingLogger loggingListener = new PlayerLoadingLogger(type, mediaUri);
            listeners.add(loggingListener);
        }

        exoPlayer.c(true);

        // The surface is only reattached if it is still reachable and isValid() reports true.
        final Surface surface = surfaceRef != null ? surfaceRef.get() : null;
        if (surface != null && surface.isValid()) {
            exoPlayer.c(surface);
        }
        final TextureView textureView = textureViewRef != null ? textureViewRef.get() : null;
        if (textureView != null) {
            exoPlayer.f(textureView);
        }
    }

    /**
     * With no player this only clears mediaUri. With a player it runs e(), hands the remembered
     * texture view to c(), calls f(), and marks the source for replacement.
     */
    private void stopPlayback() {
        if (exoPlayer != null) {
            exoPlayer.e();
            final TextureView textureView = textureViewRef != null ? textureViewRef.get() : null;
            if (textureView != null) {
                exoPlayer.c(textureView);
            }
            exoPlayer.f();
            needsSourceReset = true;
        }
        mediaUri = null;
    }

    @Override
    public void playUris(List<Uri> uris, long preloadSize) {
        // preloadSize is not used. The URIs are turned into strings and passed to the current
        // preloader, which initDataSources may have replaced since the last call.
        if (uris.isEmpty()) return;

        final List<String> urlList = kotlin.collections.CollectionsKt.map(uris, Uri::toString);
        preloader.preload(urlList);
    }

    @Override
    public void playPrevious() {
        preloader.pause();
    }

    @Override
    public void playNext() {
        preloader.resume();
    }

    @Override
    public void addListener(PlayerListener listener) {
        if (listener == null) return;
        // Null and duplicate listeners are dropped; the lock makes the contains check and the add
        // one atomic step.
        synchronized (listeners) {
            if (listeners.contains(listener)) return;
            listeners.add(listener);
        }
    }

    /**
     * A player is built only when none exists. A media source is set when the player is new or
     * when stopPlayback marked the old one, so an existing player is reused with a new source.
     */
    private void initializePlayer2(Context context, Uri uri, int mediaType) {
        Log.d(TAG, "initializePlayer() called with: context = [" + context + "], uri = [" + uri + "], type = [" + mediaType + "]");

        final boolean needsCreate = exoPlayer == null;

        if (needsCreate)
            exoPlayer = com.google.android.exoplayer2.z.f(new com.google.android.exoplayer2.b(context),
                    new com.google.android.exoplayer2.new_.d());

        if (needsCreate || needsSourceReset) {
            final com.google.android.exoplayer2.source.aa mediaSource = createMediaSource(uri, mediaType);
            exoPlayer.f(mediaSource);
            needsSourceReset = false;
        }
    }

    /**
     * Type 3 uses extractor-based source q and type 2 uses the hls source y; both read through
     * cacheDataSourceFactory and report to sourceListener on the handler from startPlayback.
     */
    private com.google.android.exoplayer2.source.aa createMediaSource(Uri uri, int type) {
        switch (type) {
            case 3: // 普通文件
                return new com.google.android.exoplayer2.source.q(uri, cacheDataSourceFactory,
                        new com.google.android.exoplayer2.extractor.a(), handler, sourceListener);

            case 2: // hls
                return new com.google.android.exoplayer2.source.hls.y(uri, cacheDataSourceFactory, handler, sourceListener);

            default:
                // Unreachable through getMediaType, which only returns 2 or 3, but other types
                // passed by callers end here.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private void initDataSources() {
        // Limited to HTTP/1.1, with 8000 ms connect and read timeouts, and every request goes
        // through CommonParamsInterceptor.
        final OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .protocols(kotlin.collections.CollectionsKt.listOf(okhttp3.Protocol.HTTP_1_1))
                .connectTimeout(8000L, TimeUnit.MILLISECONDS)
                .readTimeout(8000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new CommonParamsInterceptor());
        okHttpClient = okBuilder.build();

        httpDataSourceFactory = new com.google.android.exoplayer2.for_.do_.c(okHttpClient, userAgent);
        // The cache factory wraps mediaCache around the HTTP factory, with 3 and 5 × 1024 × 1024 =
        // 5,242,880 as its last two arguments.
        cacheDataSourceFactory = new com.google.android.exoplayer2.upstream.cache.d(mediaCache,
                httpDataSourceFactory, 3, 5L * 1024 * 1024);
        // A new preloader is made on every rebuild and shares the playback cache instance and HTTP
        // factory.
        preloader = new MusicPreloader(httpDataSourceFactory, mediaCache);
    }

    /**
     * Only the last path segment is checked, in lower case. "index.M3U8" ends with ".m3u8" and
     * gives 2; "hls_720" contains "hls" and gives 2; "song.mp4" and an empty or missing segment
     * give 3.
     */
    private static int getMediaType(Uri uri) {
        final String name = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(name)) {
            final String lowerCase = name.toLowerCase();
            if (lowerCase.endsWith(".m3u8") || lowerCase.contains("hls"))
                return 2;
        }
        return 3;
    }

    /**
     * Forwards size and state callbacks to listeners and handles playback errors with fallbacks;
     * its other callbacks do nothing.
     */
    private final class PlayerEventListener implements ab.f, n.c, com.google.android.exoplayer2.text.y {

        @Override
        public void f(int i, int width, int height, float lead) {
            // The listener list is locked while delivering, so addListener waits until every
            // listener has been called.
            synchronized (listeners) {
                for (PlayerListener listener : listeners)
                    listener.onVideoSizeChanged(i, width, height, lead);
            }
        }

        @Override
        public void f(boolean playWhenReady, int playbackState) {
            synchronized (listeners) {
                for (PlayerListener listener : listeners)
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }

        @Override
        public void e() {
        }

        @Override
        public void a_(int index) {
        }

        @Override
        public void f(boolean isLoading) {
        }

        @Override
        public void f() {
        }

        @Override
        public void c(int i) {
        }

        /**
         * Fallback chain: type 2 with a master link is replayed as type 2 with the link cleared;
         * type 2 without a link is replayed as type 3; type 3 errors go to listeners. For example,
         * an HLS item that keeps failing runs 2 (link), then 2, then 3, then onError.
         */
        @Override
        public void f(ExoPlaybackException error) {
            LogUtils.verbose("player", "onError:" + error.getMessage());
            LogUtils.verbose("player", "masterhls = " + masterHlsUrl);
            if (mediaType == 2 && !TextUtils.isEmpty(masterHlsUrl)) {//m3u8
                // Passing null for the link makes a second failure take the next branch instead of
                // looping here.
                startPlayback(2, mediaUri, true, null);
                synchronized (listeners) {
                    // After each replay, listeners get onPlayerStateChanged(false, 2) rather than
                    // onError.
                    for (PlayerListener listener : listeners)
                        listener.onPlayerStateChanged(false, 2);
                }
            } else if (mediaType == 2) {
                startPlayback(3, mediaUri, true, null);
                synchronized (listeners) {
                    for (PlayerListener listener : listeners)
                        listener.onPlayerStateChanged(false, 2);
                }
            } else {
                synchronized (listeners) {
                    for (PlayerListener listener : listeners)
                        listener.onError(error);

                    String errorString = null;
                    // Only renderer errors whose cause is a decoder initialization failure produce
                    // a toast message; other errors reach listeners only.
                    if (error.type == ExoPlaybackException.TYPE_RENDERER) {
                        final Exception cause = error.f();
                        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                            // 解码器初始化失败
                            final MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                    (MediaCodecRenderer.DecoderInitializationException) cause;
                            // With no decoder name the message is chosen by cause: a decoder query
                            // failure, a required secure decoder (with the MIME type), or no
                            // decoder for the MIME type. With a name, the instantiation message
                            // names that decoder.
                            if (decoderInitializationException.decoderName == null) {
                                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                                    errorString = ResourceUtils.getString(R.string.error_querying_decoders);
                                } else if (decoderInitializationException.secureDecoderRequired) {
                                    errorString = ResourceUtils.getFormattedString(R.string.error_no_secure_decoder,
                                            new Object[]{decoderInitializationException.mimeType});
                                } else {
                                    errorString = ResourceUtils.getFormattedString(R.string.error_no_decoder,
                                            new Object[]{decoderInitializationException.mimeType});
                                }
                            } else {
                                errorString = ResourceUtils.getFormattedString(R.string.error_instantiating_decoder,
                                        new Object[]{decoderInitializationException.decoderName});
                            }
                        }
                    }

                    if (errorString != null) showError(errorString);
                }
            }
        }

        private void showError(String error) {
            ToastUtils.show(error);
        }

        @Override
        public void f(com.google.android.exoplayer2.o timeline, Object manifest, int reason) {
        }

        @Override
        public void f(com.google.android.exoplayer2.source.k trackGroups, com.google.android.exoplayer2.new_.g trackSelections) {
        }

        @Override
        public void f(ac playbackParameters) {
        }

        @Override
        public void f(List<com.google.android.exoplayer2.text.c> cues) {

        }
    }

    /**
     * Ignores load progress callbacks; only the two IOException callbacks act, by restarting the
     * player and reporting the error.
     */
    private final class MediaSourceListener implements com.google.android.exoplayer2.source.f, com.google.android.exoplayer2.source.q.f {
        @Override
        public void f(int i, com.google.android.exoplayer2.source.aa.f mediaPeriodId,
                      com.google.android.exoplayer2.source.zz.c loadEventInfo,
                      com.google.android.exoplayer2.source.zz.d mediaLoadData) {

        }

        @Override
        public void c(int i, com.google.android.exoplayer2.source.aa.f mediaPeriodId,
                      com.google.android.exoplayer2.source.zz.c loadEventInfo,
                      com.google.android.exoplayer2.source.zz.d mediaLoadData) {

        }

        @Override
        public void d(int i, com.google.android.exoplayer2.source.aa.f mediaPeriodId,
                      com.google.android.exoplayer2.source.zz.c loadEventInfo,
                      com.google.android.exoplayer2.source.zz.d mediaLoadData) {

        }

        @Override
        public void f(int i, com.google.android.exoplayer2.source.aa.f mediaPeriodId) {
        }

        @Override
        public void c(int i, com.google.android.exoplayer2.source.aa.f mediaPeriodId) {
        }

        @Override
        public void d(int i, com.google.android.exoplayer2.source.aa.f mediaPeriodId) {
        }

        @Override
        public void f(int i, com.google.android.exoplayer2.source.aa.f mediaPeriodId,
                      com.google.android.exoplayer2.source.zz.d mediaLoadData) {
        }

        @Override
        public void f(IOException error) {
            Log.e("playerSource", "onLoadError: ", error);
            // The player is torn down before listeners are told. The network stack is rebuilt on a
            // background task, so it may not be ready when onError runs.
            restartPlayer();
            // Unlike PlayerEventListener, this loop takes no lock; the copy-on-write list still
            // gives it a stable snapshot.
            for (PlayerListener listener : listeners) {
                listener.onError(error);
            }
        }

        @Override
        public void f(int i, com.google.android.exoplayer2.source.aa.f mediaPeriodId,
                      com.google.android.exoplayer2.source.zz.c loadEventInfo,
                      com.google.android.exoplayer2.source.zz.d mediaLoadData,
                      IOException error, boolean wasCanceled) {
            // Same restart-then-notify order as the callback above, even when wasCanceled is true.
            restartPlayer();
            for (PlayerListener listener : listeners) {
                listener.onError(error);
            }
        }

    }

}
