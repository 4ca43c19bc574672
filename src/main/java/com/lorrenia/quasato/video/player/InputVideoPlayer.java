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
}
