/*
 * Controls playback of the item selected in PlayDataManager through a bound player service.
 * startPlayService binds, and onServiceConnected stores the binder and registers this object as
 * the player's listener. From then on play, switchToNext, skipRecording and skipToRecordingAt each
 * lead to stopWithReason, which reports the item being left, followed by playing the current item,
 * which snapshots the queue and current recording. Those two fields, together with the seek and
 * played-time counters, are the state shared by the play, stop and statistics paths; calls that
 * drive the player check the binder first and do nothing without it. Bus events for ad muting and
 * removed recordings are subscribed once, in the private constructor.
 */
package com.lorrenia.quasato.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.api.ErrorReporter;
import com.lorrenia.quasato.bean.RecordingAvailable;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.config.PlayHistoryStore;
import com.lorrenia.quasato.config.recording.RecordingIdEvent;
import com.lorrenia.quasato.general.event.AdMuteEvent;
import com.lorrenia.quasato.growth.purse.RewardTaskManager;
import com.lorrenia.quasato.player.PlayerControl.PlayerListener;
import com.lorrenia.quasato.player.analytics.PlayReporter;
import com.lorrenia.quasato.player.analytics.PlaylistStatTracker;
import com.lorrenia.quasato.player.event.PlayAlbum;
import com.lorrenia.quasato.player.event.PlayBundle;
import com.lorrenia.quasato.player.event.PlayEpisode;
import com.lorrenia.quasato.player.event.PlayGroup;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.player.media.PlayerSettings;
import com.lorrenia.quasato.player.media.PlayerSettingsKt;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that binds to QuasaToPlayerService, drives playback through its binder, and fans
 * player callbacks out to the default listener, the play reporter and weakly held listeners.
 */
public final class QuasaToPlayerController implements ServiceConnection, PlayerControl.PlayerListener {

    /**
     * Passed to stopWithReason, the reporter and PlayDataManager's move methods; within this class
     * only USER_STOP changes behaviour, by resetting the play position to -1.
     */
    public enum PlayStopReason {
        USER_STOP,
        ERROR,
        SWITCH,
        SCROLL_SWITCH,
        AUTO,
        PLAY_LIST_END
    }

    /**
     * Receives each player callback before the reporter and the registered listeners.
     */
    private PlayerControl.PlayerListener defaultListener = new PlayerStateListener();
    private PlayReporter playStatistics = new PlayReporter();
    private PlayerItem currentRecording = null;
    private PlayerSettings currentQueue = null;
    private QuasaToPlayerService.PlayerBinder serviceBinder;
    private ApiClient apiClient = QuasaToApplication.getAppComponent().getApiService();
    /**
     * Milliseconds counted toward the played time of the current item; resetSeekState sets it back
     * to -1, and any value of 0 or below makes calculatePlayedTime add time even while a seek is
     * in progress.
     */
    private long accumulatedPlayTime = -1;
    private boolean seeking = false;
    /**
     * Player position at which the current counting span began; startSeek and stopSeek move it, so
     * that the seek jump itself is not counted.
     */
    private long seekStartPosition;
    /**
     * Weak references, so registering does not keep a listener alive; entries whose referent was
     * collected stay until removeListener prunes them.
     */
    private final List<WeakReference<PlayerControl.PlayerListener>> listeners = new ArrayList<>();
    /**
     * Run once on the next service connection, then cleared.
     */
    private Runnable onConnectedAction;
    private AudioFocusHandler audioFocusHandler = new AudioFocusHandler();
    /**
     * Kept so onServiceConnected can attach the most recent surface or texture view when the
     * binding completes after they were set.
     */
    private WeakReference<Surface> surfaceRef;
    private WeakReference<TextureView> textureViewRef;
    private PlayErrorCallback errorHandler = null;

    private static volatile QuasaToPlayerController instance;

    private QuasaToPlayerController() {
        subscribeEvents();
    }

    public static synchronized QuasaToPlayerController getInstance() {
        if (instance == null) {
            synchronized (QuasaToPlayerController.class) {
                if (instance == null) {
                    instance = new QuasaToPlayerController();
                }
            }
        }

        return instance;
    }

    private void subscribeEvents() {
        CacheManager.getInstance().observe(AdMuteEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onPlayStateEvent);
        CacheManager.getInstance().observe(RecordingIdEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onRecordingIdEvent);
    }

