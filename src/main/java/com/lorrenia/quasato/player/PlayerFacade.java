/*
 * Turns requests from other screens into playback: it loads recordings into the PlayDataManager
 * singleton, copies the PlayOptions into it, then starts the current item through
 * QuasaToPlayerController. If the player service is not connected yet, the start is stored as the
 * controller's on-connected action and the service is started, so playback begins once it binds.
 * The "Now" variants skip the queued-mode handling and the detail screen. The remaining methods
 * forward next, previous and pause to the controller and answer current-item queries.
 */
package com.lorrenia.quasato.player;

import android.content.Context;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.SmLinks;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.player.media.PlayerItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates the interaction between external components and the playback module.
 */

public class PlayerFacade {

    /**
     * Builds a play-recording deep link for url, appends page source details taken from options
     * and hands it to DeepLinkHandler instead of touching PlayDataManager.
     */
    public static void launchPlayer(Context context, String url, PlayOptions options, String pageName) {
        String s = SmLinks.playRecording(url, "", false);
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(context, IntentSourceHelper.appendPageSourceInfo(s, options));
    }

    public static void playRecording(Recordings recordings, PlayOptions options, String pageName) {
        playRecordingWithFlag(recordings, options, false, pageName);
    }

    public static void playRecordingNow(Recordings recordings, PlayOptions options, String pageName) {
        playRecordingWithFlag(recordings, options, true, pageName);
    }

    /**
     * A null recording is ignored; otherwise all stored data is cleared first and the recording is
     * played as a one-item list at position 0.
     */
    private static void playRecordingWithFlag(Recordings recordings, PlayOptions options, boolean playNow, String pageName) {
        if (recordings != null) {
            PlayDataManager.INSTANCE.clearAll();
            List<Recordings> dataList = new ArrayList<>(1);
            dataList.add(recordings);
            playListInternal(dataList, 0, options, playNow);
        }
    }

    public static void playList(List<Recordings> items, int startPos, PlayOptions options, String pageName) {
        playListInternal(items, startPos, options, false);
    }

    public static void playListNow(List<Recordings> items, int startPos, PlayOptions options, String pageName) {
        playListInternal(items, startPos, options, true);
    }

    /**
     * Always uses the immediate path, like playListNow.
     */
    public static void playPlayerItems(List<PlayerItem> items, int startPos, PlayOptions options, String pageName) {
        playItemsInternal(items, startPos, options, true);
    }

    private static void playListInternal(List<Recordings> items, int startPos, PlayOptions options, boolean playNow) {
        // Rejects null or empty lists and positions outside 0..size-1; for example, three items
        // with startPos 3 returns here without changing any stored state.
        if (items == null || items.size() <= 0 || startPos < 0 || items.size() <= startPos) {
            LogUtils.verbose("PlayerFacader play the args list is null or the position is invalid.");
            return;
        }

        Recordings recording = items.get(startPos);
        if (recording != null) {
            // The position is looked up in the freshly built media list with indexOfRecording
            // instead of reusing startPos, so it stays correct if createItems builds a list whose
            // indices differ from items.
            PlayDataManager.INSTANCE.setMedias(PlayerItemFactory.createItems(items, startPos, options));
            PlayDataManager.INSTANCE.setDataPosition(PlayDataManager.INSTANCE.indexOfRecording(recording));
            PlayDataManager.INSTANCE.setSourceName(options.getSourceName());
            PlayDataManager.INSTANCE.setSourceId(options.getSourceId());
            PlayDataManager.INSTANCE.setPlayMode(options.getPlayType());
            PlayDataManager.INSTANCE.setLoading(options.isClearQueue());
            PlayDataManager.INSTANCE.setAutoPlay(options.isShowProgress());
            PlayDataManager.INSTANCE.setPlayState(options.getStartPosition());
            PlayDataManager.INSTANCE.setTraceId(options.getPageName());
            PlayDataManager.INSTANCE.setLogRecord(options.getLogRecord());
            PlayDataManager.INSTANCE.setPendingTrendLog(options.getTrendLog());
            // The stored page name comes from the recording's duetSource, not from options or the
            // pageName argument.
            PlayDataManager.INSTANCE.setPageName(recording.duetSource);
            // Starts whatever PlayDataManager now reports as current, after all state above is
            // stored.
            startPlayback(PlayDataManager.INSTANCE.getCurrentItem(), playNow);
        } else {
            LogUtils.verbose("PlayerFacader: record is null");
        }
    }

    private static void playItemsInternal(List<PlayerItem> items, int startPos, PlayOptions options, boolean playNow) {
        if (items == null || items.size() <= 0 || startPos < 0 || items.size() <= startPos) {
            LogUtils.verbose("PlayerFacader play the args list is null or the position is invalid.");
            return;
        }

        PlayerItem playerItem = items.get(startPos);
        if (playerItem != null) {
            PlayDataManager.INSTANCE.setDataPosition(startPos);
            PlayDataManager.INSTANCE.setSourceName(options.getSourceName());
            PlayDataManager.INSTANCE.setSourceId(options.getSourceId());
            PlayDataManager.INSTANCE.setPlayMode(options.getPlayType());
            PlayDataManager.INSTANCE.setLoading(options.isClearQueue());
            PlayDataManager.INSTANCE.setAutoPlay(options.isShowProgress());
            PlayDataManager.INSTANCE.setPlayState(options.getStartPosition());
            PlayDataManager.INSTANCE.setTraceId(options.getPageName());
            PlayDataManager.INSTANCE.setLogRecord(options.getLogRecord());
            PlayDataManager.INSTANCE.setPendingTrendLog(options.getTrendLog());
            startPlayback(PlayDataManager.INSTANCE.getCurrentItem(), playNow);
        } else {
            LogUtils.verbose("PlayerFacader: record is null");
        }
    }

