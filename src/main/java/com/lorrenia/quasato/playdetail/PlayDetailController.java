/*
 * Drives the play-detail screen's video view, cover image and control bar from the shared
 * QuasaToPlayerController. The constructor registers playerListener with the player and this
 * object as the control view's listener. bindPlayItem runs for each new item: it picks audio
 * (album cover and MV) or video, restarts the progress loop and requests lyrics. One Handler
 * carries two message kinds: 101 repeats every 100 ms to refresh time, progress and lyric
 * position, and 100 is a one-shot delayed check that may show the loading spinner. release
 * unregisters the listener and stops the loop, then nulls the handler so the polling methods do
 * nothing afterwards.
 */
package com.lorrenia.quasato.playdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.album.AlbumLoader;
import com.lorrenia.quasato.general.album.mv.AlbumMvController;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.recorder.LyricDownloader;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.player.PlayerControl;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.view.PlayControlView;
import com.lorrenia.quasato.view.VideoPlayView;

import java.util.HashMap;
import java.util.Map;

public class PlayDetailController implements LyricDownloader.LyricCallback, PlayControlView.PlayControlListener {

    /**
     * Captured in onStartTrackingTouch before the pause, so onStopTrackingTouch resumes only if
     * playback was running when the drag began.
     */
    private boolean wasPlayingBeforeSeek = false;
    /**
     * Position in milliseconds when the drag began; reportSeekTimeline sends it in seconds as
     * start_time.
     */
    private long seekStartTime;
    /**
     * Set and cleared by refreshProgress around the last 3 seconds of a track, and reset whenever
     * the duration reads 0.
     */
    private boolean nearEndNotified = false;


    private VideoPlayView videoView;
    private ImageView coverView;
    private PlayControlView playControlView;
    private LogRecordSource logParams;
    private AlbumMvController mvPresenter;
    private LyricDownloader lyricDownloader;

    public PlayDetailController(LogRecordSource logParams, VideoPlayView videoView, PlayControlView playControlView, AlbumMvController alvum, ImageView coverView, View playQueue) {
        this.logParams = logParams;
        this.videoView = videoView;
        this.playControlView = playControlView;
        this.mvPresenter = alvum;
        this.coverView = coverView;
        this.playControlView.addAnimatedViews(playQueue);
        this.playControlView.setPlayControlListener(this);

        QuasaToPlayerController.getInstance().addListener(playerListener);
        lyricDownloader = new LyricDownloader();
        // In test mode a missing logParams fails fast; otherwise null is tolerated and
        // reportSeekTimeline falls back to the source "other".
        if (CommonUtils.isTestMode()) {
            if (this.logParams == null) {
                throw new IllegalArgumentException("logparams must be specified!!!");
            }
        }
    }

    public void setOperateListener(PlayControlView.PlayOperateListener listener) {
        if (playControlView != null) {
            playControlView.setPlayOperateListener(listener);
        }
    }

