package com.lorrenia.quasato.video.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

/**
 * The player the video pipeline drives. Frames go to a Surface, a SurfaceHolder, a TextureView or,
 * through setOutputTexture, a GL texture.
 */
public interface InputVideoPlayer {

    public interface OnFirstFrameRenderedListener {
        void onFirstFrameRendered(InputVideoPlayer player);
    }

    /**
     * Signals that a new frame can be pulled with updateTexImage.
     */
    public interface OnFrameAvailableListener {
        void onFrameAvailable();
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    /**
     * Told the video's size once it is known, when the player can start.
     */
    public interface PlayReadyListener {
        void onPlayReady(int videoWidth, int videoHeight);
    }

    /**
     * Told the position's progress at a steady interval while the listener is set.
     */
    public interface ProgressListener {
        void onPlayerProgress(InputVideoPlayer player);
    }

    public interface EventListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface StateListener {
        void onPrepared(InputVideoPlayer player);
    }

    void pause();

    void release();

    void startPlay();

    void setVideoScalingMode(int scaleMode);

    void pausePlay();

    void resumePlay();

    void updateTexImage();

    void setSpeed(float speed);

    void setRepeatMode(int repeatMode);

    void setOutputTexture(int textureId, OnFrameAvailableListener listener);

    void seekTo(long milliseconds);

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setTextureView(TextureView textureView);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnFirstFrameRenderedListener(OnFirstFrameRenderedListener listener);

    void preparePlayer(String path);

    long getCurrentPosition();

    boolean isPlaying();

    void stop();

    long getDuration();

    void setVolume(float volume);

    void setProgressListener(ProgressListener listener);

    /**
     * Lets go of the output surface, so its owner can release it.
     */
    void flush();

    default void setDataSource(String path) {
        preparePlayer(path);
    }

    /**
     * The source is prepared when setDataSource hands it over; nothing is left to do here.
     */
    default void prepare() {
    }

    default void start() {
        startPlay();
    }

    default void resume() {
        resumePlay();
    }

    default void setLooping(int repeatMode) {
        setRepeatMode(repeatMode);
    }

    default void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        setDisplay(surfaceHolder);
    }

    /**
     * 0 fits the video in the output, 1 crops it to fill the output.
     */
    default void setRenderMode(int scaleMode) {
        setVideoScalingMode(scaleMode);
    }

    default void setDefaultMode(int scaleMode) {
        setVideoScalingMode(scaleMode);
    }

    default void setPlayReadyListener(PlayReadyListener listener) {
        setOnVideoSizeChangedListener(listener == null ? null : listener::onPlayReady);
    }

    default void setEventListener(EventListener listener) {
        setOnVideoSizeChangedListener(listener == null ? null : listener::onVideoSizeChanged);
    }

    /**
     * The player counts as prepared once its first frame is shown.
     */
    default void setStateListener(StateListener listener) {
        setOnFirstFrameRenderedListener(listener == null ? null : listener::onPrepared);
    }
}
