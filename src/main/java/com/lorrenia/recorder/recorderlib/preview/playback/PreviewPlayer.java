/*
 * Wraps an ExoVideoPlayer for previewing a recording and gates playback calls on a prepared flag.
 * The wrapper registers itself as both event and state listener. The flag is set only when the
 * player reports a video size, and at that point the PlaybackListener receives the duration and
 * the dimensions. Until then start, pause, resume, stop and seekTo are ignored, and position and
 * duration read 0. destroy clears the flag, releases the player and drops it, and nothing here
 * creates a new one afterwards.
 */
package com.lorrenia.recorder.recorderlib.preview.playback;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorrenia.quasato.video.player.ExoVideoPlayer;
import com.lorrenia.quasato.video.player.InputVideoPlayer;

public class PreviewPlayer implements InputVideoPlayer.EventListener, InputVideoPlayer.StateListener {
    private static final String TAG = PreviewPlayer.class.getSimpleName();

    private InputVideoPlayer player;
    /**
     * Set in onVideoSizeChanged, not in the player's onPrepared callback; only destroy resets it.
     */
    private boolean prepared  = false;
    private PlaybackListener listener;

    private String dataSource;
    private int videoWidth;
    private int videoHeight;

    public PreviewPlayer() {
        initPlayer();
    }

    private void initPlayer() {
        player = new ExoVideoPlayer();
        player.setEventListener((InputVideoPlayer.EventListener) this);
        player.setStateListener((InputVideoPlayer.StateListener) this);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * The path is always kept in dataSource but is passed on only while a player exists.
     */
    public void setDataSource(String path) {
        dataSource = path;
        if (player != null) {
            player.setDataSource(dataSource);
        }
    }

    public void setSurface(Surface videoSurface, int width, int height) {
        player.setSurface(videoSurface);
    }

    public void setDisplay(SurfaceHolder surfaceHolder){
        player.setDisplay(surfaceHolder);
    }

    /**
     * Readiness does not come from this call; prepared becomes true only when a video-size event
     * arrives.
     */
    public void prepare() {
        player.prepare();
    }

    public void start() {
        if (isReady()) {
            player.start();
        }
    }

    public void pause() {
        if (isReady()) {
            player.pause();
        }
    }

    public void resume() {
        if (isReady()) {
            player.resume();
        }
    }

    public void stop() {
        if (isReady()) {
            player.stop();
        }
    }

    public void seekTo(long msec) {
        if (isReady()) {
            player.seekTo(msec);
        }
    }

    public long getCurrentPosition() {
        if (isReady()) {
            return player.getCurrentPosition();
        }
        // 0 is returned before the first video-size event and after destroy.
        return 0;
    }

    public long getDuration() {
        if (isReady()) {
            return player.getDuration();
        }
        return 0;
    }

    private boolean isReady(){
        return player != null && prepared;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // The flag is set before the listener is notified, so getDuration inside the callback
        // returns the player's value instead of 0.
        prepared = true;
        videoWidth = width;
        videoHeight = height;
        if (listener != null) {
            listener.onPrepared(getDuration(), width, height);
        }
    }

    /**
     * Reports the current position, which is 0 if no video-size event has arrived yet, because
     * getCurrentPosition is gated on prepared.
     */
    @Override
    public void onPrepared(InputVideoPlayer inputVideoPlayer) {
        if (listener != null) {
            listener.onPositionChanged(getCurrentPosition());
        }
    }

    /**
     * Clears prepared before releasing, so from here on the gated methods return early instead of
     * touching the player.
     */
    public void destroy() {
        prepared = false;
        player.release();
        player = null;
    }

    public void setLooping() {
        player.setLooping(1);
    }

    public void onSizeChanged(int width, int height) {

    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public interface PlaybackListener {
        void onPrepared(long duration, int videoWidth, int videoHeight);

        void onPositionChanged(long position);
    }
}
