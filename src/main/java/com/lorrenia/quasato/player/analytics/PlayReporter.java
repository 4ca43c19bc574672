/*
 * Turns player callbacks and controller calls into playback analytics: a switch event when a new
 * item is requested, a start event when the player first reaches the ready state for a new
 * recording, then a finish or load-time event when playback ends. lastRecordingId is the only
 * instance state; it stops repeated ready callbacks for the same recording from logging a second
 * start, and it is cleared on the ended state and in reportFinish so that replaying a recording
 * counts again. Every event carries the common map from buildTrackParams. Finishing playback also
 * adds to a per-day listening total, which is reported to the server once it reaches a configured
 * threshold.
 */
package com.lorrenia.quasato.player.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.SongFormatter;
import com.lorrenia.quasato.general.bean.tweet.CoverPlayReportBean;
import com.lorrenia.quasato.general.bean.tweet.CoverPlayResponseBean;
import com.lorrenia.quasato.ktv.network.ApiServiceHolder;
import com.lorrenia.quasato.player.PlayerControl;
import com.lorrenia.quasato.player.PlayerHelper;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.event.PlayAlbum;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.util.ForegroundTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放上报中间者
 */
public class PlayReporter implements PlayerControl.PlayerListener {

    /**
     * Recording id of the last item whose start was reported; cleared to an empty string so the
     * next ready state for any recording with a non-empty id reports again.
     */
    private String lastRecordingId;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 3: ready
        if (playbackState == 3) {
            PlayerItem item = PlayDataManager.INSTANCE.getCurrentItem();
            // Ready can be reported more than once for the same item, so comparing ids lets only
            // the first ready per recording log a start.
            if (item != null && !TextUtils.equals(item.getRecordingId(), lastRecordingId)) {
                lastRecordingId = item.getRecordingId();
                reportStart(item);
                PlayerHelper.reportView(PlayDataManager.INSTANCE.getCurrentItem(), 0L);
            }
        }