    /**
     * Position 0 is ignored, which matters because play itself emits AdMuteEvent(0); 4 pauses, and
     * any other value stops the whole service.
     */
    private void onPlayStateEvent(AdMuteEvent event) throws Exception {
        if (event.position == 4) {
            pause();
        } else if (event.position != 0) {
            stopPlayService();
        }
    }

    /**
     * If the removed recording is the one playing, move on when another item remains, otherwise
     * stop. The removed recording is taken out of the play data whether or not it is the one
     * playing.
     */
    private void onRecordingIdEvent(RecordingIdEvent event) throws Exception {
        // The current item is removed only after the switch or stop, so those run while the item
        // is still in the list.
        PlayerItem currentItem = PlayDataManager.INSTANCE.getCurrentItem();
        if (currentItem != null) {
            if (currentItem.getRecordingId().equals(event.getRecordingId())) {
                if (PlayDataManager.INSTANCE.getDataSize() > 1) {
                    switchToNext(PlayStopReason.SWITCH);
                } else {
                    stopPlayService();
                }
                PlayDataManager.INSTANCE.removeMedia(currentItem);
                return;
            }
        }
        // Iterates over a copy because removeMedia changes the list; only the first item with a
        // matching id is removed.
        for (PlayerItem item : new ArrayList<>(PlayDataManager.INSTANCE.getDataList())) {
            if (item.getRecordingId().equals(event.getRecordingId())) {
                PlayDataManager.INSTANCE.removeMedia(item);
                break;
            }
        }
    }

    void startPlayService(Context ctx, boolean killable) {
        // Does nothing once bound; the connection arrives later, in onServiceConnected, not before
        // this returns.
        if (serviceBinder == null) {
            LogUtils.error("player", "player controller startupPlayService!");
            // Uses the application context so the binding is not tied to the lifetime of the
            // caller's activity.
            Context context = ctx.getApplicationContext();
            Intent intent = new Intent(context, QuasaToPlayerService.class);
            intent.putExtra("start_foreground", killable);

            try {
                // killable is both the start_foreground extra and, on Android O and later, the
                // switch to startForegroundService; because the service is started as well as
                // bound, unbinding alone does not end it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && killable) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (Exception ex) {
                CrashReport.postCatchedException(ex);
            }
        }
    }

    public void addListener(PlayerControl.PlayerListener l) {
        // Duplicates are not checked, so the same listener can be registered more than once,
        // including through play.
        listeners.add(new WeakReference<>(l));
    }

    public void removeListener(PlayerControl.PlayerListener l) {
        // Walks the whole list, removing every entry for l and every entry whose referent was
        // collected, so duplicate registrations are all removed.
        ListIterator<WeakReference<PlayerControl.PlayerListener>> iterator = listeners.listIterator();

        while (iterator.hasNext()) {
            WeakReference<PlayerControl.PlayerListener> next = iterator.next();
            if (next != null) {
                if (next.get() == null) {
                    iterator.remove();
                } else if (next.get() == l) {
                    next.clear();
                    iterator.remove();
                }
            }
        }
    }

    public void setSurface2(Surface surface) {
        LogUtils.debug("setSurface() : " + surface);
        // The old reference is cleared and replaced; the player gets the surface now if bound,
        // otherwise onServiceConnected attaches it later.
        if (surfaceRef != null) {
            surfaceRef.clear();
        }
        surfaceRef = new WeakReference<>(surface);

        PlayerControl playerControl = getPlayer();
        if (playerControl != null) {
            playerControl.setSurface(surface);
        }
    }

    public void setTextureView2(TextureView textureView) {
        LogUtils.debug("setTextureView() : " + textureView);
        if (textureViewRef != null) {
            textureViewRef.clear();
        }
        textureViewRef = new WeakReference<>(textureView);

        PlayerControl playerControl = getPlayer();
        if (playerControl != null) {
            playerControl.setTextureView(textureView);
        }
    }

    /**
     * Drops the stored texture view so a later connection does not reattach it, then hands the
     * given view to the player's attachTextureView.
     */
    public void clearTextureView(TextureView textureView) {
        LogUtils.debug("setTextureView() : " + textureView);
        if (textureViewRef != null) {
            textureViewRef.clear();
        }

        PlayerControl playerControl = getPlayer();
        if (playerControl != null) {
            playerControl.attachTextureView(textureView);
        }
    }

    public Surface getSurface() {
        return surfaceRef != null ? surfaceRef.get() : null;
    }

