/*
 * Puts a player object from the ExoPlayer library behind the InputVideoPlayer interface. The
 * constructor builds that player once, preparePlayer hands it a media source for a path, and the
 * surface methods pick where frames go: a view, a SurfaceHolder, or a SurfaceTexture built on a
 * caller's GL texture. Most calls first check that player is still set, so after release they do
 * nothing. Size and first-frame events arrive through videoListener and other player events
 * through playerListener, while a main-looper handler polls progress every 100 ms whenever a
 * ProgressListener is set.
 */
package com.lorrenia.quasato.video.player;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.ac;
import com.google.android.exoplayer2.extractor.a;
import com.google.android.exoplayer2.n;
import com.google.android.exoplayer2.new_.d;
import com.google.android.exoplayer2.new_.f.f_2;
import com.google.android.exoplayer2.new_.g;
import com.google.android.exoplayer2.o;
import com.google.android.exoplayer2.source.k;
import com.google.android.exoplayer2.source.q;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.upstream.u;
import com.google.android.exoplayer2.z;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.video.player.renderer.RendererFactory;

public class ExoVideoPlayer implements InputVideoPlayer {
    private static final String TAG = ExoVideoPlayer.class.getSimpleName();
    /**
     * Delay between progress callbacks; at 100 ms a ProgressListener hears about ten updates a
     * second.
     */
    private static final long PROGRESS_INTERVAL_MS = 100;
    private OnFirstFrameRenderedListener firstFrameListener;
    private String mediaPath;
    private n.c videoListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private ProgressListener progressListener;
    /**
     * Bound to the main looper, so progressTick and the ProgressListener run on the main thread
     * whatever thread set the listener.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself only while both a listener and a player exist. Clearing the
            // listener or releasing the player ends the loop at the next tick, which then does
            // nothing.
            if (progressListener != null && player != null) {
                progressListener.onPlayerProgress(ExoVideoPlayer.this);
                progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };
    private n player = null;
    /**
     * Set once the first positive size reaches videoSizeListener and never cleared, so later size
     * changes, even after a new preparePlayer, are not reported.
     */
    private boolean videoSizeReported = false;
    private SurfaceTexture surfaceTexture = null;
    private Surface outputSurface = null;
    /**
     * Starts true so the first setDisplay call below API 23 only attaches the holder; setDisplay
     * clears it there and nothing sets it again.
     */
    private boolean skipReattach = true;
    /**
     * Every callback here only writes a log line; none changes this class's state.
     */
    private ab.f playerListener = new ab.f() {
        @Override // com.google.android.exoplayer2.ab.f
        public void a_(int repeatMode) {
            LogUtils.warn(ExoVideoPlayer.TAG, "onRepeatModeChanged() called with: repeatMode = [" + repeatMode + "]");
        }

        @Override // com.google.android.exoplayer2.ab.f
        public void f(boolean isLoading) {
            LogUtils.debug(ExoVideoPlayer.TAG, "onLoadingChanged = " + isLoading);
        }

        @Override // com.google.android.exoplayer2.ab.f
        public void f(boolean playWhenReady, int playbackState) {
            LogUtils.debug(ExoVideoPlayer.TAG, "onPlayerStateChanged playWhenReady " + playWhenReady + " playbackState " + playbackState + " current pos " + ExoVideoPlayer.this.getCurrentPosition());
        }

        @Override // com.google.android.exoplayer2.ab.f
        public void f(ExoPlaybackException error) {
            LogUtils.debug(ExoVideoPlayer.TAG, "onPlayerError: " + error.toString() + "\n" + error.getMessage());
        }

        @Override // com.google.android.exoplayer2.ab.f
        public void c(int reason) {
            LogUtils.warn(ExoVideoPlayer.TAG, "onPositionDiscontinuity() called with: reason = [" + reason + "]");
        }

        @Override // com.google.android.exoplayer2.ab.f
        public void f() {
            Log.d(ExoVideoPlayer.TAG, "onSeekProcessed() called");
        }

        @Override // com.google.android.exoplayer2.ab.f
        public void f(o timeline, Object manifest, int reason) {
            LogUtils.debug(ExoVideoPlayer.TAG, "onTimelineChanged()");
        }

        @Override // com.google.android.exoplayer2.ab.f
        public void f(k trackGroups, g trackSelections) {
            LogUtils.debug(ExoVideoPlayer.TAG, "onTracksChanged()");
        }

        @Override // com.google.android.exoplayer2.ab.f
        public void f(ac params) {
            LogUtils.debug(ExoVideoPlayer.TAG, "onPlaybackParametersChanged()");
        }
    };

    public ExoVideoPlayer() {
        this(false);
    }