        // 4: ended
        if (playbackState == 4) {
            // Ended clears the marker, so replaying the same recording after it finishes is
            // reported as a new start.
            lastRecordingId = "";
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * The action string is handed to item.startSwitch before the switch event is logged;
     * reportStart and reportLoadTime later tag their events with item.getAction(). Any exception
     * is swallowed, so a failed report never interrupts the switch itself.
     */
    public void reportSwitch(PlayerItem item, QuasaToPlayerController.PlayStopReason type) {
        try {
            // Example: SCROLL_SWITCH gives "scroll_play", while USER_STOP and any other reason
            // without a case fall to "click_play".
            String action = getPlayAction(type);

            item.startSwitch(action);

            String page = getPageName();
            String recordingId = item.getSource();

            Map<String, Object> params = buildTrackParams(item, getPlayIndex(item), action);
            EventLogger.getInstance().logEvent(page, "switch", recordingId, params);
            LogUtils.warn("PlayerLoger", "play switch page=" + page + ", source=" + recordingId + ", params=" + params.toString());

            AppEventTracker.getInstance(com.lorrenia.quasato.common.CommonUtils.getContext()).logEvent("total_play", "switch_play");
        } catch (Exception e) {
        }
        // The flush sits outside the try, so it runs even when building or logging the event
        // threw.
        LogManager.INSTANCE.flushLogs();
    }


    /**
     * Logs the start event for an item that has just become ready. loading_time comes from
     * item.startPlay(), and network type and operator are read from the application context. A
     * loadtime event follows through reportLoadTime. Exceptions are logged at verbose level, and
     * the flush still runs.
     */
    private void reportStart(PlayerItem item) {
        try {
            Context context = CommonUtils.getContext();
            String page = getPageName();
            String recordingId = item.getSource();

            Map<String, Object> params = buildTrackParams(item, getPlayIndex(item), item.getAction());
            // Reached once per recording because onPlayerStateChanged filters out repeated ready
            // states by recording id.
            params.put("loading_time", item.startPlay());
            params.put("network", NetworkUtils.getNetworkType(context));
            params.put("provider", NetworkUtils.getNetworkOperatorName2(context));
            EventLogger.getInstance().logEvent(page, "start", recordingId, params);
            reportLoadTime(item);
            LogUtils.warn("PlayerLoger", "play start page=" + page + ", source=" + recordingId + ", params=" + params.toString());

            AppEventTracker.getInstance(com.lorrenia.quasato.common.CommonUtils.getContext()).logEvent("total_play", "start_play");
        } catch (Exception e) {
            LogUtils.verbose(e.getMessage());
        }
        LogManager.INSTANCE.flushLogs();
    }

    /**
     * Clears lastRecordingId first, even for a null item, so the next ready state reports a start
     * again. An item that is still playing gets a finish event with position, length and skip
     * count, a stop counter, an optional listen event with custom dimensions, and a contribution
     * to today's listening total. An item that is not playing only gets a loadtime event.
     */
    public void reportFinish(PlayerItem item, PlayAlbum album) {
        // 清空最后一个 recordingId 记录
        lastRecordingId = "";
        if (item != null) {
            try {
                if (item.isPlayingNow()) {
                    item.stopPlay();

                    String page = getPageName();
                    String recordingId = item.getSource();

                    String action = getFinishAction(album.getReason());

                    Map<String, Object> params = buildTrackParams(item, getPlayIndex(item), action);
                    params.put("duration", album.getPosition());
                    params.put("recording_length", album.getDuration());
                    // skip_play_time is added only for a positive index; for example, index 2 adds
                    // 2, while 0 leaves the key out.
                    if (item.getIndex() > 0) {
                        params.put("skip_play_time", item.getIndex());
                    }
                    EventLogger.getInstance().logEvent(page, "finish", recordingId, params);
                    LogUtils.warn("PlayerLoger", "play finish page=" + page + ", source=" + recordingId + ", params=" + params.toString());

                    AppEventTracker.getInstance(CommonUtils.getContext()).logEvent("total_play", "stop_play");

                    if (SongFormatter.hasDescription(item.getSong())) {
                        // custom dimension index -> value
                        Map<Integer, String> customParams = new HashMap<>(4);
                        customParams.put(3, SongFormatter.formatInfo(item.getSongTitle(), item.getArtist(), item.getSongId()));
                        customParams.put(6, item.getRecordingId());
                        customParams.put(5, SongFormatter.getMediaTypeName(item.isVideo()));
                        // Dimension 1, the subscriber label, is added only when there is a current
                        // user; dimensions 3, 5 and 6 are always set in this branch.
                        UserModel userModel = UserManager.INSTANCE.getCurrentUser();
                        if (userModel != null) {
                            customParams.put(1, SongFormatter.getSubscriberLabel(userModel.isVip));
                        }
                        AppEventTracker.getInstance(CommonUtils.getContext())
                                .logEventWithParams("Recording", "recording_listen",
                                        "Native", album.getPosition(), customParams);
                    }
                    // Adds this playback's position to today's total, which may trigger the daily
                    // server report.
                    accumulateCoverPlayDuration(album.getPosition());
                } else {
                    // A non-playing item never got to playback, so only the load-time event is
                    // logged and no finish or listening time is counted.
                    reportLoadTime(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogManager.INSTANCE.flushLogs();
    }

    /**
     * Keeps a running per-day listening total in UserPreferences and sends it to the server once
     * it reaches the threshold from AppPreferences2. The day is decided by comparing now with the
     * last listen time, which is saved at the end of every call. Example: threshold 600, stored
     * total 550 and coverDuration 80 give 630, so the report is sent. After a successful report,
     * later calls on the same day only add to the total.
     */
    private void accumulateCoverPlayDuration(int coverDuration) {
        // A new calendar day, relative to the last saved listen time, resets both the total and
        // the reported flag before this duration is added.
        if (!DateFormatUtils.isSameDay(System.currentTimeMillis(), UserPreferences.INSTANCE.getLastListenTime())) {
            UserPreferences.INSTANCE.setTodayAllListenTime(0);
            UserPreferences.INSTANCE.setTodayReportListenTime(false);
        }

        int currentDurationSum = UserPreferences.INSTANCE.getTodayAllListenTime() + coverDuration;
        UserPreferences.INSTANCE.setTodayAllListenTime(currentDurationSum);

        // Until a successful response sets the flag, each later call that is still at or above the
        // threshold sends the report again with the larger total.
        if (UserPreferences.INSTANCE.getTodayAllListenTime() >= AppPreferences2.INSTANCE.getListenCoverDuration()
                && !UserPreferences.INSTANCE.isTodayReportListenTime()) {
            CoverPlayReportBean reportBean = new CoverPlayReportBean(UserPreferences.INSTANCE.getTodayAllListenTime());

            ApiServiceHolder.INSTANCE.getApi4().reportCoverPlayDuration(reportBean).compose(RxCache.getWriteThroughTransformer())
                    .subscribe(new ApiObserver<CoverPlayResponseBean>() {
                        @Override
                        public void onDestroy2() {

                        }

                        @Override
                        public void onSuccess(CoverPlayResponseBean coverPlayResponseBean) {
                            handleCoverPlayResponse(coverPlayResponseBean);
                        }

                        public void handleCoverPlayResponse(CoverPlayResponseBean coverPlayResponseBean) {
                            // Only a response whose status is true marks today as reported; a
                            // false status or an error leaves the flag unset.
                            if (coverPlayResponseBean.status) {
                                UserPreferences.INSTANCE.setTodayReportListenTime(true);
                            }
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void showError(int errorCode, String errorMessage) {

                        }
                    });
        }
        // Saved on every call, including when no report is sent, so the next call's day comparison
        // is measured from this playback.
        UserPreferences.INSTANCE.setLastListenTime(System.currentTimeMillis());
    }

    /**
     * Logs a loadtime event with the item's switch duration, whether it is playing now, and the
     * network type and operator. A null item is ignored, and exceptions are printed rather than
     * thrown.
     */
    private void reportLoadTime(PlayerItem item) {
        if (item != null) {
            try {
                Context context = CommonUtils.getContext();
                String recordingId = item.getSource();
                String page = getPageName();

                Map<String, Object> params = buildTrackParams(item, getPlayIndex(item), item.getAction());
                params.put("loading_time", item.getSwitchDuration());
                params.put("load_success", item.isPlayingNow());
                params.put("network", NetworkUtils.getNetworkType(context));
                params.put("provider", NetworkUtils.getNetworkOperatorName2(context));
                EventLogger.getInstance().logEvent(page, "loadtime", recordingId, params);
                LogUtils.warn("PlayerLoger", "play load time page=, source=, params=" + params.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 when there is no item.
     */
    private int getPlayIndex(PlayerItem item) {
        return item != null ? item.getPosition() : -1;
    }

    /**
     * 获取页面名称
     */
    @Deprecated
    private String getPageName() {
        // Falls back to "background" when the foreground tracker throws; every event in this class
        // is logged under this page name.
        try {
            return ForegroundTracker.getInstance().getCurrentScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "background";
    }

    /**
     * SWITCH and USER_STOP both give "click_finish"; reasons without a case, such as
     * PLAY_LIST_END, give "play_finish".
     */
    private String getFinishAction(QuasaToPlayerController.PlayStopReason reason) {
        switch (reason) {
            case AUTO:
                return "auto_finish";
            case SWITCH:
                return "click_finish";
            case SCROLL_SWITCH:
                return "scroll_finish";
            case USER_STOP:
                return "click_finish";
            default:
                return "play_finish";
        }
    }

    private String getPlayAction(QuasaToPlayerController.PlayStopReason reason) {
        switch (reason) {
            case AUTO:
                return "auto_play";
            case SWITCH:
                return "click_play";
            case SCROLL_SWITCH:
                return "scroll_play";
            default:
                return "click_play";
        }
    }

    /**
     * Builds the map shared by all play events. Entries from the trend log taken from
     * PlayDataManager go in first, then the fixed keys, which overwrite any trend-log entry with
     * the same name. sm_type is always "record". If item is null, the first getter throws before
     * any fixed key is added, the exception is swallowed, and the map holds only the trend-log
     * entries.
     */
    public static Map<String, Object> buildTrackParams(PlayerItem item, int index, String action) {
        Map<String, Object> params = new HashMap<>();
        try {
            TweetTrendLogBean tweetTrendLogBean = PlayDataManager.INSTANCE.takeTrendLog();
            if (tweetTrendLogBean != null) {
                TweetTrendLogBean.CREATOR.toParams(params, tweetTrendLogBean);
            }

            String recordingId = item.getRecordingId();
            String songId = item.getSongId();

            params.put("recording_id", recordingId);
            params.put("sm_id", item.getSmId());
            params.put("media_type", item.getMediaType());
            params.put("song_id", songId);
            params.put("index", index);
            params.put("action", action);
            params.put("sm_type", "record");
        } catch (Exception e) {
        }
        return params;
    }

    /**
     * Snapshot of the current playback: ids from the current item, played seconds, current index,
     * network info, and "playing" or "paused" from isPlaybackActive(). When there is no current
     * item, the id lookup throws before anything is put, so an empty map is returned.
     */
    public static Map<String, Object> buildPlayingParams() {
        Map<String, Object> params = new HashMap<>();
        try {
            String status = QuasaToPlayerController.getInstance().isPlaybackActive() ? "playing" : "paused";
            String recordingId = PlayDataManager.INSTANCE.getCurrentItem().getRecordingId();
            String songId = PlayDataManager.INSTANCE.getCurrentItem().getSongId();
            String smId = PlayDataManager.INSTANCE.getCurrentItem().getSmId();
            long duration = QuasaToPlayerController.getInstance().getPlayedSeconds();

            params.put("recording_id", recordingId);
            params.put("sm_id", smId);
            params.put("song_id", songId);
            params.put("duration", duration);
            params.put("index", PlayDataManager.INSTANCE.getCurrentIndex());
            params.put("network", NetworkUtils.getNetworkType(com.lorrenia.quasato.common.CommonUtils.getContext()));
            params.put("provider", NetworkUtils.getNetworkOperatorName2(com.lorrenia.quasato.common.CommonUtils.getContext()));

            params.put("isplay", status);
        } catch (Exception e) {
        }
        return params;
    }
}
