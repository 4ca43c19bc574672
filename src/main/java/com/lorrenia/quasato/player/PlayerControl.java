/*
 * Player operations the service hands out through its binder, which returns ExoPlayerManager as
 * the implementation. Callers drive playback, query state and position, attach a video surface and
 * register listeners for state, error and video-size changes.
 */
package com.lorrenia.quasato.player;

import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.lorrenia.quasato.player.media.PlayerItem;

import java.util.List;

/**
 * Playback control and playing state of the player.
 */
public interface PlayerControl {

    /**
     * 停止
     */
    void stop();

    /**
     * 播放下一首
     */
    void playNext();

    /**
     * 播放上一首
     */
    void playPrevious();

    /**
     * pause the player
     */
    void pause();

    /**
     * release the resource
     */
    void release();

    void resume();

    void seekTo(long posision);

    long getPosition();

    long getDuration();

    boolean isStateReady();

    boolean isPrepared();

    int getPlaybackState();

    void addListener(PlayerListener listener);

    void playItem(PlayerItem item);

    /**
     * PlayerFacade.playUris passes its list and position through unchanged.
     */
    void playUris(List<Uri> uris, long startPosition);

    boolean isPlaybackActive();

    void attachTextureView(TextureView surface);
    void setTextureView(TextureView surface);

    void attachSurface(Surface surface);
    void setSurface(Surface surface);

    /**
     * Callback set for addListener; onVideoSizeChanged passes width, height, the rotation not yet
     * applied and the pixel aspect ratio.
     */
    interface PlayerListener {
        void onPlayerStateChanged(boolean playerWhenReady, int playbackState);

        void onError(Exception error);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }
}