    // 100: show loading while the player is idle or buffering; 101: progress tick every 100 ms
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    int playbackState;
                    // getPlayer() may throw, and the failure is mapped to -1, which the check
                    // below treats the same as state 2.
                    try {
                        playbackState = QuasaToPlayerController.getInstance().getPlayer().getPlaybackState();
                    } catch (Exception e) {
                        e.printStackTrace();
                        playbackState = -1;
                    }
                    // Only states -1 and 2 turn the spinner on; other states leave it as it is,
                    // because it is hidden only by setProgressPolling(false).
                    if (playbackState == -1 || playbackState == 2) {
                        playControlView.setLoading(true);
                    }
                    break;
                case 101:
                    refreshProgress();
                    // The tick reschedules itself, so the loop runs until some caller removes
                    // message 101.
                    progressHandler.sendEmptyMessageDelayed(101, 100);
                    break;
            }
        }
    };

    /**
     * Despite the name, this schedules a single loading check, not a repeating poll. Pending
     * checks are removed first, so repeated calls never stack. start=true looks at the player
     * state 100 ms later; start=false hides the spinner at once.
     */
    public void setProgressPolling(boolean start) {
        if (progressHandler != null) {
            progressHandler.removeMessages(100);
            if (start) {
                progressHandler.sendMessageDelayed(progressHandler.obtainMessage(100), 100);
            } else {
                playControlView.setLoading(false);
            }
        }
    }

    public void bindPlayItem(PlayerItem item) {
        if (item == null)
            return;
        // Runs first so the cover image and spinner match the player's current state before the
        // audio or video branch below.
        togglePlay(item);
        if (item.isAudio()) {
            loadAlbumCover(item);
            setVideoVisible(false);
        } else {
            stopMv();
            setVideoVisible(true);
        }
        playControlView.showIdleControls();
        PlayDataManager dataManager = PlayDataManager.INSTANCE;
        // Previous/next visibility comes from the playlist contents and whether the player is
        // currently active.
        playControlView.setNavigationVisible(dataManager.hasItems(), dataManager.hasPlayableItems(), QuasaToPlayerController.getInstance().isPlaybackActive());
        // startProgressUpdates removes any queued tick before posting one, so rebinding never
        // starts a second 100 ms loop.
        startProgressUpdates();
        playControlView.hideLyric();
        // The previous download is cancelled and a new one started only when the song id differs
        // from the downloader's current key; the result arrives in onLyricLoaded.
        if (!lyricDownloader.isCurrentKey(item.getSongId())) {
            lyricDownloader.cancel();
            lyricDownloader.loadLyric(item.getLyricUrl(), item.getSongId(), this);
        }
    }

    /**
     * Reloads the cover image, then mirrors the player's state. While playing, the cover fades out
     * over 1.5 s and the spinner hides. Otherwise the MV stops, the cover shows at full opacity
     * and a loading check is scheduled.
     */
    public void togglePlay(PlayerItem item) {
        if (item != null) {
            loadBlurredCover(item.getCoverImage());
        }
        LogUtils.warn("play", " play state " + QuasaToPlayerController.getInstance().isPlaying());
        if (QuasaToPlayerController.getInstance().isPlaying()) {
            fadeCover(false);
            setProgressPolling(false);
        } else {
            stopMv();
            fadeCover(true);
            setProgressPolling(true);
        }
    }

    private void stopMv() {
        if (mvPresenter != null) {
            mvPresenter.stop();
        }
    }

    private void loadAlbumCover(PlayerItem item) {
        if (mvPresenter != null) {
            // The plain cover goes in first as a placeholder, so something is visible while the
            // album request runs.
            mvPresenter.setCover(item.getCoverImage(), R.drawable.song_place_holder, true);
        }

        AlbumLoader.loadAlbumWithCallback(item.getRecordingId(), item, new AlbumLoader.AlbumLoadCallback() {
            @Override
            public void onAlbumLoadCallBack(boolean success, boolean isVip, UserAlbum model, int status, Object param) {
                handleAlbumLoaded(success, isVip, model, status, (PlayerItem) param);
            }

            public void handleAlbumLoaded(boolean success, boolean isVip, UserAlbum model, int status, PlayerItem param) {
                // The identity check against the current item drops responses that arrive after
                // the user moved to another item. The MV also needs a successful load and an album
                // with photos.
                if (param == PlayDataManager.INSTANCE.getCurrentItem() && success && model != null && model.hasPhotos() && mvPresenter != null) {
                    mvPresenter.setAlbum(model).start();
                }
            }
        });
    }

    public void fadeCover(boolean visible) {
        if (visible) {
            // The listener is cleared before cancel, so the cancelled fade's end callback cannot
            // hide a cover that is being shown again.
            coverView.animate().setListener(null).cancel();
            coverView.setAlpha(1f);
            coverView.setVisibility(View.VISIBLE);
        } else {
            // Fades to transparent over 1500 ms, then sets INVISIBLE in a runnable posted to the
            // view.
            coverView.animate().alphaBy(1f).alpha(0f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (coverView != null) {
                        coverView.post(new Runnable() {
                            @Override
                            public void run() {
                                coverView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * An empty URL does nothing and leaves the previous image in place.
     */
    public void loadBlurredCover(String cover) {
        if (!TextUtils.isEmpty(cover)) {
            GlideSdk.getRequestManager(CommonUtils.getContext()).asBitmap().load(cover)
                    .apply(RequestOptions.bitmapTransform(new RoundCornerBorderTransform(CommonUtils.getContext(), 25, 4)))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // If playback is running when the bitmap arrives, the bitmap is
                            // discarded and the cover is faded instead of updated.
                            if (QuasaToPlayerController.getInstance().isPlaying()) {
                                fadeCover(false);
                            } else {
                                coverView.setImageBitmap(resource);
                            }
                        }
                    });
        }
    }

    private void setVideoVisible(boolean visible) {
        videoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void resetProgressUi() {
        playControlView.updateProgress("00:00", "00:00", 0, QuasaToPlayerController.getInstance().isPlaybackActive());
    }

    private void startProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeMessages(101);
            progressHandler.sendEmptyMessage(101);
        }
    }

    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeMessages(101);
        }
    }

    private void refreshProgress() {
        long duration = QuasaToPlayerController.getInstance().getDuration();
        // A zero duration, for example before the player knows the track length, resets the
        // display and also keeps the percentage below from dividing by zero.
        if (duration == 0) {
            resetProgressUi();
            nearEndNotified = false;
        } else {
            long current = QuasaToPlayerController.getInstance().getCurrentPosition();
            boolean ready = QuasaToPlayerController.getInstance().isPlaybackActive();
            // The multiplication is done in long before dividing. For example, 45000 ms of 180000
            // gives 100*45000/180000 = 25.
            playControlView.updateProgress(CommonUtils.formatDuration(current), CommonUtils.formatDuration(duration), (int) (100 * current / duration), ready);
            PlayerItem item = PlayDataManager.INSTANCE.getCurrentItem();
            if (item != null && item.getRecordings() != null) {
                // The second value shifts the position by the recording's lyric start offset.
                playControlView.setLyricProgress(current, current + item.getRecordings().getLyricStartOffsetTime());
            }
            // Fires on every tick once past 30%. At 45000 of 180000 the ratio is 0.25, so it does
            // not fire; at 60000 the ratio is about 0.33, so it does.
            if ((float) current / duration > 0.3f) {
                playControlView.notifyPlayControlAction();
            }
            // For example, duration 180000 and position 177500 leave 2500 ms, which is within the
            // 3000 ms window.
            if (duration - current <= 3000 && !nearEndNotified) {
                nearEndNotified = true;
                playControlView.showIdleControls();
            } else {
                nearEndNotified = false;
            }
        }
    }

    /**
     * The listener is removed first so no player callback reaches this object during teardown. The
     * tick loop is stopped before the handler reference is dropped.
     */
    public void release() {
        QuasaToPlayerController.getInstance().removeListener(playerListener);
        stopProgressUpdates();
        progressHandler = null;
        logParams = null;
        lyricDownloader.cancel();
        if (mvPresenter != null) {
            mvPresenter.release();
            mvPresenter = null;
        }
    }

    @Override
    public void onPrevious() {
        QuasaToPlayerController.getInstance().skipRecording(QuasaToPlayerController.PlayStopReason.SWITCH);
    }

    @Override
    public void onNext() {
        QuasaToPlayerController.getInstance().switchToNext(QuasaToPlayerController.PlayStopReason.SWITCH);
    }

    /**
     * Despite the name, this toggles playback. It starts playback and returns true when the player
     * is not active, otherwise pauses and returns false, so the result is the new playing state.
     */
    @Override
    public boolean isPlaying() {
        if (!QuasaToPlayerController.getInstance().isPlaybackActive()) {
            QuasaToPlayerController.getInstance().onPlaybackToggled();
            return true;
        }
        QuasaToPlayerController.getInstance().pause();
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Read before pause(), because pausing would make isPlaybackActive report false.
        wasPlayingBeforeSeek = QuasaToPlayerController.getInstance().isPlaybackActive();
        seekStartTime = QuasaToPlayerController.getInstance().getCurrentPosition();
        QuasaToPlayerController.getInstance().pause();
        QuasaToPlayerController.getInstance().startSeek();
    }


    public void pause() {
        QuasaToPlayerController.getInstance().pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the bar's final progress, resumes only if playback ran before the drag, ends
        // seek mode, then logs the drag.
        QuasaToPlayerController.getInstance().seekByPercent(true, seekBar.getProgress());
        if (wasPlayingBeforeSeek) {
            QuasaToPlayerController.getInstance().onPlaybackToggled();
        }
        QuasaToPlayerController.getInstance().stopSeek();
        reportSeekTimeline();
    }

    private void reportSeekTimeline() {
        // Any exception is swallowed, so logging can never interrupt the seek.
        try {
            long play_time = CommonUtils.millisToSeconds(seekStartTime);
            long drag_time = CommonUtils.millisToSeconds(QuasaToPlayerController.getInstance().getCurrentPosition());
            Map<String, Object> report = buildLogParams();
            report.put("start_time", play_time);
            report.put("end_time", drag_time);
            String source = logParams != null ? logParams.getSource() : "other";
            EventLogger.getInstance().logEvent("playdetail", "timeline", source, report);
        } catch (Exception e) {
        }
    }

    private Map<String, Object> buildLogParams() {

        Map<String, Object> report = new HashMap<>();
        // All values are read before any put, so a failure here, such as no current item, returns
        // an empty map instead of a partial one.
        try {
            String isplay = QuasaToPlayerController.getInstance().isPlaybackActive() ? "playing" : "paused";
            String recordingid = PlayerFacade.getCurrentItem().getRecordingId();
            String songid = PlayerFacade.getCurrentItem().getSongId();
            long duration = QuasaToPlayerController.getInstance().getPlayedSeconds();
            report.put("recording_id", recordingid);
            report.put("song_id", songid);
            report.put("duration", duration);
            report.put("index", PlayDataManager.INSTANCE.getCurrentIndex());
            report.put("network", NetworkUtils.getNetworkType(CommonUtils.getContext()));
            report.put("provider", NetworkUtils.getNetworkOperatorName(CommonUtils.getContext()));
            report.put("isplay", isplay);
        } catch (Exception e) {
        }
        return report;
    }

    @Override
    public void onLyricLoaded(LyricInfo info) {
        PlayerItem item = PlayDataManager.INSTANCE.getCurrentItem();
        // Drops lyrics that finish loading after the user moved to a different song.
        if (item == null || item.getSongId() == null || !item.getSongId().equals(info.songId))
            return;
        playControlView.showLyric(info);
    }

    @Override
    public void onError(int errorCode, String message) {

    }

    private PlayerControl.PlayerListener playerListener = new PlayerControl.PlayerListener() {
        @Override
        public void onError(Exception error) {
            // On a player error the cover fades out, the spinner hides and the full playback
            // controls are shown.
            fadeCover(false);
            setProgressPolling(false);
            playControlView.showPlaybackControls();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            if (videoView != null) {
                videoView.updateVideoSize(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            LogUtils.debug("player", "onStateChanged() : playWhenReady - " + playWhenReady + " , playbackState - " + playbackState);
            PlayerItem currentItem = PlayDataManager.INSTANCE.getCurrentItem();
            // Only video items fade the cover here; the audio cover is handled by togglePlay and
            // the MV.
            if (3 == playbackState && currentItem != null && currentItem.isVideo()) {
                fadeCover(false);
            }
            if (playWhenReady && currentItem != null) {
                // While playWhenReady is set, states -1 and 2 schedule a loading check and any
                // other state hides the spinner; with playWhenReady false the spinner is left
                // unchanged.
                setProgressPolling(playbackState == -1 || playbackState == 2);
            }
        }
    };
}