    public boolean releaseSurface(Surface surface) {
        Surface wrapper = getSurface();
        // Acts only for the surface currently stored: it is passed to attachSurface, and true is
        // returned even when no player is bound. The stored reference is kept.
        if (surface != null && surface == wrapper) {
            if (getPlayer() != null) {
                getPlayer().attachSurface(surface);
            }
            return true;
        }

        return false;
    }

    public void switchSong() {
        // Plays whatever PlayDataManager now marks as current, with SWITCH as the stop reason for
        // the item being left.
        play(null, PlayStopReason.SWITCH);
    }

    private void requestAudioFocus() {
        DeviceUtils3.requestAudioFocus(audioFocusHandler);
    }

    private void abandonAudioFocus() {
        DeviceUtils3.abandonAudioFocus(audioFocusHandler);
    }

    public void play(PlayerControl.PlayerListener l, PlayStopReason reason) {
        play(l, reason, false);
    }

    public void play(PlayerControl.PlayerListener l, PlayStopReason stopReason, boolean seekToStartPos) {
        if (serviceBinder == null) {
            return;
        }

        PlayerControl player = getPlayer();
        if (player == null) {
            return;
        }

        PlayerItem nextItem = PlayDataManager.INSTANCE.getCurrentItem();
        // With nothing to play, test mode fails loudly; otherwise the call returns without doing
        // anything.
        if (PlayDataManager.INSTANCE.getCurrentItem() == null) {
            if (CommonUtils.isTestMode()) {
                throw new IllegalArgumentException("trying to play a null recording!!!!");
            } else {
                return;
            }
        }

        if (l != null) {
            // Added without de-duplication; removeListener removes every copy.
            listeners.add(new WeakReference<>(l));
        }

        // Emits 0, which onPlayStateEvent ignores, so other observers are notified without this
        // controller stopping itself.
        CacheManager.getInstance().emit(new AdMuteEvent(0));
        // Re-requesting the item that is already loaded does not restart it. It only resumes when
        // the player is not already running.
        if (PlayerHelper.isSameItem(currentRecording, nextItem) && player.isStateReady()) {
            if (!player.isPlaybackActive()) {
                pausePlayer();
            }

            return;
        }

        try {
            // Computed before stopWithReason clears currentRecording, because the same-item test
            // needs the old value. The seek happens only when requested, when the item has a
            // soundStartTime above 0, and when it differs from the loaded item.
            boolean isSeekSoundStart = seekToStartPos &&
                    nextItem.getRecordings() != null &&
                    nextItem.getRecordings().recording != null &&
                    nextItem.getRecordings().recording.soundStartTime > 0 &&
                    !PlayerHelper.isSameItem(currentRecording, nextItem);

            // Stopping first reports the item being left before notifyPlayStart reports the new
            // one; stopWithReason also nulls currentRecording and currentQueue, which are set
            // again just below.
            stopWithReason(stopReason);
            notifyPlayStart(nextItem, stopReason);

            currentRecording = nextItem;
            currentQueue = PlayerSettingsKt.copyToNew(PlayDataManager.INSTANCE);

            // currentRecording is set before this call because the branch below writes its index.
            serviceBinder.playCurrent();

            if (isSeekSoundStart) {
                // For example, soundStartTime 12 sets the index to 12 and seeks to 12 * 1000 =
                // 12000.
                currentRecording.setIndex(nextItem.getRecordings().recording.soundStartTime);
                seekToPosition(true, nextItem.getRecordings().recording.soundStartTime * 1000);
            } else {
                currentRecording.setIndex(0);
            }

            try {
                // The two-second delay runs on RxJava's scheduler, so checkRecordingAvailable
                // reads currentRecording as it is when the delay ends, which may be a later item.
                if (currentRecording.getSourceType() == PlayerItem.ItemType.ONLINE) {
                    // re-check availability of online recordings after a short delay
                    io.reactivex.Observable.just("")
                            .delay(2L, TimeUnit.SECONDS)
                            .subscribe(value -> this.checkRecordingAvailable(value));
                }
            } catch (Exception e) {
                LogUtils.verbose(e.getLocalizedMessage());
            }

            // Skipped if anything above throws, because the outer catch swallows the exception.
            requestAudioFocus();
        } catch (Exception e) {
            // failures while switching the played item are ignored
        }
    }

