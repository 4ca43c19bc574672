/*
 * Collects quality-of-service events for one streaming engine and appends them to a report bucket
 * opened per session; INSTANCE is the shared reporter. start must run first: it binds the engine
 * through a weak reference, resets session counters and opens the bucket, and send drops events
 * while no bucket exists. A CheckpointTimer keeps one mark per slot: live, session, connect, PK
 * request, PK and video call. A mark of 0 or less is treated as unset, and durations are derived
 * from these marks. Two self-rescheduling tasks run on StatisticsReporter: a 30-second ping that
 * adds accumulated durations, and a 5-second stream-stats poll that starts on connect. release
 * sends final events and cancels both tasks.
 */
package com.lorrenia.livelib.room.sdk.stats;

import android.text.TextUtils;

import com.lorrenia.common.utils.stats.CheckpointTimer;
import com.lorrenia.common.utils.stats.ParamBuilder;
import com.lorrenia.common.utils.stats.StatisticsReporter;
import com.lorrenia.common.utils.stats.StreamStats;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.livelib.room.sdk.MediaConfig;
import com.lorrenia.livelib.room.sdk.StreamEngine;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StreamStatsReporter {
    public static final String TAG = StreamStatsReporter.class.getSimpleName();
    public static StreamStatsReporter INSTANCE = new StreamStatsReporter();
    StatisticsReporter.ReportBucket publisher;

    /**
     * Weak so the reporter does not keep a dead engine alive; isValid and statusTask both stop
     * working once it is cleared.
     */
    private WeakReference<StreamEngine> liveRef;
    private MediaConfig streamConfig;
    private CheckpointTimer timers = new CheckpointTimer();
    /**
     * Starts at -1 so the first onCameraIndexChanged with 0 or more still differs and is sent.
     */
    private int cameraBeautyIndex = -1;
    private int cameraFilterIndex = -1;
    /**
     * Totals of finished video-call and PK intervals; addDurations adds any interval still
     * running.
     */
    private long videoCallDuration = 0;
    private long pkDuration = 0;
    private ArrayList videoCallIds;

    /**
     * Slot numbers passed to CheckpointTimer; each names one independent mark.
     */
    private final int slotLive = 0;
    private final int slotSession = 1;
    private final int slotConnect = 2;
    private final int slotPkRequest = 3;
    private final int slotPk = 4;
    private final int slotVideoCall = 5;


    private Runnable statusTask = new Runnable() {
        @Override
        public void run() {

            // Reschedules only while the engine is still reachable, so polling ends by itself once
            // the engine is collected or liveRef is nulled.
            if(liveRef != null && liveRef.get() != null){
                StreamEngine live = liveRef.get();
                reportStreams(live);
                StatisticsReporter.instance.postDelayed(this, 5000);

            }

        }
    };

    Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            reportPing();
            // Reschedules unconditionally; only release cancels it.
            StatisticsReporter.instance.postDelayed(this, 30000);
        }
    };



    public void start(StreamEngine live, MediaConfig config, boolean onEarBack, boolean hasHeadSet) {
        // Ping and end go into the previous session's bucket before openSession replaces it.
        reportPing();
        reportEnd();
        StatisticsReporter.instance.cancel(statusTask);

        liveRef = new WeakReference<>(live);
        streamConfig = config;

        long mark0 = timers.getMark(slotLive);
        // The live mark survives between sessions, so the heartbeat is started once per live and
        // not once per start call.
        if(mark0 == 0) {
            timers.mark(slotLive);
            StatisticsReporter.instance.postDelayed(heartbeatTask, 30000);
        }

        videoCallIds = null;
        videoCallDuration = 0;
        pkDuration = 0;
        timers.mark(slotSession);
        timers.clear(slotConnect);
        timers.clear(slotPk);
        timers.clear(slotVideoCall);

        openSession(live);

        ParamBuilder st = new ParamBuilder();
        st.putParam("type", "create");
        send(st);

        if (onEarBack) {
            onEarBackChanged(onEarBack);
        }

        if (hasHeadSet) {
            onHeadsetChanged(hasHeadSet);
        }

        // Zeroing the cache first makes onCameraIndexChanged see a change and resend the values to
        // the new bucket. Example: beauty 3 and filter -1 become 0 and 0, then (3,-1) sends both.
        if (cameraBeautyIndex > 0 || cameraFilterIndex > 0) {
            int id = cameraBeautyIndex;
            int i = cameraFilterIndex;
            cameraBeautyIndex = 0;
            cameraFilterIndex = 0;

            onCameraIndexChanged(id, i);
        }
    }

    public void onConnected(StreamEngine live) {
        if(!isValid(live)) {
            return;
        }

        String type = "connected";
        long duration = -1;
        long mark1 = timers.getMark(slotConnect);
        // Only the first connect of a session records the connect mark and the time since session
        // start; later connects report "reconnected" with no duration.
        if(mark1 > 0) {
            type = "reconnected";
        } else {
            timers.mark(slotConnect);

            duration = timers.elapsedSince(slotSession);
        }

        ParamBuilder p = new ParamBuilder();
        p.putParam("type", type);
        if(duration > 0) {
            p.putLong("duration", duration);
        }

        send(p);

        // Cancel before posting so a reconnect does not run two polling loops.
        StatisticsReporter.instance.cancel(statusTask);
        StatisticsReporter.instance.postDelayed(statusTask, 5000);

    }

    public void onRenderDone(String frameType) {
        // Reports only while a PK request mark is pending, which gives a positive elapsed time.
        long elapsed = timers.elapsedSince(slotPkRequest);
        if (elapsed > 0) {
            ParamBuilder p = new ParamBuilder();
            p.putParam("type", "pk");
            p.putParam("msg", "render");
            p.putParam("code", frameType);
            p.putLong("duration", elapsed);
            send(p);
        }
    }

    public void onError(StreamEngine live, int code) {
        if(!isValid(live)) {
            return;
        }

        ParamBuilder ps = new ParamBuilder();
        long mark1 = timers.getMark(slotConnect);
        // Without a connect mark the error counts as a failed connect rather than a runtime error.
        if(mark1 <= 0) {
            ps.putParam("type", "connect_failed");
        } else {
            ps.putParam("type", "error");
        }
        ps.putLong("code", code);

        send(ps);
    }

    public void onVideoCall (StreamEngine live, String msg, String callId) {
        if(!isValid(live)) {
            return;
        }

        ParamBuilder p = new ParamBuilder();
        p.putParam("type", "video_call");
        p.putParam("msg", msg);
        p.putParam("code", callId);
        // The event is sent before the call list changes.
        send(p);

        if (videoCallIds == null) {
            videoCallIds = new ArrayList();
        }

        // The video-call timer is marked on the first active call and folded into
        // videoCallDuration only when the last listed call stops, so overlapping calls are counted
        // once.
        if (msg == "start") {
            if (videoCallIds.indexOf(callId) < 0) {
                videoCallIds.add(callId);
            }
            if (timers.getMark(slotVideoCall) <= 0) {
                timers.mark(slotVideoCall);
            }
        } else if (msg == "stop") {
            videoCallIds.remove(callId);
            if (videoCallIds.size() <= 0) {
                if (timers.getMark(slotVideoCall) > 0) {
                    videoCallDuration += timers.elapsedSince(slotVideoCall);
                }
                timers.clear(slotVideoCall);
            }
        }
    }

    public void onPk (StreamEngine live, String msg, String roomId) {
        if(!isValid(live)) {
            return;
        }

        // Any message other than "request" is dropped silently unless a request mark is pending.
        if (msg == "request") {
            timers.mark(slotPkRequest);
        } else {
            if (timers.getMark(slotPkRequest) <= 0) {
                return;
            }
        }

        if (msg == "start") {
            timers.mark(slotPk);
        }

        ParamBuilder p = new ParamBuilder();
        p.putParam("type", "pk");
        p.putParam("msg", msg);
        p.putParam("code", roomId);

        // Duration is measured from the request, not the start; PK time is added to pkDuration,
        // then both marks clear and later messages are ignored until the next request.
        if (msg == "stop") {
            p.putLong("duration", timers.elapsedSince(slotPkRequest));
            if (timers.getMark(slotPk) > 0) {
                pkDuration += timers.elapsedSince(slotPk);
            }
            timers.clear(slotPkRequest);
            timers.clear(slotPk);
        }
        send(p);

    }

    /**
     * This and the next two setters skip isValid, so they are sent whenever a bucket exists.
     */
    public void onBackground(boolean isBackground) {
        ParamBuilder ps = new ParamBuilder();
        ps.putParam("type", "gotoBackground");
        ps.putLong("code", (isBackground) ? 1 : 0);
        send(ps);
    }

    public void onHeadsetChanged(boolean hasHeadSet) {
        ParamBuilder ps = new ParamBuilder();
        ps.putParam("type", "hasHeadSet");
        ps.putLong("code", (hasHeadSet) ? 1 : 0);
        send(ps);
    }

    public void onEarBackChanged(boolean onEarBack) {
        ParamBuilder ps = new ParamBuilder();
        ps.putParam("type", "enableEarBack");
        ps.putLong("code", (onEarBack) ? 1 : 0);
        send(ps);
    }

    /**
     * Each value is sent only when it differs from the cached one, and the cache is updated before
     * sending.
     */
    public void onCameraIndexChanged(int id, int index) {
        if (id != cameraBeautyIndex) {
            cameraBeautyIndex = id;
            ParamBuilder ps = new ParamBuilder();
            ps.putParam("type", "cameraBeautyIndex");
            ps.putLong("code", id);
            send(ps);
        }

        if (index != cameraFilterIndex) {
            cameraFilterIndex = index;
            ParamBuilder ps = new ParamBuilder();
            ps.putParam("type", "cameraFilterIndex");
            ps.putLong("code", index);
            send(ps);
        }
    }

    private void reportEnd () {
        long mark = timers.getMark(slotSession);
        // Skipped until a session has been started.
        if (mark <= 0) {
            return;
        }

        ParamBuilder ps = new ParamBuilder();
        ps.putParam("type", "end");
        addDurations(ps);
        send(ps);
    }

    public void release() {
        reportPing();
        reportEnd();

        // Total live time, measured before the live mark is cleared below.
        long duration = timers.elapsedSince(slotLive);
        ParamBuilder p = new ParamBuilder();
        p.putParam("type", "release");
        p.putLong("duration", duration);
        send(p);

        if(publisher != null) {
            publisher.close();
            publisher = null;
        }

        StatisticsReporter.instance.cancel(heartbeatTask);
        StatisticsReporter.instance.cancel(statusTask);
        liveRef = null;
        // Clearing the live mark stops later pings and lets the next start restart the heartbeat.
        timers.clear(slotLive);
        videoCallIds = null;
    }

    private void reportStreams(StreamEngine live) {
        if(live == null) {
            return;
        }

        StreamStats localStreamStats = live.getLocalStats();
        StreamStats remoteStreamStats = live.getRemoteStats();
        // Local then remote, one event each; the scene tag favours PK over video call.
        StreamStats[] stats = new StreamStats[]{localStreamStats, remoteStreamStats};

        for (int j = 0; j < stats.length; j++) {
            StreamStats stat = stats[j];
            ParamBuilder p = new ParamBuilder();
            p.putParam("type", stat.type);

            p.putStreamStats(stat);

            if(timers.getMark(slotPkRequest) > 0) {
                p.putParam("scene", "pk");
            } else if (videoCallIds != null && videoCallIds.size() > 0) {
                p.putParam("scene", "video_call");
            }
            send(p);
        }
    }

    private void addDurations (ParamBuilder p) {
        long duration = timers.elapsedSince(slotLive);
        long conn = timers.elapsedSince(slotConnect);
        long pk = timers.elapsedSince(slotPk);
        long vc = timers.elapsedSince(slotVideoCall);
        // A slot that is not running gives a non-positive elapsed value, which is clamped to 0.
        // Example: pkDuration 60000 with no running PK reports 60000.
        pk = pkDuration + Math.max(pk, 0);
        vc = videoCallDuration + Math.max(vc, 0);

        // The "duration" key carries the time since connect, not the live time.
        p.putLong("duration", conn);
        p.putLong("live_duration", duration);
        p.putLong("pk_duration", pk);
        p.putLong("videocall_duration", vc);
    }

    private void reportPing() {
        // Skips pinging before the first start and after release.
        long duration = timers.getMark(slotLive);
        if(duration <= 0) {
            return;
        }

        ParamBuilder p = new ParamBuilder();
        p.putParam("type", "ping");
        addDurations(p);
        send(p);
    }

    private void openSession(StreamEngine live) {
        // Only one bucket exists at a time; the old one is closed before the new session header is
        // built.
        if(publisher != null) {
            publisher.close();
            publisher = null;
        }

        long liveId = LiveRoomState.instance.getLiveId();
        String uid = UserPreferences.INSTANCE.getCurrentUserId();

        ParamBuilder p = new ParamBuilder();
        p.putUser(uid, UserPreferences.INSTANCE.getCountryValue());
        // Session id is the user id plus the current time in milliseconds, so each start gets a
        // new id.
        p.putParam("session_id", uid+"_"+System.currentTimeMillis());
        p.putLong("liveId", liveId);
        p.putLong("roomIndex", LiveRoomState.instance.getLiveModel().index);
        p.putLong("userIndex", UserManager.INSTANCE.getCurrentUser().sid);
        // Both flags are 1 only when the limit field equals 2.
        p.putLong("enable_rtc", LiveRoomState.instance.getLiveModel().call_limit == 2 ? 1 : 0);
        p.putLong("enable_pk", LiveRoomState.instance.getLiveModel().pkLimit == 2 ? 1 : 0);
        p.putParam("rtc_type", LiveRoomState.instance.getLiveModel().rtc_type);
        p.putParam("sdk_ver", live == null ? "unknown" : live.getVersion());
        p.putParam("sdk_type", live == null ? "unknown" : live.getEngineName());
        p.putSystemInfo();

        if(streamConfig != null){
            // Written as height*width; "0*0" marks a session opened without a config.
            p.putParam("live_resolution", streamConfig.getHeight()+"*"+streamConfig.getWidth());
            p.putParam("cdn", TextUtils.isEmpty(streamConfig.extraParams) ? "none" : streamConfig.extraParams);
            p.putLong("bitrate_mode", streamConfig.rotation);
            p.putLong("encode_mode", streamConfig.getValue());
        } else {
            p.putParam("live_resolution", "0*0");
        }

        publisher = StatisticsReporter.createBucket("https://streaming-media-qos.example/qos/live/publish", p.toString());
    }

    private void send(ParamBuilder buider) {
        if(publisher == null) {
            LogUtils.error(TAG, "ignore, "+buider.toString());
            return;
        }

        // Performance fields are added to every event at send time.
        buider.putPerformance();
        publisher.append(buider);
    }

    private boolean isValid(StreamEngine live) {
        if(liveRef == null || liveRef.get() == null) {
            LogUtils.error(TAG, "checkValid false !!!!");
            return false;
        }
        // Events from any engine other than the one bound in start are ignored, so a replaced
        // engine's late callbacks are not reported.
        if(liveRef.get() != live) {
            LogUtils.error(TAG, "checkValid false !!!!");
            return false;
        }
        return true;
    }

}