    public ExoVideoPlayer(boolean useExtensionRenders) {
        this.videoListener = new n.c() {
            @Override
            public void f(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
                LogUtils.debug(ExoVideoPlayer.TAG, "onVideoSizeChanged w " + width + " h " + height);
                // A size counts only if it is positive, the listener is set at that moment and
                // nothing was reported before. If the listener is missing, the flag stays false
                // and a later event can still be reported.
                if (width > 0 && height > 0 && !ExoVideoPlayer.this.videoSizeReported && ExoVideoPlayer.this.videoSizeListener != null) {
                    // A quarter-turn swaps the two sides, so a 1920x1080 stream at 90 degrees is
                    // reported as width 1080, height 1920.
                    if (rotationDegrees == 90 || rotationDegrees == 270) {
                        ExoVideoPlayer.this.videoSizeListener.onVideoSizeChanged(height, width);
                    } else {
                        ExoVideoPlayer.this.videoSizeListener.onVideoSizeChanged(width, height);
                    }
                    ExoVideoPlayer.this.videoSizeReported = true;
                }
            }

            @Override
            public void e() {
                LogUtils.debug(ExoVideoPlayer.TAG, "onRenderedFirstFrame()");
                // Unlike the size report, this has no once-only flag.
                if (ExoVideoPlayer.this.firstFrameListener != null) {
                    ExoVideoPlayer.this.firstFrameListener.onFirstFrameRendered(ExoVideoPlayer.this);
                }
            }
        };
        // The player exists from construction on, so surfaces and listeners can be set before
        // preparePlayer.
        initPlayer(useExtensionRenders);
    }