    private void checkRecordingAvailable(String value) throws Exception {
        // Does nothing when no recording is current once the delay ends.
        if (currentRecording != null) {
            apiClient.getRecordingAvailable(currentRecording.getRecordingId())
                     .subscribe(new ApiObserver<RecordingAvailable>() {
                         @Override
                         public void onSuccess(RecordingAvailable availableBean) {
                             handleRecordingAvailable(availableBean);
                         }

                         @Override
                         public void showError(int code, String message) {

                         }

                         void handleRecordingAvailable(RecordingAvailable recordingAvailable) {
                             // A valid recording needs no action.
                             if (recordingAvailable.valid) return;

                             ErrorReporter.getInstance().report("108001001");
                             PlayerItem currentItem = PlayDataManager.INSTANCE.getCurrentItem();
                             // Compared with PlayDataManager's current item, ignoring case, so a
                             // reply that arrives after the user moved on does not act on the
                             // newer item.
                             if (currentItem != null &&
                                 recordingAvailable.recordingId.equalsIgnoreCase(currentItem.getRecordingId())) {
                                 // 如果当前正在播放的录音不可用
                                 if (errorHandler != null) {
                                     // A registered PlayErrorCallback replaces the default
                                     // handling entirely; otherwise the controller tries the next
                                     // item, and only if switchToNext returns false does it reset
                                     // playback and show a toast.
                                     errorHandler.onError();
                                 } else if (!switchToNext(PlayStopReason.SWITCH)) {
                                     resetPlayback();
                                     ToastUtils.showToast(R.string.recording_unavailable_toast);
                                 }
                             }
                         }

                         @Override
                         public void onFinish() {

                         }

                         @Override
                         public void onDestroy2() {

                         }
                     });
        }
    }

    private void notifyPlayStart(PlayerItem item, PlayStopReason reason) {
        // Reports the switch to the reporter, then posts a PlayGroup for the new item.
        playStatistics.reportSwitch(item, reason);

        PlayGroup playGroup = new PlayGroup(item);
        PlayerHelper.postEvent(playGroup);
    }

    public void stopWithReason(PlayStopReason reason) {
        // Does nothing while unbound or before play has taken a queue snapshot, so a second stop
        // in a row reports nothing.
        if (serviceBinder != null && currentQueue != null) {
            // Played and total seconds are read before stopPlayback, while the player still holds
            // the item being left.
            int playedTime = getPlayedSeconds();
            int duration = (int) CommonUtils.millisToSeconds(getDuration());

            serviceBinder.stopPlayback();

            PlayAlbum playAlbum = new PlayAlbum(currentQueue, currentRecording, playedTime, duration, reason);
            notifyPlayEnd(currentRecording, playAlbum);

            // Resets the counters so the next item starts from -1 and position 0.
            resetSeekState();

            currentRecording = null;
            currentQueue = null;
        }

        // USER_STOP resets the play position to -1 even when nothing was playing.
        if (reason == PlayStopReason.USER_STOP) {
            PlayDataManager.INSTANCE.setPlayPosition(-1);
        }
    }

    private void notifyPlayEnd(PlayerItem item, PlayAlbum playAlbumEvent) {
        // Without an item, nothing is reported, saved or posted.
        if (item == null) {
            return;
        }
        if (playStatistics != null) {
            playStatistics.reportFinish(item, playAlbumEvent);
        }

        // The same position value feeds the milestone check, the play history and the reward
        // listen record, and then the event is posted on the bus.
        int doneMilliSec = playAlbumEvent.getPosition();
        RewardTaskManager.INSTANCE.checkListenMilestone(item.getSmId(), doneMilliSec);

        PlayHistoryStore.instance.saveRecordingHistory(item.getSmId(), doneMilliSec);
        RewardTaskManager.INSTANCE.saveListenRecording(item.getSmId(), doneMilliSec);

        PlayerHelper.postEvent(playAlbumEvent);
    }

    /**
     * The player's isPlaybackActive() means "playing, or buffering while set to play", so isPaused is
     * "prepared but not playing".
     */
    public boolean isPlaybackActive() {
        return getPlayer() != null &&
               getPlayer().isPlaybackActive();
    }

    public boolean isPaused() {
        // True when prepared but not active; false while unbound.
        return isPlayerActive() && !isPlaybackActive();
    }

    public boolean isDurationUnknown() {
        return isPlayerActive() && getPlayer().getPlaybackState() == -1;
    }

    public boolean isPlayerActive() {
        return getPlayer() != null && getPlayer().isPrepared();
    }

