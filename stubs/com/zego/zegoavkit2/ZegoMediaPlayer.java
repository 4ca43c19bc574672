// Stand-in for Zego AVKit (com.zego.zegoavkit2.ZegoMediaPlayer), the engine's player of local music
// files that mixes them into the published stream. With no streaming engine here it is a plain
// stand-in: it keeps the player's state (file, volume, position while paused) and tells the
// callback of start, pause, resume and stop, but plays and mixes nothing, so a file never ends.
package com.zego.zegoavkit2;

public class ZegoMediaPlayer {
    private IZegoMediaPlayerWithIndexCallback callback;
    private int playerIndex;
    private String path;
    private boolean paused;
    private int volume = 100;
    private long position;

    public void init(int playerType, int playerIndex) {
        this.playerIndex = playerIndex;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.callback = callback;
    }

    public void start(String path, boolean repeat) {
        this.path = path;
        paused = false;
        position = 0;
        if (callback != null) {
            callback.onPlayStart(playerIndex);
        }
    }

    public void stop() {
        boolean wasPlaying = path != null;
        path = null;
        position = 0;
        if (wasPlaying && callback != null) {
            callback.onPlayStop(playerIndex);
        }
    }

    public void pause() {
        if (path != null && !paused) {
            paused = true;
            if (callback != null) {
                callback.onPlayPause(playerIndex);
            }
        }
    }

    public void resume() {
        if (path != null && paused) {
            paused = false;
            if (callback != null) {
                callback.onPlayResume(playerIndex);
            }
        }
    }

    public void seekTo(long millisecond) {
        position = millisecond;
        if (callback != null) {
            callback.onSeekComplete(0, millisecond, playerIndex);
        }
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public long getCurrentDuration() {
        return position;
    }

    public long getDuration() {
        return 0;
    }
}
