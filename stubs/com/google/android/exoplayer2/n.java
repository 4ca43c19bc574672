// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): SimpleExoPlayer under its renamed name n, handing on to Android's
// MediaPlayer and reporting ExoPlayer's states (1 idle, 2 buffering, 3 ready, 4 ended) and events
// on the thread that made it, to each listener once however often it was added (ExoPlayer keeps a
// set). Renamed members: f(source) = prepare, c(bool) = setPlayWhenReady,
// g() = getPlayWhenReady, c(int) = setRepeatMode, b() = getPlaybackState, c() =
// getBufferedPercentage, f(long) = seekTo, f(int) = setVideoScalingMode, y() = getDuration,
// u() = getCurrentPosition, q() = getBufferedPosition, c/f(Surface) = setVideoSurface,
// e() = clearVideoSurface, c/f(TextureView) = setVideoTextureView, f(SurfaceHolder) =
// setVideoSurfaceHolder, f/c(listener) = add/remove listener, f(parameters) =
// setPlaybackParameters, setVolume, f() = stop, z() = release; n.c is the renamed VideoListener.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.exoplayer2.source.aa;
import com.google.android.exoplayer2.text.y;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class n implements ab {
    public interface c extends com.google.android.exoplayer2.try_.z {
    }

    private final Context context;
    private final Handler handler;
    private final Set<ab.f> listeners = new CopyOnWriteArraySet<>();
    private final Set<com.google.android.exoplayer2.try_.z> videoListeners = new CopyOnWriteArraySet<>();
    private final Set<y> textOutputs = new CopyOnWriteArraySet<>();
    private MediaPlayer player;
    private aa source;
    private boolean prepared;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int repeatMode;
    private int bufferedPercentage;
    private long pendingSeekMs;
    private int scalingMode;
    private ac parameters;
    private float volume = 1f;
    private Surface surface;
    private SurfaceHolder surfaceHolder;

    n(Context context, b renderersFactory) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        renderersFactory.createRenderers(handler);
    }

    public void f(ab.f listener) {
        listeners.add(listener);
    }

    public void c(ab.f listener) {
        listeners.remove(listener);
    }

    public void f(com.google.android.exoplayer2.try_.z listener) {
        videoListeners.add(listener);
    }

    public void c(com.google.android.exoplayer2.try_.z listener) {
        videoListeners.remove(listener);
    }

    public void f(y output) {
        textOutputs.add(output);
    }

    /** Prepares the source; playback starts once ready when playWhenReady is set. */
    public void f(aa mediaSource) {
        releasePlayer();
        source = mediaSource;
        prepared = false;
        bufferedPercentage = 0;
        MediaPlayer next = new MediaPlayer();
        player = next;
        next.setOnPreparedListener(mp -> {
            if (mp != player) return;
            prepared = true;
            if (scalingMode != 0) mp.setVideoScalingMode(scalingMode);
            if (pendingSeekMs > 0) mp.seekTo((int) pendingSeekMs);
            pendingSeekMs = 0;
            applyParameters();
            mp.setVolume(volume, volume);
            if (playWhenReady) mp.start();
            for (ab.f listener : listeners) listener.f(false);
            setState(STATE_READY);
        });
        next.setOnCompletionListener(mp -> {
            if (mp == player && repeatMode == REPEAT_MODE_OFF) setState(STATE_ENDED);
        });
        next.setOnErrorListener((mp, what, extra) -> {
            if (mp == player) fail(new IOException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        next.setOnInfoListener((mp, what, extra) -> {
            if (mp != player) return false;
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (com.google.android.exoplayer2.try_.z listener : videoListeners) listener.e();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setState(STATE_READY);
            }
            return false;
        });
        next.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mp != player) return;
            for (com.google.android.exoplayer2.try_.z listener : videoListeners) listener.f(width, height, 0, 1f);
        });
        next.setOnSeekCompleteListener(mp -> {
            if (mp != player) return;
            for (ab.f listener : listeners) listener.f();
        });
        next.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        try {
            next.setDataSource(context, mediaSource.getUri());
            if (surface != null) next.setSurface(surface);
            else if (surfaceHolder != null) next.setDisplay(surfaceHolder);
            next.setLooping(repeatMode != REPEAT_MODE_OFF);
            for (ab.f listener : listeners) listener.f(true);
            setState(STATE_BUFFERING);
            next.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    private void fail(IOException error) {
        if (source != null) source.reportLoadError(error);
        releasePlayer();
        setState(STATE_IDLE);
        ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
        for (ab.f listener : listeners) listener.f(exception);
    }

    private void setState(int newState) {
        state = newState;
        for (ab.f listener : listeners) listener.f(playWhenReady, state);
    }

    public void c(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady && state != STATE_ENDED) player.start();
            else if (!playWhenReady && player.isPlaying()) player.pause();
        }
        for (ab.f listener : listeners) listener.f(playWhenReady, state);
    }

    public boolean g() {
        return playWhenReady;
    }

    public void c(int repeatMode) {
        this.repeatMode = repeatMode;
        if (player != null) player.setLooping(repeatMode != REPEAT_MODE_OFF);
        for (ab.f listener : listeners) listener.a_(repeatMode);
    }

    public int b() {
        return state;
    }

    public int c() {
        return bufferedPercentage;
    }

    public void f(long positionMs) {
        if (prepared) {
            player.seekTo((int) positionMs);
            if (state == STATE_ENDED) setState(STATE_READY);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    public void f(int scalingMode) {
        this.scalingMode = scalingMode;
        if (prepared) player.setVideoScalingMode(scalingMode);
    }

    public long y() {
        return prepared ? player.getDuration() : C.TIME_UNSET;
    }

    public long u() {
        return prepared ? player.getCurrentPosition() : pendingSeekMs;
    }

    public long q() {
        return prepared ? player.getDuration() * (long) bufferedPercentage / 100 : 0;
    }

    public void c(Surface surface) {
        this.surface = surface;
        surfaceHolder = null;
        if (player != null) player.setSurface(surface);
    }

    public void f(Surface surface) {
        c(surface);
    }

    public void e() {
        c((Surface) null);
    }

    public void f(SurfaceHolder holder) {
        surface = null;
        surfaceHolder = holder;
        if (player != null) player.setDisplay(holder);
    }

    public void f(TextureView textureView) {
        if (textureView == null) {
            e();
            return;
        }
        if (textureView.isAvailable()) c(new Surface(textureView.getSurfaceTexture()));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                c(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                e();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void c(TextureView textureView) {
        f(textureView);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (prepared) player.setVolume(volume, volume);
    }

    public void f(ac parameters) {
        this.parameters = parameters;
        applyParameters();
        for (ab.f listener : listeners) listener.f(parameters);
    }

    private void applyParameters() {
        if (!prepared || parameters == null) return;
        boolean wasPlaying = player.isPlaying();
        player.setPlaybackParams(new PlaybackParams().setSpeed(parameters.speed).setPitch(parameters.pitch));
        if (!wasPlaying && !playWhenReady) player.pause();
    }

    /** Stops playback; the source must be prepared again. */
    public void f() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    public void z() {
        releasePlayer();
        listeners.clear();
        videoListeners.clear();
        textOutputs.clear();
        state = STATE_IDLE;
    }

    private void releasePlayer() {
        MediaPlayer old = player;
        player = null;
        prepared = false;
        if (old != null) old.release();
    }
}
