/*
 * Collects analytics events and error reports for singing, queueing and streaming in a party room.
 * Pull-stream callbacks (onPauseChanged, onRenderStart, onBufferingStart/End, onStop) and
 * push-stream callbacks (onConnected, onStats, onStopped) build up timing and bitrate fields. The
 * stop callbacks turn these into durations, send one stream log and reset the start markers to -1.
 * Queue and sing events are built and sent on the RxJava computation scheduler. recordSingerInit
 * and the logSelectSing methods share the SingSessionStats singleton, and push failures are
 * escalated to the PartyPresenter listener through onStreamError.
 */
package com.lorrenia.ktvlib.log;

import android.os.SystemClock;
import android.util.Log;

import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.event.StreamConnectStatusEvent;
import com.lorrenia.ktvlib.request.KtvRequestException;
import com.lorrenia.ktvlib.party.KtvPlayerManager;
import com.lorrenia.ktvlib.presenter.PartyPresenter;
import com.lorrenia.ktvlib.room.RoomOpenTracker;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.ktvlib.stream.SdkTypeInfo;
import com.lorrenia.ktvlib.stream.StreamListener;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;

import java.util.HashMap;
import java.util.Map;

/**
 * 演唱、推拉流相关埋点与错误上报
 */
public class SingStatsReporter extends PartyRoomLogger implements StreamListener {

    private final static String TAG2 = SingStatsReporter.class.getSimpleName();

    /**
     * Receives stream errors from onError and onStats; while it is null, those errors are dropped.
     */
    private PartyPresenter listener;

    public SingStatsReporter(RoomStateManager roomStateManager) {
        super(roomStateManager);
    }

    public void setListener(PartyPresenter listener) {
        this.listener = listener;
    }

    /**
     * The try only covers scheduling; anything thrown inside the lambda runs later on a
     * computation thread and is not caught here.
     */
    public void logGetQueue(final String source) {
        try {
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(() -> {
                Map<String, Object> params = getLogParams();
                params.put("result", source);
                EventLogger.getInstance().logRequest(getRoomInfo().pageRecord.getPage(), "getQueue", getRoomInfo().pageRecord.getSource(), params);
            });
        } catch (Exception e) {
            Log.e(TAG2, "logPartyGetQueue", e);
        }
    }

    public void logClickSing() {
        try {
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(this::sendRoomSingLog);
        } catch (Exception e) {
            Log.e(TAG2, "logClickSingButton", e);
        }
    }

    private void sendRoomSingLog() {
        Map<String, Object> params = getLogParams();
        // Elapsed time since entering the room, using the monotonic clock; startTime must have
        // been set from SystemClock.elapsedRealtime for the difference to make sense.
        params.put("cost_time", SystemClock.elapsedRealtime() - getRoomInfo().startTime);
        EventLogger.getInstance().logEvent(getRoomInfo().pageRecord.getPage(), "room_sing", getRoomInfo().pageRecord.getSource(), params);
    }

    /**
     * Static, so the caller passes the RoomStateManager and the trace bean explicitly.
     */
    public static void logPartyClickQueue(String song_id, RoomStateManager manager, LogRecordBean logRecord) {
        try {
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(() -> sendRoomQueueLog(manager, song_id, logRecord));
        } catch (Exception e) {
            Log.e(TAG2, "logPartyClickQueue", e);
        }
    }

    private static void sendRoomQueueLog(RoomStateManager manager, String song_id, LogRecordBean logRecord) {
        // A missing trace skips cost_time and the extra params, and the room page is used as the
        // event page.
        Map<String, Object> params = manager.getBaseLogParams();
        params.put("song_id", song_id);
        if (manager.getLogExtras() != null) {
            params.put("cost_time", SystemClock.elapsedRealtime() - manager.getLogExtras().startTime);
        }
        // The base source param is removed because the event's source argument comes from
        // logRecord.getPage(), which needs a non-null logRecord.
        params.remove("source");
        if (manager.getLogExtras() != null && manager.getLogExtras().logRecord != null) {
            manager.getLogExtras().logRecord.putInto(params);
        }
        String page = manager.getLogExtras() != null && manager.getLogExtras().pageRecord != null ? manager.getLogExtras().pageRecord.getPage() : "party_room";
        EventLogger.getInstance().logEvent(page, "room_queue", logRecord.getPage(), params);
    }


