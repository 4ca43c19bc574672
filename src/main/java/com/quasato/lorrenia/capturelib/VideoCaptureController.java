/*
 * Wraps an ExoVideoPlayer and routes its video either straight to a caller's Surface or, when
 * built with surface rendering, through a GlRenderer. In that mode the renderer hands the player
 * its own Surface and is given the frame size and the target surface. Playback controls do nothing
 * until the player reports onPlayReady, which sets the ready flag, records the video size and
 * releases any thread blocked in setSurface. In renderer mode setSurface must run off the main
 * thread, because it may wait up to a second for that callback.
 */
package com.quasato.lorrenia.capturelib;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.video.player.InputVideoPlayer;
import com.lorrenia.quasato.video.player.ExoVideoPlayer;
import com.lorrenia.stvideosdk.core.model.FrameCallback;
import com.lorrenia.stvideosdk.core.render.GlRenderer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VideoCaptureController implements InputVideoPlayer.PlayReadyListener, InputVideoPlayer.ProgressListener {
  private static final String TAG = VideoCaptureController.class.getSimpleName();
  /**
   * Player
   */
  private InputVideoPlayer player;
  /**
   * Video data source
   */
  private String videoPath;

  /**
   * Set use surface flag
   */
  private boolean useSurfaceRender;

  /**
   * Playback listener
   */
  private PlaybackListener listener;

  /**
   * Ready flag
   */
  private boolean ready = false;

  /**
   * Video width
   */
  private int videoWidth;

  /**
   * Video height
   */
  private int videoHeight;

  /**
   * Present only when built with surface rendering; every renderer call checks it for null.
   */
  private GlRenderer renderController;

  /**
   * Opened by createReadyLatch and counted down by onPlayReady; release sets it back to null.
   */
  private CountDownLatch readyLatch;

  /**
   * The player is created before the renderer so that it exists when the renderer's onSurfaceReady
   * callback hands it a Surface.
   */
  public VideoCaptureController(boolean useSurfaceRender) {
    this.useSurfaceRender = useSurfaceRender;
    initPlayer();
    if (useSurfaceRender) {
      setupSurfaceRender();
    }
  }

  public VideoCaptureController() {
    this(false);
  }

  private void setupSurfaceRender() {
    // SurfaceRender init
    renderController = new GlRenderer();
    AppLog.debug(
        "mSurfaceRenderController is null after new:" + (renderController == null));
    if (renderController != null) {
      renderController.setSurfaceListener(new GlRenderer.SurfaceListener() {

        @Override
        public void onSurfaceReady(Surface surface) {
          player.setSurface(surface);
        }
      });
    }
  }

  /**
   * Initialize player
   */
  private void initPlayer() {
    player = new ExoVideoPlayer();
    player.setPlayReadyListener(this);
    player.setProgressListener(this);
    player.setDefaultMode(0);
  }

  /**
   * Set playback listener
   */
  public void setListener(PlaybackListener listener) {
    this.listener = listener;
  }

  public void setVideoPath(String videoPath) {
    this.videoPath = videoPath;
    if (player != null) {
      player.setDataSource(this.videoPath);
    }
  }

  /**
   * Sizes the renderer before giving the path to the player; once both dimensions are non-zero, a
   * later setSurface skips its ready wait.
   */
  public void setVideoSource(String videoPath, int videoWidth, int videoHeight) {
    this.videoWidth = videoWidth;
    this.videoHeight = videoHeight;
    if (renderController != null) {
      renderController.setFrameSize(this.videoWidth, this.videoHeight);
    }
    setVideoPath(videoPath);
  }

  /**
   * Set playback surface
   */
  public void setSurface(Surface surface, int surfaceWidth, int surfaceHeight) {
    if (useSurfaceRender) {
      AppLog.debug("setSurface when use SurfaceRender" + surfaceWidth + "<->"
          + surfaceHeight);
      // Blocking here would stall the UI thread for up to the one-second wait below, so calls from
      // the main thread are refused outright.
      if (Looper.myLooper() == Looper.getMainLooper()) {
        throw new RuntimeException(
            "Can't setSurface on MainThread when use SurfaceRender!!!");
      }
      if (renderController != null) {
        createReadyLatch();
        // Waits only while a latch is still open; await returns after one second even if
        // onPlayReady never arrives, and in that case the frame size set next may still be zero.
        if (readyLatch != null && readyLatch.getCount() > 0) {
          try {
            AppLog.debug("await CountDownLatch when setSurface");
            readyLatch.await(1000, TimeUnit.MILLISECONDS);
          } catch (InterruptedException e) {
            AppLog.error("setSurface wait play ready timeout", e);
          }
          renderController.setFrameSize(videoWidth, videoHeight);
        }
        renderController.sendSurface(surface, surfaceWidth, surfaceHeight);
      }
    } else {
      player.setSurface(surface);
    }
  }

  /**
   * Takes the size from the holder's surface frame; in renderer mode this goes through setSurface
   * and so carries its main-thread rule.
   */
  public void setSurfaceHolder(SurfaceHolder holder) {
    if (useSurfaceRender) {
      if (renderController != null) {
        setSurface(holder.getSurface(), holder.getSurfaceFrame().width(),
            holder.getSurfaceFrame().height());
      }
    } else {
      player.setSurfaceHolder(holder);
    }
  }

  /**
   * In renderer mode this asks the renderer to release instead of flushing the player.
   */
  public void flush() {
    AppLog.debug("mSurfaceRenderController is null:" + (renderController == null));
    if (useSurfaceRender) {
      if (renderController != null) {
        renderController.requestRelease();
      }
    } else {
      player.flush();
    }
  }

  /**
   * Start playing
   */
  public void start() {
    if (isPlayerReady()) {
      player.start();
    }
  }

  /**
   * Pause playing
   */
  public void pause() {
    if (isPlayerReady()) {
      player.pause();
    }
  }

  /**
   * Resume playing
   */
  public void resume() {
    if (isPlayerReady()) {
      player.resume();
    }
  }

  /**
   * Holds the frame of a finished segment until the next segment starts playing
   */
  public void setRecordingState() {
    pause();
  }

  public void setSpeed(float speed) {
    if (isPlayerReady()) {
      player.setSpeed(speed);
    }
  }

  /**
   * Stop playing
   */
  public void stop() {
    if (isPlayerReady()) {
      player.stop();
    }
  }

  /**
   * Cursor seek
   *
   * @param msec millisecond
   */
  public void seekTo(long msec) {
    if (isPlayerReady()) {
      player.seekTo(msec);
    }
  }

  /**
   * Get current cursor
   *
   * @return millisecond
   */
  public long getCurrentPosition() {
    if (isPlayerReady()) {
      return player.getCurrentPosition();
    }
    return 0;
  }

  /**
   * Get total duration
   *
   * @return millisecond
   */
  public long getDuration() {
    if (isPlayerReady()) {
      return player.getDuration();
    }
    return 0;
  }

  /**
   * Is player ready
   */
  private boolean isPlayerReady() {
    // Both checks matter: player is null after release, and ready stays false until onPlayReady.
    return player != null && ready;
  }

  /**
   * Set volume
   *
   * @param volume
   */
  public void setVolume(float volume) {
    if (player != null) {
      player.setVolume(volume);
    }
  }

  @Override
  public void onPlayReady(int videoWidth, int videoHeight) {
    // ready is set first because getDuration below returns 0 unless the player is ready.
    ready = true;
    this.videoWidth = videoWidth;
    this.videoHeight = videoHeight;
    // Set videoSize after videoWidth and videoHeight assigned
    if (renderController != null) {
      AppLog.debug("setVideoSize when onPlayReady" + this.videoWidth + "<->"
          + this.videoHeight);
      renderController.setFrameSize(this.videoWidth, this.videoHeight);
    }
    // Counting down wakes a thread waiting in setSurface; by this point the renderer already has
    // the frame size.
    if (readyLatch != null && readyLatch.getCount() > 0) {
      AppLog.debug("countdown when onPlayReady :" + readyLatch.getCount());
      readyLatch.countDown();
    }
    if (listener != null) {
      listener.onPrepared(getDuration(), videoWidth, videoHeight);
    }
  }

  @Override
  public void onPlayerProgress(InputVideoPlayer player) {
    if (listener != null) {
      // Reports the position from this controller's own player rather than the argument, and
      // reports 0 if the player is not ready.
      listener.onProgress(getCurrentPosition());
    }
  }

  /**
   * Release player
   */
  public void release() {
    // Clearing ready first turns start, seekTo and the other gated calls into no-ops once the
    // player is gone.
    ready = false;
    player.release();
    player = null;
    if (renderController != null) {
      renderController.requestRender();
    }
    // Dropping the latch keeps a later setSurface from waiting on this one.
    readyLatch = null;
  }

  /**
   * Passes 1 to whichever target is active: the renderer's orientation in renderer mode, or the
   * player's render mode otherwise.
   */
  public void setRenderMode() {
    if (useSurfaceRender) {
      if (renderController != null) {
        renderController.setOrientation(1);
      }
    } else {
      player.setRenderMode(1);
    }
  }

  public int getVideoWidth() {
    return videoWidth;
  }

  public int getVideoHeight() {
    return videoHeight;
  }

  /**
   * Takes effect only in renderer mode; without a renderer the callback is ignored.
   */
  public void setFrameListener(FrameCallback callback) {
    if (renderController != null) {
      renderController.setFrameListener(callback);
    }
  }

  public void onSurfaceChanged(int surfaceWidth, int surfaceHeight) {
  }

  /**
   * Worked cases: width 1280 with height 720 returns without creating a latch; width 1280 with
   * height 0 reuses a latch whose count is still 1, or else creates one.
   */
  private void createReadyLatch() {
    // Without a known width a new latch is always created
    if (videoWidth != 0) {
      if (videoHeight != 0) {
        return;
      }
      if (readyLatch != null && readyLatch.getCount() != 0) {
        return;
      }
    }
    AppLog.debug("create CountDownLatch");
    readyLatch = new CountDownLatch(1);
  }

  public interface PlaybackListener {

    void onPrepared(long duration, int videoWidth, int videoHeight);

    void onProgress(long current);
  }

}