    public boolean isBuffering() {
        return isPlayerActive() && getPlayer().getPlaybackState() == 2;
    }

    public boolean switchToNext(PlayStopReason reason) {
        if (serviceBinder == null) {
            return false;
        }

        PlayerItem playerItem;
        // Keeps advancing past items with no media URL, but only while some item is flagged and
        // playable items remain; if no item is flagged, the first result is kept as is, even
        // without a URL.
        do {
            playerItem = PlayDataManager.INSTANCE.moveToNext(reason);
        } while ((playerItem == null || !playerItem.hasMediaUrl())
                && PlayDataManager.INSTANCE.isAnyItemFlagged()
                && PlayDataManager.INSTANCE.hasPlayableItems());

        // Any pending trend log is rebuilt with the new item's rInfo, keeping its source, index,
        // grade, topic and push id.
        TweetTrendLogBean trendLog = PlayDataManager.INSTANCE.takeTrendLog();
        if (trendLog != null && playerItem != null && playerItem.getRecordings() != null) {
            TweetTrendLogBean log = new TweetTrendLogBean(trendLog.getData_source(),
                                              trendLog.index,
                                              trendLog.data_grade,
                                              playerItem.getRecordings().rInfo,
                                              trendLog.topicId,
                                              trendLog.pushId);
            PlayDataManager.INSTANCE.setPendingTrendLog(log);
        }

        // The old item is stopped whether or not a next item was found, so a false return still
        // leaves playback stopped.
        stopWithReason(reason);

        if (playerItem != null) {
            play(null, reason);
            return true;
        }

        return false;
    }

    public boolean skipToRecordingAt(int position) {
        if (serviceBinder == null) {
            return false;
        }

        PlayerItem item = PlayDataManager.INSTANCE.getItemAt(position);
        // A null item returns false and leaves the current playback untouched.
        if (item == null) {
            return false;
        } else {

            TweetTrendLogBean trendLog = PlayDataManager.INSTANCE.takeTrendLog();
            if (trendLog != null && item.getRecordings() != null) {
                TweetTrendLogBean log = new TweetTrendLogBean(trendLog.getData_source(),
                                                  trendLog.index,
                                                  trendLog.data_grade,
                                                  item.getRecordings().rInfo,
                                                  trendLog.topicId,
                                                  trendLog.pushId);
                PlayDataManager.INSTANCE.setPendingTrendLog(log);
            }

            // switchSong goes through play, which itself stops the old item with SWITCH.
            PlayDataManager.INSTANCE.setDataPosition(position);
            switchSong();

            return true;
        }
    }

    public void stopAndSwitch(PlayStopReason reason) {
        if (serviceBinder != null) {
            // Stopping first clears currentRecording, so play does not treat the same item as
            // already loaded and restarts it.
            stopWithReason(reason);
            switchSong();
        }
    }

    /**
     * Same as switchToNext, but advances by the repeat mode. Its loop ends when no playable items
     * remain.
     */
    public void skipRecording(PlayStopReason reason) {
        if (serviceBinder == null) {
            return;
        }

        PlayerItem nextItem;
        do {
            // Uses moveToPrevious with the same skipping rule as switchToNext; unlike
            // switchToNext, it returns nothing.
            nextItem = PlayDataManager.INSTANCE.moveToPrevious(reason);
        } while ((nextItem == null || !nextItem.hasMediaUrl())
                && PlayDataManager.INSTANCE.isAnyItemFlagged()
                && PlayDataManager.INSTANCE.hasPlayableItems());
        TweetTrendLogBean trendLog = PlayDataManager.INSTANCE.takeTrendLog();
        if (trendLog != null && nextItem != null && nextItem.getRecordings() != null) {
            TweetTrendLogBean log = new TweetTrendLogBean(trendLog.getData_source(),
                                              trendLog.index,
                                              trendLog.data_grade,
                                              nextItem.getRecordings().rInfo,
                                              trendLog.topicId,
                                              trendLog.pushId);
            PlayDataManager.INSTANCE.setPendingTrendLog(log);
        }

        stopWithReason(reason);

        if (nextItem != null) {
            play(null, reason);
        }
    }

    public void onPlaybackToggled() {
        if (serviceBinder != null) {
            // A player that is not prepared starts the current item, a paused one goes through
            // pausePlayer, and an active one is left as is; the queue snapshot is refreshed in
            // every bound case.
            if (!isPlayerActive()) {
                switchSong();
            } else if (isPaused()) {
                pausePlayer();
            }
            currentQueue = PlayerSettingsKt.copyToNew(PlayDataManager.INSTANCE);
        }
    }

