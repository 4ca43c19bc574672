/*
 * Keeps listening statistics for a server playlist by subscribing to two event streams from
 * CacheManager. Section events decide which playlist is tracked, and album events add each played
 * position to its running duration. The tracked id, title and duration are shared state in the
 * singleton. A report goes out when the playlist ends or the player moves to another source, and
 * the state is then reset. Every section event also saves non-local recordings to the recent-play
 * database, and nothing is counted until start() has subscribed.
 */
package com.lorrenia.quasato.player.analytics;

import android.text.TextUtils;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.event.PlayAlbum;
import com.lorrenia.quasato.player.event.PlaySection;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.player.media.PlayerSettings;
import com.lorrenia.quasato.playlist.db.RecentPlaylistRepository;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放实时上报
 */
public class PlaylistStatTracker {


    private static final PlaylistStatTracker instance = new PlaylistStatTracker();
    private Disposable playDurationSubscription;
    private Disposable trackChangeSubscription;
    private String playlistId;
    private String playlistTitle;
    /**
     * Holds -1 while no playlist is tracked; setPlaylist starts it at 0 so positions can be
     * summed.
     */
    private long playlistDuration = -1;

    public static PlaylistStatTracker getInstance() {
        return instance;
    }

    private void setPlaylist(PlayerSettings settings) {
        if (settings != null) {
            this.playlistId = settings.getSourceId();
            this.playlistTitle = settings.getSourceName();
            this.playlistDuration = 0;
        }
    }

    private void resetPlaylist() {
        playlistId = null;
        playlistTitle = null;
        playlistDuration = -1;
    }

    private boolean hasPlaylist() {
        return !TextUtils.isEmpty(playlistId);
    }

    /**
     * True only when a playlist is tracked, the settings are non-null and in server-playlist mode,
     * and the source id matches the tracked one.
     */
    private boolean isSamePlaylist(PlayerSettings settings) {
        return !TextUtils.isEmpty(this.playlistId) && settings != null && settings.getPlayMode() == PlayOptions.PlayType.SERVER_PLAY_LIST && TextUtils.equals(playlistId, settings.getSourceId());
    }

    private PlaylistStatTracker() {

    }

    /**
     * Unsubscribing before subscribing means calling start() again replaces the two subscriptions
     * instead of doubling every event. The reset drops any half-counted playlist without reporting
     * it.
     */
    public void start() {
        unsubscribeEvents();
        resetPlaylist();
        subscribeEvents();

    }

    private void subscribeEvents() {
        playDurationSubscription = CacheManager.getInstance().observe(PlayAlbum.class).subscribe(this::onPlaybackProgress);
        trackChangeSubscription = CacheManager.getInstance().observe(PlaySection.class).subscribe(this::onTrackChanged);
    }

    private void onPlaybackProgress(PlayAlbum album) throws Exception {
        // when is current playlist
        if (isSamePlaylist(album.getPlayer())) {
            // Example: positions 120 and 95 from two finished items give 0 + 120 + 95 = 215.
            playlistDuration = playlistDuration + (long) album.getPosition();

            // The end of the list reports the total at once instead of waiting for the next
            // section event.
            if (album.getReason() == QuasaToPlayerController.PlayStopReason.PLAY_LIST_END) {
                reportPlaylistStat();
                resetPlaylist();
            }
        }
    }

    private void onTrackChanged(PlaySection chunk) throws Exception {
        PlayerSettings settings = chunk.getPlayer();
        // Moving to another source closes out the current playlist with a report. A non-playlist
        // source clears the tracking; only a server playlist becomes the new tracked source.
        if (hasPlaylist() && !isSamePlaylist(settings)) {
            reportPlaylistStat();
            resetPlaylist();
        }
        // Runs after a possible reset in the same call, so moving straight from one server
        // playlist to another reports the first and starts tracking the second. A section from the
        // same playlist finds it already tracked and leaves the total running.
        if (!hasPlaylist() && settings != null && PlayOptions.PlayType.SERVER_PLAY_LIST == settings.getPlayMode()) {
            setPlaylist(settings);
        }
        saveRecordingToDb(chunk);
    }

    public void unsubscribeEvents() {
        try {
            // Before the first subscribeEvents call the fields are null; the resulting exception
            // is caught and logged below.
            if (!playDurationSubscription.isDisposed()) {
                playDurationSubscription.dispose();
            }
            if (!trackChangeSubscription.isDisposed()) {
                trackChangeSubscription.dispose();
            }
        } catch (Exception e) {
            LogUtils.verbose("", e.getLocalizedMessage());
        }
    }

    /**
     * Sends the duration both as a value on a counter keyed by the playlist id and as a record
     * through EventLogger.trackPlaylistPlay; nothing is sent when no playlist is tracked.
     */
    private void reportPlaylistStat() {
        if (!TextUtils.isEmpty(playlistId)) {
            AppEventTracker.getInstance(com.lorrenia.quasato.common.CommonUtils.getContext()).logEventWithValue(
                    "playlist_stat", "playlist_duration_" + playlistId, playlistDuration);
            Map<String, Object> stat = buildPlaylistParams();
            EventLogger.getInstance().trackPlaylistPlay(stat);
            LogUtils.warn("playlist stat id=" + stat.get("playlist_id") + ",duration=" + stat.get("duration"));
        }
    }


    private Map<String, Object> buildPlaylistParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("playlist_id", playlistId);
        params.put("duration", playlistDuration);
        return params;
    }


    /**
     * 将录音插入最近播放列表
     */
    private void saveRecordingToDb(PlaySection chunk) {
        // Skips local items and items without recording data; the view count falls back to 0 when
        // the nested recording is missing.
        if (chunk != null) {
            PlayerItem item = chunk.getMediaSource();
            if (item != null && item.getRecordings() != null && item.getSourceType() != PlayerItem.ItemType.LOCAL) {
                Recordings data = item.getRecordings();
                RecentPlaylistRepository.getInstance().saveRecording(
                        item.getRecordingId(),
                        item.getCoverImage(),
                        item.getSongTitle(),
                        item.getStageName(),
                        data.recording == null ? 0 : data.recording.views,
                        System.currentTimeMillis(),
                        data);
            }
        }
    }
}