    /**
     * queue_success
     *
     * @param result    result
     * @param is_chorus 0 or 1
     */
    public void logPartyQueueSuccess(int result, int is_chorus, LogRecordBean logRecord) {
        try {
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(() -> {
                String type = is_chorus == 1 ? "collab" : "solo";
                Map<String, Object> params = getLogParams();
                params.put("cost_time", SystemClock.elapsedRealtime() - getRoomInfo().startTime);
                params.put("result", result);
                params.put("media_type", type);
                params.remove("source");
                EventLogger.getInstance().logEvent(getRoomInfo().pageRecord.getPage(), "queue_success", logRecord.getPage(), params);
            });
        } catch (Exception e) {
            Log.e(TAG2, "logPartyQueueSuccess", e);
        }
    }


    /**
     * room_exit_queue
     *
     * @param reason 退出原因
     */
    public void logPartyDownQueue(String reason, QueueItem queueItem) {
        try {
            // The flag is set on the caller's thread before scheduling, so each QueueItem logs its
            // exit at most once, even when a second call comes before the job runs.
            if (queueItem != null && !queueItem.isLogRemoved) {
                queueItem.isLogRemoved = true;
                io.reactivex.schedulers.Schedulers.computation().scheduleDirect(() -> sendRoomExitQueueLog(queueItem, reason));
            }
        } catch (Exception e) {
            Log.e(TAG2, "logPartyDownQueue", e);
        }
    }

    /**
     * Index is the 1-based position of the first queue entry with the same uid. For a queue of A,
     * B, C and qs matching B, the index is 2; with no match it equals the queue size, 3. If
     * reading the queue throws, collab_status stays 0.
     */
    private void sendRoomExitQueueLog(QueueItem qs, String reason) {
        int index = 0;
        int collab_status = 0;
        try {
            for (QueueItem queueItem : roomSession.getQueueItems()) {
                index++;
                if (queueItem.uid == qs.uid) {
                    break;
                }
            }
            // Any pending chorus application marks the item as collab_status 1.
            if (qs.queueExtra.chorus_applys_map.size() > 0){
                collab_status = 1;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Map<String, Object> params = getLogParams();
        params.put("reason", reason);
        params.put("song_id", qs.song_id);
        params.put("media_type", qs.isChorus() ? "collab" : "solo");
        params.put("index", index);
        params.put("collab_status", collab_status);

        EventLogger.getInstance().logEvent(getRoomInfo().pageRecord.getPage(), "room_exit_queue", getRoomInfo().pageRecord.getSource(), params);
    }

    /**
     * 推流统计上报
     */
    public void logPushStreamQueue() {
        try {
            // The singing id is built before scheduling, so it reflects the singer at the time of
            // the call rather than when the job runs.
            final String singing_id = buildSingingId();
            io.reactivex.schedulers.Schedulers.computation().scheduleDirect(() -> sendPushStreamLog(singing_id));
        } catch (Exception e) {
            Log.e(TAG2, "logPushStreamQueue", e);
        }
    }

    /**
     * Reads connectDuration, avgBitrate and pushDuration, which onConnected and onStopped set
     * before calling logPushStreamQueue.
     */
    private void sendPushStreamLog(String singing_id) {
        Map<String, Object> extra = getLogParams();
        extra.put("connectDuration", connectDuration);
        extra.put("avgBitrate", avgBitrate);
        extra.put("pushDuration", pushDuration);
        extra.put("singing_id", singing_id);
        extra.put("elapsedRealtime", SystemClock.elapsedRealtime());
        EventLogger.getInstance().logPushStream(getRoomInfo().pageRecord.getPage(), "", getRoomInfo().pageRecord.getSource(), extra);
    }


    /**
     * 获取麦位列表错误上报
     */
    public void reportGetQueueError(Throwable e) {
        try {
            String errorMsg = e.getMessage();
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                info.put("roomId", getRoom().id);
                info.put("ip", getRoom().gateway.host);
                info.put("port", getRoom().gateway.port);
            } else {
                info.put("ip", "null");
                info.put("port", "null");
            }
            // The default code is kept unless the failure is a KtvRequestException whose errCode
            // is -1, -2 or -3; any other errCode also keeps the default. The message may be null.
            String errorCode = "103002002";
            if (e instanceof KtvRequestException) {
                int errCode = ((KtvRequestException) e).errCode;
                switch (errCode) {
                    case -1:
                        errorCode = "103002014";
                        break;
                    case -2:
                        errorCode = "103002013";
                        break;
                    case -3:
                        errorCode = "103002012";
                        break;
                }
            }
            AppRouter.reportErrorWithDetail(errorCode, errorMsg, info);
        } catch (Exception ee) {
            Log.e(TAG2, "reportGetQueueError", ee);
        }
    }

    /**
     * 推流错误上报
     */
    public void reportPsiPushError(String errorCode) {
        try {
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null) {
                info.put("roomId", getRoom().id);
                if (roomSession.getSinger() != null) {
                    info.put("singing_id", roomSession.getSinger().singing_id + "_" + getRoom().id);
                }
            }
            AppRouter.reportErrorWithDetail(errorCode, errorCode, info);
        } catch (Exception ee) {
            Log.e(TAG2, "reportPsiPushError", ee);
        }
    }

