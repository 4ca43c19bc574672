/*
 * Reacts to player callbacks as the controller's default listener. State changes become bus events
 * and start or stop the reward monitoring. A finished item is followed by a next step chosen from
 * PlayDataManager's repeat mode. An error stops playback, shows a toast, reports the exception and
 * logs an analytics event. The completion handling calls back into QuasaToPlayerController, so
 * what it does depends on that controller's binder and paused state.
 */
package com.lorrenia.quasato.player;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.growth.purse.RewardTaskManager;
import com.lorrenia.quasato.player.event.PlayBundle;
import com.lorrenia.quasato.player.event.PlayChannel;
import com.lorrenia.quasato.player.event.PlaySection;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerSettingsKt;

class PlayerStateListener implements PlayerControl.PlayerListener {
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // On completion the same PlayBundle notice goes to both PlayerHelper's bus and
        // CacheManager, then the repeat mode picks what plays next, and reward monitoring is
        // stopped after that.
        if (playbackState == Player.STATE_ENDED) {
            PlayerHelper.playOrStopCurrent();
            PlayerHelper.postEvent(new PlayBundle());
            CacheManager.getInstance().emit(new PlayBundle());
            handlePlaybackCompletion();
            RewardTaskManager.INSTANCE.stopMonitorRecording();
        } else if (playbackState == Player.STATE_READY) {
            PlayerHelper.playOrStopCurrent();
            PlayerHelper.postEvent(new PlaySection(PlayerSettingsKt.copyToNew(PlayDataManager.INSTANCE),
                                                   PlayDataManager.INSTANCE.getCurrentItem()));
            RewardTaskManager.INSTANCE.startMonitorRecording();
        } else if (playbackState == Player.STATE_IDLE) {
            PlayerHelper.postEvent(new PlayBundle());
            CacheManager.getInstance().emit(new PlayBundle());
        }
    }

    @Override
    public void onError(Exception e) {
        // The controller is stopped with ERROR first, so its report for the failed item goes out
        // before the toast and the bus event.
        QuasaToPlayerController.getInstance().stopWithReason(QuasaToPlayerController.PlayStopReason.ERROR);

        // A source whose format no extractor recognised gets its own message; every other
        // exception, including a null one, gets the online-error message.
        if (e != null && e instanceof UnrecognizedInputFormatException) {
            ToastUtils.showToast(R.string.play_extractors_failed);
        } else {
            ToastUtils.showToast(R.string.play_online_error);
        }

        AppRouter.postCatchedException(e);

        PlayerHelper.postEvent(new PlayChannel());
        PlayerHelper.playOrStopCurrent();

        logPlaybackError(e);

        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("total_play", "error_play");
    }

    private void handlePlaybackCompletion() {
        // SEQUENCE and SHUFFLE behave alike here: with playable items left, the controller
        // advances unless paused; otherwise playback stops with PLAY_LIST_END. A paused player
        // with items left is not touched.
        switch (PlayDataManager.INSTANCE.getRepeatMode()) {
            case SEQUENCE:
                if (PlayDataManager.INSTANCE.hasPlayableItems()) {
                    if (!QuasaToPlayerController.getInstance().isPaused()) {
                        QuasaToPlayerController.getInstance().switchToNext(QuasaToPlayerController.PlayStopReason.AUTO);
                    }
                } else {
                    QuasaToPlayerController.getInstance().stopWithReason(QuasaToPlayerController.PlayStopReason.PLAY_LIST_END);
                }
                break;
            // stopAndSwitch clears the controller's current recording before playing again, so the
            // same item restarts instead of being treated as already loaded.
            case SINGLE_REPEAT:
                if (!QuasaToPlayerController.getInstance().isPaused()) {
                    QuasaToPlayerController.getInstance().stopAndSwitch(QuasaToPlayerController.PlayStopReason.AUTO);
                }
                break;
            case SHUFFLE:
                if (PlayDataManager.INSTANCE.hasPlayableItems()) {
                    if (!QuasaToPlayerController.getInstance().isPaused()) {
                        QuasaToPlayerController.getInstance().switchToNext(QuasaToPlayerController.PlayStopReason.AUTO);
                    }
                } else {
                    QuasaToPlayerController.getInstance().stopWithReason(QuasaToPlayerController.PlayStopReason.PLAY_LIST_END);
                }
                break;
        }
    }

    private void logPlaybackError(Exception e) {
        LogUtils.verbose("onError() : exception - " + e);
    }

    @Override
    public void onVideoSizeChanged(int width,
                                   int height,
                                   int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {

    }
}