    /**
     * Does nothing until the player service is connected, so it never starts the service just to
     * pause.
     */
    public static void pauseIfPlaying() {
        if (!QuasaToPlayerController.getInstance().isServiceReady()) {
            return;
        }
        if (QuasaToPlayerController.getInstance().isPlaybackActive()) {
            QuasaToPlayerController.getInstance().pause();
        }
    }

    /**
     * With a connected service the item is prepared at once; otherwise preparation is registered
     * as the controller's on-connected action before the service is started, so the action is in
     * place when the connection arrives.
     */
    private static void startPlayback(final PlayerItem item, final boolean playNow) {
        if (QuasaToPlayerController.getInstance().isServiceReady()) {
            preparePlayback(item, playNow);
        } else {
            QuasaToPlayerController.getInstance().setOnConnectedAction(new Runnable() {
                @Override
                public void run() {
                    preparePlayback(item, playNow);
                }
            });
            QuasaToPlayerController.getInstance().startPlayService(CommonUtils.getContext(), true);
        }
        // The content_view analytics event is sent for every item not counted as collected,
        // including a null item, and runs whether playback started now or was deferred.
        if (!PlayerHelper.isCollected(item)) {
            AppsFlyerLib.getInstance().trackEvent(CommonUtils.getContext(), "content_view", null);
        }
    }

    /**
     * Same deferral as startPlayback, but passes false to startPlayService and sends no analytics;
     * the URIs bypass PlayDataManager and go straight to the player.
     */
    public static void playUris(final List<Uri> uris, final long position) {
        if (QuasaToPlayerController.getInstance().isServiceReady()) {
            QuasaToPlayerController.getInstance().getPlayer().playUris(uris, position);
        } else {
            QuasaToPlayerController.getInstance().setOnConnectedAction(new Runnable() {
                @Override
                public void run() {
                    QuasaToPlayerController.getInstance().getPlayer().playUris(uris, position);
                }
            });
            QuasaToPlayerController.getInstance().startPlayService(CommonUtils.getContext(), false);
        }
    }

    /**
     * Silently ignored while the service is not connected; playNext behaves the same.
     */
    public static void playPrevious() {
        if (QuasaToPlayerController.getInstance().isServiceReady()) {
            QuasaToPlayerController.getInstance().getPlayer().playPrevious();
        }
    }

    public static void playNext() {
        if (QuasaToPlayerController.getInstance().isServiceReady()) {
            QuasaToPlayerController.getInstance().getPlayer().playNext();
        }
    }

    /**
     * Runs only once the service is ready; a null item or an online item with no network stops
     * here, the latter after a no-network toast.
     */
    private static void preparePlayback(PlayerItem item, boolean playNow) {
        if (item == null) {
            return;
        }
        if (item.getSourceType() == PlayerItem.ItemType.ONLINE && !NetworkUtils.isNetworkConnected(CommonUtils.getContext())) {
            CommonUtils.showToast(CommonUtils.getContext(), ResourceUtils.getString(R.string.play_err_no_network));
            return;
        }

        // Queued mode also opens the play detail screen through playIfOnline, which checks the
        // network again; immediate mode only switches the song.
        if (!playNow) {
            // In queued mode, a recording marked to skip with a positive soundStartTime starts at
            // its sound start.
            if (item.getRecordings() != null && item.getRecordings().recording != null && item.getRecordings().recording.isSkip && item.getRecordings().recording.soundStartTime > 0) {
                QuasaToPlayerController.getInstance().play(null, QuasaToPlayerController.PlayStopReason.SWITCH, true);
            } else {
                QuasaToPlayerController.getInstance().switchSong();
            }
            PlayerHelper.playIfOnline(App.INSTANCE);
        } else {
            QuasaToPlayerController.getInstance().switchSong();
        }
    }

    /**
     * Acts only on an online current item: it switches the song if nothing is playing, sets
     * loading on and auto-play off, then opens the detail screen when online.
     */
    public static void resumeOnlinePlayback(Context context, String pageName) {
        PlayerItem currentItem = PlayDataManager.INSTANCE.getCurrentItem();
        if (currentItem != null && currentItem.getSourceType() == PlayerItem.ItemType.ONLINE) {
            if (!QuasaToPlayerController.getInstance().isPlaybackActive()) {
                QuasaToPlayerController.getInstance().switchSong();
            }
            PlayDataManager.INSTANCE.setLoading(true);
            PlayDataManager.INSTANCE.setAutoPlay(false);
            PlayerHelper.playIfOnline(context);
        }
    }

    public static PlayerItem getCurrentItem() {
        return PlayDataManager.INSTANCE.getCurrentItem();
    }

    /**
     * True only when the recording's id matches the current item while the player is active and
     * both media URLs are equal after normalizing; the inner recording must be non-null, as its
     * fields are read.
     */
    public static boolean isCurrentRecording(Recordings recordings) {
        return recordings != null
                && PlayerFacade.isCurrentItemId(recordings.recording.id)
                && getCurrentItem() != null
                && PlayerHelper.isSameNormalized(recordings.recording.media_url, getCurrentItem().getMediaUrl());
    }

    /**
     * The recording is the current item and the player is playing it (ready, as pauseIfPlaying
     * reads it).
     */
    public static boolean isPlaying(Recordings recordings) {
        return isCurrentRecording(recordings) && QuasaToPlayerController.getInstance().isPlaybackActive();
    }

    /**
     * Also requires isPlayerActive, so a matching id still gives false while the player is
     * inactive.
     */
    public static boolean isCurrentItemId(String recordId) {
        return getCurrentItem() != null
                && getCurrentItem().isSameRecording(recordId)
                && QuasaToPlayerController.getInstance().isPlayerActive();
    }

}