    /**
     * PSI拉流失败上报
     */
    public void reportPsiPullError(String errorCode) {
        try {
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null) {
                info.put("roomId", getRoom().id);
                if (roomSession.getSinger() != null) {
                    info.put("singing_id", roomSession.getSinger().singing_id + "_" + getRoom().id);
                }
            }
            AppRouter.reportErrorWithDetail(errorCode, errorCode, info);
        } catch (Exception ee) {
            Log.e(TAG2, "reportPsiPullError", ee);
        }
    }

    /**
     * 拉流一直未成功时上报
     */
    public void reportPsiPullFailure() {
        try {
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null) {
                info.put("roomId", getRoom().id);
                if (roomSession.getSinger() != null) {
                    info.put("singing_id", roomSession.getSinger().singing_id + "_" + getRoom().id);
                }
            }
            AppRouter.reportErrorWithDetail("103004203", "103004203", info);
        } catch (Exception ee) {
            Log.e(TAG2, "reportPsiPullError", ee);
        }
    }

    /**
     * 开始演唱时记录selectSing时间
     */
    public void recordSingerInit() {
        try {
            // Uses wall-clock milliseconds to match the System.currentTimeMillis passed to
            // putCostTime in the logSelectSing methods, so it must run before either of them.
            SingSessionStats.getInstance().setStartTime(System.currentTimeMillis());
        } catch (Exception e) {
            Log.e(TAG2, "recordSingerInitData", e);
        }
    }

    /**
     * room_select_sing 埋点, result 为 initivative
     */
    public void logSelectSingInitiative() {
        // Nothing is logged and the stats are not released when there is no singer. Example:
        // recordSingerInit at T and this call at T+8s log cost_time 8; at T+40s they log 15. The
        // params are handed to the logger before release, and the next session starts from a fresh
        // instance.
        if (roomSession.getSinger() != null) {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("song_id", roomSession.getSinger().song_id); // 被选中歌曲的songId
            extra.put("result", "initivative");
            extra.put("media_type", roomSession.getSinger().isSolo() ? "solo" : "collab");
            SingSessionStats.getInstance().putCostTime(System.currentTimeMillis());
            SingSessionStats.getInstance().putAll(extra);
            SingSessionStats.getInstance().putAll(roomSession.getBaseLogParams());
            EventLogger.getInstance().logEvent("party_room", "room_select_sing", null, SingSessionStats.getInstance().getParams());
            SingSessionStats.getInstance().release();
        }
    }

    /**
     * room_select_sing 埋点, result 为 start
     */
    public void logSelectSingStart() {
        // Same flow as logSelectSingInitiative, but the result is "start".
        if (roomSession.getSinger() != null) {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("song_id", roomSession.getSinger().song_id); // 被选中歌曲的songId
            extra.put("result", "start");
            extra.put("media_type", roomSession.getSinger().isSolo() ? "solo" : "collab");
            SingSessionStats.getInstance().putCostTime(System.currentTimeMillis());
            SingSessionStats.getInstance().putAll(extra);
            SingSessionStats.getInstance().putAll(roomSession.getBaseLogParams());
            EventLogger.getInstance().logEvent("party_room", "room_select_sing", null, SingSessionStats.getInstance().getParams());
            SingSessionStats.getInstance().release();
        }
    }

    // 以上为上麦拉流麦位埋点上报


    // 以下为演唱时间埋点上报
    private long startTime = -1;
    private boolean isAnchorSinging;
    public KtvPlayerManager playerController;
    private long firstScreenDuration;
    private long playDuration;
    /**
     * Counts down over consecutive onStats samples with a large encoder queue, and goes back to 10
     * on any normal sample.
     */
    private int errorCount = 10;
    private boolean isStartViewForeground = true;


    /**
     * These track stalls within one pull session and are reset by onPauseChanged.
     */
    private boolean isLoading = false;
    private long loadingStartTime;
    private int loadingCount;
    private long loadingDuration;

    /**
     * 主持人开播停播状态恢复回调，用于记录播放总时长
     */
    @Override
    public void onPauseChanged(boolean pause) {
        // Starts a new pull session. The play clock and buffering clock start now, and
        // firstScreenDuration is set to -1 so onStop can tell that rendering never began.
        isAnchorSinging = pause;
        setStartTime(SystemClock.elapsedRealtime());
        loadingStartTime = SystemClock.elapsedRealtime();
        firstScreenDuration = -1;
        isLoading = false;
        loadingCount = 0;
        loadingDuration = 0;
        if (playerController != null && playerController.getPlayer() != null) {
            isStartViewForeground = playerController.getPlayer().isForeground();
        }
    }

    /**
     * 开始播放回调，用于记录首屏时间/第一次拉流启动时间
     */
    @Override
    public void onRenderStart(SdkTypeInfo sdkTypeInfo) {
        getRoomInfo().reconnected = true;
        // Measured from the session start set in onPauseChanged. A first frame after more than 10
        // seconds is reported only for Kaxroom.
        firstScreenDuration = SystemClock.elapsedRealtime() - startTime;
        if (firstScreenDuration > 10 * 1000) {
            if (sdkTypeInfo.isKaxroom()) {
                reportPsiPullError("103004102");
            }
        }
        CacheManager.getInstance().emit(new StreamConnectStatusEvent(getRoom().id, false));
        // The static open-tracker costs are filled only while mediaPlayCostTime is 0, so only the
        // first render after it is cleared is recorded.
        if (RoomOpenTracker.mediaPlayCostTime == 0) {
            RoomOpenTracker.mediaPlayCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.socketReadyCostTime;
            RoomOpenTracker.mediaTotalCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.pageStartTime;
        }
    }

    /**
     * 开始缓冲回调，用于卡顿率统计
     */
    @Override
    public void onBufferingStart() {
        // Each start adds to the count and restarts the interval, so a second start without an end
        // drops the earlier open interval.
        loadingStartTime = SystemClock.elapsedRealtime();
        isLoading = true;
        loadingCount++;
    }

    /**
     * 缓冲结束回调，用于卡顿率统计
     */
    @Override
    public void onBufferingEnd() {
        // The guard keeps an end without a matching start from adding time.
        if (isLoading) {
            loadingDuration += SystemClock.elapsedRealtime() - loadingStartTime;
            isLoading = false;
        }
    }

    @Override
    public void onPlayProgress(SdkTypeInfo sdkTypeInfo) {
        getRoomInfo().errorCode++;
        if (sdkTypeInfo.isKaxroom()) {
            reportPsiPullError("103004103");
        }
        // Connection status is emitted as true here, and as false in onRenderStart and onStop.
        CacheManager.getInstance().emit(new StreamConnectStatusEvent(getRoom().id, true));
    }

    @Override
    public void onStop(SdkTypeInfo sdkTypeInfo) {
        // 未开始播放时不处理
        if (-1 != startTime) {
            // 停止播放时未结束缓冲，先结束再计算
            if (isLoading) {
                onBufferingEnd();
            }
            // More than 10 seconds of total buffering in this session is reported only for
            // Kaxroom.
            if (loadingDuration > 10 * 1000) {
                if (sdkTypeInfo.isKaxroom()) {
                    reportPsiPullError("103004104");
                }
            }
            if (-1 == firstScreenDuration) {
                // 没有开始播放的情况，看下不能被感知的暂停，有的话其余情况不算异常
                if (null != playerController &&
                        null != playerController.getPlayer() &&
                        playerController.getPlayer().isForeground()) {
                    if (sdkTypeInfo.isKaxroom()) {
                        reportPsiPullError("103004101");
                    }
                } else {
                    // Zero marks a stop while the player was not in the foreground, which is kept
                    // apart from the -1 reported case in the log.
                    firstScreenDuration = 0;
                }
            }
            // The whole session length, measured from the same start as firstScreenDuration.
            playDuration = SystemClock.elapsedRealtime() - startTime;
            logPullStreamQueue();
        }
        // Emitted whether or not a session was active.
        CacheManager.getInstance().emit(new StreamConnectStatusEvent(getRoom().id, false));
        // 正常/异常，都清除掉
        startTime = -1;
    }

    @Override
    public void onClosed() {

        try {
            // Failures while filling the recording params are only logged verbosely, and the event
            // is still attempted afterwards.
            RecordingTimeLogger.getInstance().logRecordingLength(System.currentTimeMillis());
            RecordingTimeLogger.getInstance().putParam("audio_effect", RecordDataUtils.getInstance().getAudioEffect());
            RecordingTimeLogger.getInstance().putAll(roomSession.getBaseLogParams());
        } catch (Exception e) {
            LogUtils.verbose(TAG2, e.getMessage());
        }
        try {
            if (RecordingTimeLogger.getInstance().isRecording()) {
                HashMap<String, Object> paramsData = RecordingTimeLogger.getInstance().getParams();
                if (roomSession.getLogExtras() != null && roomSession.getLogExtras().logRecord != null) {
                    roomSession.getLogExtras().logRecord.putInto(paramsData);
                }
                EventLogger.getInstance().logEvent("party_room", "room_finish_sing", null, paramsData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called whether or not the finish event was sent, so a later session starts from a reset
        // recorder.
        RecordingTimeLogger.getInstance().reset();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 拉流上报队列
     */
    public void logPullStreamQueue() {
        // Runs synchronously. onStop calls this before it resets startTime, and the field values
        // are boxed into the map at once; only the final logging call is deferred.
        final String singing_id = buildSingingId();
        try {
            sendPullStreamLog(singing_id);
        } catch (Exception e) {
            Log.e(TAG2, "logPullStreamQueue", e);
        }
    }

    private void sendPullStreamLog(String singing_id) {
        Map<String, Object> extra = getLogParams();
        extra.put("isAnchorSinging", isAnchorSinging);
        extra.put("firstScreenDuration", firstScreenDuration);
        extra.put("playDuration", playDuration);
        extra.put("loadingCnt", loadingCount);
        extra.put("loadingDuration", loadingDuration);
        extra.put("singing_id", singing_id);
        extra.put("elapsedRealtime", SystemClock.elapsedRealtime());
        extra.put("isStartViewForeground", isStartViewForeground);
        io.reactivex.schedulers.Schedulers.computation().scheduleDirect(() -> EventLogger.getInstance().logPullStream(getRoomInfo().pageRecord.getPage(), "", getRoomInfo().pageRecord.getSource(), extra));
    }


    // 以下为推流埋点上报
    private int pushRetryCount;
    /**
     * A value of -1 means no push session is active; onStopped skips its work and resets it to -1.
     */
    private long pushStartTime = -1;
    private long connectDuration;
    private int avgBitrate = 0;
    private long totalBitrate = 0L;
    private long sampleCount = 0L;
    private long pushDuration;

    // 推流时间日志埋点
    @Override
    public void onConnected() {
        getRoomInfo().roomClosed = true;
        // The connect time is measured from pushStartTime; it is only meaningful while
        // pushStartTime holds a start time rather than -1.
        connectDuration = SystemClock.elapsedRealtime() - pushStartTime;
    }

    @Override
    public void onError(String errorMsg) {
        if (null != listener) {
            listener.onStreamError(true, errorMsg, "exception");
        }
    }

    /**
     * 检查推流网络状态
     *
     * @param bitrate 网络码率
     * @param inQSize 编码数据队列大小
     */
    @Override
    public void onStats(int bitrate, int inQSize, SdkTypeInfo sdkTypeInfo) {
        // Ten samples in a row with inQSize of 1500 or more take errorCount from 10 to 0, and the
        // listener then gets an error for this sample, which ends the call.
        totalBitrate += bitrate;
        sampleCount++;
        if (inQSize >= 1500) {
            errorCount--;
            if (errorCount == 0) {
                if (null != listener) {
                    listener.onStreamError(true, "103003003", "exception");
                    return;
                }
            }
        } else {
            errorCount = 10;
        }

        // Checked when sampleCount is 4, 9, 14 and so on. For example, a total of 150 over 4
        // samples averages 37 by integer division, which is below 40, so pushRetryCount is
        // decremented; the error fires when that makes it exactly 0.
        if (sampleCount % 5 == 4) {
            if ((int) (totalBitrate / sampleCount) < 40) {
                pushRetryCount--;
                if ((pushRetryCount == 0) && (listener != null)) {
                    String errorCode = pickErrorCode(sdkTypeInfo);
                    listener.onStreamError(true, errorCode, "exception");
                }
            }
        }
    }

    @Override
    public void onStopped() {
        // 没有成功的情况，不做任何处理
        if (-1 != pushStartTime) {
            // Forcing the count to 1 avoids dividing by zero, so a session with no stats ends with
            // avgBitrate 0 and is reported below the threshold of 50.
            if (0 == sampleCount) {
                // 在started之后stopped之前没有任何数据回掉
                sampleCount = 1;
            }
            avgBitrate = (int) (totalBitrate / sampleCount);
            if (avgBitrate < 50) {
                reportPsiPushError("103003004");
            }
            pushDuration = SystemClock.elapsedRealtime() - pushStartTime;
            logPushStreamQueue();
        }
        // 有效不有效都清零
        pushStartTime = -1;
    }

    /**
     * Returns an empty string for any SDK other than Kaxroom. The secondary-chorus check runs
     * last, so it wins when both chorus flags are true.
     */
    private String pickErrorCode(SdkTypeInfo sdkTypeInfo) {
        String errorCode = "";
        if (sdkTypeInfo.isKaxroom()) {
            errorCode = "103004003";
            if (roomSession != null && roomSession.getSinger() != null) {
                if (roomSession.getSinger().isMeChorusFirst()) {
                    errorCode = "103004105";
                }
                if (roomSession.getSinger().isMeChorusSecondary()) {
                    errorCode = "103004107";
                }
            }
        }
        return errorCode;
    }

    /**
     * The id stays "null" unless a singer with status 0 or 1 exists. It is suffixed with
     * "_<roomId>" when a room is present, for example "null_42".
     */
    private String buildSingingId() {
        String id = "null";
        Singer singer = roomSession.getSinger();
        if (null != singer) {
            if (roomSession.getSinger().status == 1) {
                id = String.valueOf(roomSession.getSinger().singing_id);
            } else if (roomSession.getSinger().status == 0) {
                id = String.valueOf(roomSession.getSinger().singing_id);
            }
        }
        if (getRoom() != null) {
            return id + "_" + getRoom().id;
        }
        return id;
    }

    public void clearListener() {
        this.listener = null;
    }

    // 以下为房间结果埋点
    public void logRoomResult(long roomId, boolean isSuccess) {
        sendRoomResultLog(roomId, isSuccess, 0);
    }


    /**
     * A missing trace or page record gives an empty source. logRoomResult always passes code 0.
     */
    public void sendRoomResultLog(long roomId, boolean isSuccess, int code) {
        String result = isSuccess ? "success" : "error";
        RoomTraceBean roomInfo = getRoomInfo();
        String source = roomInfo == null || roomInfo.pageRecord == null ? "" : roomInfo.pageRecord.getSource();
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        params.put("result", result);
        params.put("errorcode", code);
        EventLogger.getInstance().logRoom("party_room", "room", source, params);
    }
}