    private void pausePlayer() {
        // Reached from play, resume and onPlaybackToggled; it calls the binder's pausePlayback and
        // requests audio focus again.
        serviceBinder.pausePlayback();
        requestAudioFocus();
    }

    public void resume() {
        if (serviceBinder != null && isPlayerActive()) {
            pausePlayer();
        }
    }

    public void pause() {
        pauseInternal(true);
    }

    public void pauseInternal(boolean update) {
        if (serviceBinder != null && isPlayerActive()) {
            // Calls the binder's resumePlayback while the player is prepared; pause routes here.
            serviceBinder.resumePlayback();
        }
    }

    public long getCurrentPosition() {
        return getPlayer() != null ? getPlayer().getPosition() : 0;
    }

    public long getDuration() {
        return getPlayer() == null ? 0 : getPlayer().getDuration();
    }

    public void seekByPercent(boolean update, int percent) {
        if (getPlayer() != null) {
            PlayerControl player = getPlayer();
            if (update) {
                // Multiplies before dividing so the integer result keeps precision: a duration of
                // 200000 at 25 percent seeks to 200000 * 25 / 100 = 50000. Nothing happens unless
                // update is true.
                player.seekTo(player.getDuration() * percent / 100);
            }
        }
    }

    public void seekToPosition(boolean fromUser, int position) {
        if (getPlayer() != null) {
            PlayerControl player = getPlayer();
            if (fromUser) {
                // Seeks only when fromUser is true; play's sound-start seek passes true.
                player.seekTo(position);
            }
        }
    }

    public PlayerControl getPlayer() {
        // Null while unbound, which the state queries above treat as not prepared and not active.
        return serviceBinder != null ? serviceBinder.getPlayer() : null;
    }

    private void resetPlayback() {
        // USER_STOP also resets the play position to -1; the player is then released, and
        // PlayBundle and PlayEpisode are posted.
        stopWithReason(PlayStopReason.USER_STOP);
        if (getPlayer() != null) {
            getPlayer().release();
        }

        PlayerHelper.postEvent(new PlayBundle());
        CacheManager.getInstance().emit(new PlayBundle());
        PlayerHelper.postEvent(new PlayEpisode());
        PlayDataManager.INSTANCE.resetTrendLog();
    }

    public void unbindPlayService(Context context) {
        context.unbindService(this);
    }

    public QuasaToPlayerService getService() {
        return serviceBinder != null ? serviceBinder.getService() : null;
    }

    public void stopPlayService() {
        try {
            LogUtils.error("player", "player controller stopPlayService!");
            // Resets playback before unbinding; the binder is nulled here because
            // onServiceDisconnected is not called for an unbind the app requests itself.
            resetPlayback();
            if (serviceBinder != null) {
                unbindPlayService(CommonUtils.getContext());
                serviceBinder.getService().stopSelf();
                serviceBinder = null;
            } else {
                // Without a binder the service may still be running, so it is stopped by intent.
                if (CommonUtils.getContext() != null) {
                    Context context = CommonUtils.getContext();
                    context.stopService(new Intent(context, QuasaToPlayerService.class));
                    LogUtils.error("player", "player controller stop service when binder is null!");
                }
            }
            // Pairs with PlaylistStatTracker.start in onServiceConnected, and gives up audio
            // focus; any exception is logged, not thrown.
            PlaylistStatTracker.getInstance().unsubscribeEvents();
            abandonAudioFocus();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("player", "player controller Exception! " + e.getMessage());
        }
    }

    public boolean isServiceReady() {
        return serviceBinder != null && getPlayer() != null;
    }

    public boolean isPlaying() {
        // Based on isStateReady rather than isPlaybackActive.
        return isServiceReady() && getPlayer() != null && getPlayer().isStateReady();
    }

    public void stopSeek() {
        seeking = false;
        // Restarts counting from the position after the seek. Example: after playing to 10000,
        // startSeek banks that time, the user jumps to 60000, stopSeek sets the start to 60000,
        // and at 70000 only 10000 more is added.
        seekStartPosition = getCurrentPosition();
        LogUtils.verbose("statistic", "total time stopSeek " + seekStartPosition / 1000);
    }