    /**
     * Builds the track selector on a fresh bandwidth meter and creates the player with
     * RendererFactory on App.INSTANCE. It then registers both listeners and ends with the same
     * c(false) call pausePlay makes, so playback waits for startPlay or resumePlay.
     */
    private void initPlayer(boolean useExtensionRenders) {
        u bandwidthMeter = new u();
        f_2 videoTrackSelectionFactory = new f_2(bandwidthMeter);
        d trackSelector = new d(videoTrackSelectionFactory);
        // The no-argument constructor passes false and takes this branch, giving the selector the
        // call f(1, true).
        if (!useExtensionRenders) {
            trackSelector.f(1, true);
        }
        RendererFactory rendererFactory = new RendererFactory(App.INSTANCE);
        this.player = z.f(App.INSTANCE, rendererFactory, trackSelector);
        this.player.f(this.videoListener);
        this.player.f(this.playerListener);
        this.player.c(false);
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void preparePlayer(String path) {
        // A null or empty path only logs; mediaPath keeps its old value and no new source is set.
        if (TextUtils.isEmpty(path)) {
            LogUtils.verbose(TAG, "preparePlayer path null ");
            return;
        }
        // Kept so setDisplay can rebuild the same source below API 23.
        this.mediaPath = path;
        u bandwidthMeter = new u();
        h dataSourceFactory = new h(App.INSTANCE, UserAgentUtil.buildUserAgent(App.INSTANCE, "com.lorrenia.quasato.mediacore"), bandwidthMeter);
        a extractorsFactory = new a();
        // Each call builds a new source and data source factory with its own bandwidth meter and a
        // user agent string from UserAgentUtil.
        q mediaSource = new q(Uri.parse(path), dataSourceFactory, extractorsFactory, null, null);
        this.player.f(mediaSource);
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setSurface(Surface surface) {
        n nVar = this.player;
        if (nVar != null) {
            nVar.c(surface);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setOutputTexture(int textureId, OnFrameAvailableListener listener) {
        n nVar = this.player;
        if (nVar != null) {
            // The old pair is saved first because the fields are overwritten just below.
            SurfaceTexture oldTexture = this.surfaceTexture;
            Surface oldSurface = this.outputSurface;
            this.surfaceTexture = new SurfaceTexture(textureId);
            this.outputSurface = new Surface(this.surfaceTexture);
            // The new Surface reaches the player before the old Surface and SurfaceTexture are
            // released, so during the swap the player never holds a released surface.
            this.player.c(this.outputSurface);
            if (oldSurface != null) {
                oldSurface.release();
            }
            if (oldTexture != null) {
                oldTexture.release();
            }
            // The frame callback does not call updateTexImage, so the texture's owner must call it
            // to latch each frame; a null listener is accepted and each frame is then ignored.
            this.surfaceTexture.setOnFrameAvailableListener(surfaceTexture -> {
                if (listener != null) {
                    listener.onFrameAvailable();
                }
            });
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setDisplay(SurfaceHolder surfaceHolder) {
        n nVar = this.player;
        if (nVar != null) {
            nVar.f(surfaceHolder);
            // Before API 23 every surface change after the first re-prepares the source at the current position
            if (Build.VERSION.SDK_INT < 23) {
                if (this.skipReattach) {
                    this.skipReattach = false;
                    return;
                }
                // The position is read before preparePlayer swaps the source and restored by
                // seeking afterwards; if mediaPath was never set, preparePlayer returns early and
                // only the seek runs.
                long curPos = this.player.u();
                preparePlayer(this.mediaPath);
                this.player.f(curPos);
            }
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setTextureView(TextureView textureView) {
        n nVar = this.player;
        if (nVar != null) {
            nVar.f(textureView);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void updateTexImage() {
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        // Must run on the thread whose GL context owns the texture given to setOutputTexture;
        // before that call there is no SurfaceTexture and this does nothing.
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setRepeatMode(int repeatMode) {
        // Only 0 and 1 reach the player, as c(0) and c(1); any other value leaves the mode
        // unchanged.
        if (repeatMode != 0) {
            if (repeatMode == 1) {
                this.player.c(1);
            }
        } else {
            this.player.c(0);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void startPlay() {
        if (this.player != null) {
            LogUtils.debug(TAG, "startPlay " + getCurrentPosition());
            this.player.c(true);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void seekTo(long milliseconds) {
        if (this.player != null) {
            LogUtils.debug(TAG, "seekTo " + milliseconds);
            this.player.f(milliseconds);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void pausePlay() {
        if (this.player != null) {
            LogUtils.debug(TAG, "pausePlay " + getCurrentPosition());
            this.player.c(false);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void resumePlay() {
        if (this.player != null) {
            LogUtils.debug(TAG, "resumePlay " + getCurrentPosition());
            // startPlay and resumePlay make the same call and differ only in their log text.
            this.player.c(true);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void pause() {
        n nVar = this.player;
        if (nVar != null) {
            // Same call as pausePlay, without the log line.
            nVar.c(false);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setVideoScalingMode(int scaleMode) {
        // Mode 0 becomes f(1) and mode 1 becomes f(2); any other mode is ignored.
        if (scaleMode != 0) {
            if (scaleMode == 1) {
                this.player.f(2);
                return;
            }
            return;
        }
        this.player.f(1);
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeListener = listener;
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void release() {
        n nVar = this.player;
        if (nVar != null) {
            // Only videoListener is passed to c(...) here; playerListener is not.
            nVar.e();
            this.player.c(this.videoListener);
            this.player.z();
            // With player null, the null-checked methods become no-ops and progressTick stops at
            // its next run; the Surface is then released before the SurfaceTexture it wraps.
            this.player = null;
            if (this.outputSurface != null) {
                this.outputSurface.release();
                this.outputSurface = null;
            }
            if (this.surfaceTexture != null) {
                this.surfaceTexture.release();
                this.surfaceTexture = null;
            }
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setSpeed(float speed) {
        if (this.player != null) {
            // A speed of 20 becomes 10, and 0 or a negative value becomes 0.1; NaN fails both
            // tests and passes through unchanged.
            if (speed < 0.1f) {
                speed = 0.1f;
            }
            if (speed > 10.0f) {
                speed = 10.0f;
            }
            this.player.f(new ac(speed, 1.0f));
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public long getCurrentPosition() {
        n nVar = this.player;
        // Returns 0 once released; getDuration does the same.
        return nVar != null ? nVar.u() : 0L;
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public long getDuration() {
        n nVar = this.player;
        return nVar != null ? nVar.y() : 0L;
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public boolean isPlaying() {
        n nVar = this.player;
        // False whenever no player is held, including after release.
        return nVar != null && nVar.g();
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setOnFirstFrameRenderedListener(OnFirstFrameRenderedListener listener) {
        this.firstFrameListener = listener;
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void stop() {
        n nVar = this.player;
        if (nVar != null) {
            // stop and flush make the same e() call that release makes first; the output Surface
            // and SurfaceTexture stay in place.
            nVar.e();
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setVolume(float volume) {
        if (this.player != null) {
            // The volume passes through without clamping.
            this.player.setVolume(volume);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
        // Removing pending ticks first keeps at most one loop running when the listener is
        // replaced, and a null listener just stops the loop.
        progressHandler.removeCallbacks(progressTick);
        if (listener != null) {
            // The first tick runs as soon as the main looper reaches it, then every 100 ms.
            progressHandler.post(progressTick);
        }
    }

    @Override // com.lorrenia.quasato.video.player.InputVideoPlayer
    public void flush() {
        if (this.player != null) {
            this.player.e();
        }
    }
}