    public void startSeek() {
        seeking = true;
        // Banks the time played up to the seek before the seeking flag suspends counting.
        LogUtils.verbose("statistic", "total time startSeek " + calculatePlayedTime(true));
    }

    public String getCurrentRecordingId() {
        // Requires a current recording, since stopWithReason leaves currentRecording null; returns
        // the item's smId.
        return currentRecording.getSmId();
    }

    public int getPlayedSeconds() {
        return calculatePlayedTime(false);
    }

    private int calculatePlayedTime(boolean endAccumulation) {
        // Adds the span since seekStartPosition unless a seek is in progress and some time is
        // already banked; endAccumulation forces the add.
        if (endAccumulation || !seeking || accumulatedPlayTime <= 0) {
            long currentPosition = getCurrentPosition();
            accumulatedPlayTime += (currentPosition - seekStartPosition);
            seekStartPosition = currentPosition;
        }

        // Caps the total at 36,000,000 ms, which is ten hours.
        if (accumulatedPlayTime > (3600 * 10 * 1000)) {
            accumulatedPlayTime = (3600 * 10 * 1000);
        }

        return (int) CommonUtils.millisToSeconds(accumulatedPlayTime);
    }

    private void resetSeekState() {
        seekStartPosition = 0;
        accumulatedPlayTime = -1;
    }

    public void setOnConnectedAction(Runnable action) {
        onConnectedAction = action;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            serviceBinder = (QuasaToPlayerService.PlayerBinder) service;
            if (getPlayer() == null && CommonUtils.isTestMode()) {
                throw new IllegalStateException("Player should be ready now!!!");
            }
            if (getPlayer() != null) {
                // Registering this controller routes player callbacks into the fan-out methods
                // below.
                getPlayer().addListener(QuasaToPlayerController.this);
                // A valid surface takes priority over an available texture view, restoring
                // whichever was set before the binding completed.
                Surface surface = surfaceRef != null ? surfaceRef.get() : null;
                if (surface != null && surface.isValid()) {
                    getPlayer().setSurface(surface);
                } else {
                    TextureView textureView = textureViewRef != null ? textureViewRef.get() : null;
                    if (textureView != null && textureView.isAvailable()) {
                        getPlayer().setTextureView(textureView);
                    }
                }
            }

            PlaylistStatTracker.getInstance().start();

            // The pending action runs once, after the player is set up, and is then cleared.
            if (onConnectedAction != null) {
                onConnectedAction.run();
                onConnectedAction = null;
            }
        } catch (Throwable e) {
            // Any throwable is reported and swallowed, so a failure after the cast leaves
            // serviceBinder set.
            LogUtils.error("player", "player controller: service onServiceConnected exception:" + e.getMessage());
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the binder is cleared; currentRecording and currentQueue keep their values.
        serviceBinder = null;
        LogUtils.error("player", "player controller: service disconnected!");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The order is default listener, then reporter, then each live weak listener; collected
        // entries are skipped here, not removed.
        defaultListener.onPlayerStateChanged(playWhenReady, playbackState);
        playStatistics.onPlayerStateChanged(playWhenReady, playbackState);

        synchronized (listeners) {
            for (WeakReference<PlayerControl.PlayerListener> reference : listeners) {
                PlayerListener listener = reference.get();
                if (listener != null) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        }
    }

    @Override
    public void onError(Exception e) {
        defaultListener.onError(e);
        playStatistics.onError(e);

        synchronized (listeners) {
            for (WeakReference<PlayerControl.PlayerListener> reference : listeners) {
                PlayerListener listener = reference.get();
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width,
                                   int height,
                                   int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        defaultListener.onVideoSizeChanged(width,
                                           height,
                                           unappliedRotationDegrees,
                                           pixelWidthHeightRatio);
        playStatistics.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);

        synchronized (listeners) {
            for (WeakReference<PlayerControl.PlayerListener> reference : listeners) {
                PlayerListener listener = reference.get();
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
                }
            }
        }
    }

    public interface PlayErrorCallback {
        void onError();
    }

    public void setErrorCallback(PlayErrorCallback callback) {
        // Replaces the default unavailable-recording handling in checkRecordingAvailable; passing
        // null restores it.
        errorHandler = callback;
    }

    public void playNextSong() {
        // Plays PlayDataManager's current item with SWITCH, seeking to its sound start time when
        // it has one.
        play(null, PlayStopReason.SWITCH, true);
    }
}
