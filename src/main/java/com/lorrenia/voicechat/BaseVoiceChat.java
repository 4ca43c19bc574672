/*
 * Forwards voice-chat callbacks to a weakly held listener and turns the room lifecycle into
 * statistics events appended to the bucket from createEventSink. CheckpointTimer slots mark
 * create, pre-join, joined, leave, first audio, the start of role-2 time and join failure; a mark
 * above zero counts as set, and these marks decide which events are sent. The expected order is
 * init, preJoinRoom, onRoomJoined, then preLeaveRoom or onRoomExited. Joining starts a 30 s ping
 * loop and audio stats are batched into a 5 s flush, and endSession cancels both.
 */
package com.lorrenia.voicechat;

import android.util.LongSparseArray;

import com.lorrenia.common.utils.stats.CheckpointTimer;
import com.lorrenia.common.utils.stats.ParamBuilder;
import com.lorrenia.common.utils.stats.StatisticsReporter;
import com.lorrenia.common.utils.stats.StreamStats;
import com.lorrenia.quasato.user.UserManager;

import java.lang.ref.WeakReference;

/**
 * Subclasses must call init, which creates the event sink; until then sendEvent drops every event.
 */
public abstract class BaseVoiceChat implements VoiceChatCallback {
    /**
     * The most recently built or ended instance; a new constructor first ends its session with msg
     * "memoryleak".
     */
    private static BaseVoiceChat lastInstance;

    private StreamStats audioEvent;
    /**
     * Latest remote stats per uid; a newer report for the same uid replaces the older one until
     * the next flush.
     */
    private LongSparseArray<RemoteAudioEvent> remoteAudioEvents;
    /**
     * True while flushTask is posted, so repeated stats reports schedule only one flush.
     */
    private boolean flushScheduled = false;
    private StatisticsReporter.ReportBucket eventSink;
    private String userId;
    /**
     * Last role passed to onStatusChanged; local audio stats are kept only while it is 2.
     */
    private int currentRole = 0;
    /**
     * Held weakly so this object does not keep the listener alive; once it is collected, the
     * forwarding callbacks return early.
     */
    private WeakReference<VoiceChatCallback> listenerRef;

    private CheckpointTimer durationTimer = new CheckpointTimer();
    /**
     * Role-2 time summed since the last leave event; endSession reports it and resets it to zero.
     */
    private long recordDuration = 0;

    /**
     * Slot indices into durationTimer; each one is set by mark and reset by clear.
     */
    private final int slotCreate = 0;
    private final int slotPreJoin = 1;
    private final int slotJoined = 2;
    private final int slotLeave = 3;
    private final int slotFirstAudio = 4;
    private final int slotRoleChange = 5;
    private final int slotJoinFailed = 6;

    protected abstract StatisticsReporter.ReportBucket createEventSink();

    /**
     * @param listener 回调
     */
    public BaseVoiceChat(VoiceChatCallback listener) {
        remoteAudioEvents = new LongSparseArray<>();
        // 说明上次没销毁
        if (lastInstance != null) {
            lastInstance.endSession("memoryleak");
        }
        lastInstance = this;

        this.listenerRef = new WeakReference<>(listener);
        this.userId = UserManager.instance.getCurrentUserId();
    }

    /**
     * 销毁VoiceChat，实起作用为发送结束事件
     */
    public void destroy() {
        endSession("destroy");
    }

    /**
     * 在进房间之前调用该方法
     */
    public void preJoinRoom() {
        // A set joined mark means the previous session never ended, so its leave event is sent
        // before the new pre-join mark.
        if (durationTimer.getMark(slotJoined) > 0) {
            // 说明上次没有主动离开房间
            endSession("preJoinRoom");
        }
        durationTimer.mark(slotPreJoin);
    }

    /**
     * 在离开房间之前调用该方法
     */
    public void preLeaveRoom() {
        endSession("preLeaveRoom");
    }

    protected void init() {
        // The sink is created before "create" is sent, because sendEvent discards events while
        // eventSink is null.
        eventSink = createEventSink();
        ParamBuilder event = new ParamBuilder();
        event.putParam("type", "create");
        sendEvent(event);

        durationTimer.mark(slotCreate);
    }

    @Override
    public void onRoomJoined(long uid, int elapsed, long timestamp) {
        VoiceChatCallback listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener == null) return;
        listener.onRoomJoined(uid, elapsed, timestamp);

        // Without preJoinRoom no joined event or ping loop starts, though the listener has already
        // been told.
        if (durationTimer.getMark(slotPreJoin) <= 0) return;

        long duration = durationTimer.elapsedSince(slotCreate);
        // On a rejoin the duration runs from the last leave instead of from creation, and clearing
        // the leave mark lets endSession run again for this session.
        if (durationTimer.getMark(slotLeave) > 0) {
            // 重新加入时从上次离开开始计时
            duration = durationTimer.elapsedSince(slotLeave);
            durationTimer.clear(slotLeave);
        }

        ParamBuilder event = new ParamBuilder();
        event.putParam("type", "joined");
        event.putLong("duration", duration);
        sendEvent(event);
        durationTimer.mark(slotJoined);

        // The first ping comes 30 s after joining; pingTask then reposts itself.
        StatisticsReporter.instance.postDelayed(pingTask, 30 * 1000L);
    }

    @Override
    public void onRoomExited() {
        // The session ends before the listener check, so the leave event is sent even if the
        // listener is gone.
        endSession("leave");
        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onRoomExited();
        }
    }

    @Override
    public void onError(int err) {
        // Reported before the listener check, so errors are recorded even without a listener.
        reportError(err, "error");

        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onError(err);
        }
    }

    @Override
    public void onConnectionLost() {
        reportError(-999, "connection_lost");
        // Stops counting record time from this point; it restarts when role 2 is next reported.
        accumulateRecordDuration();
        durationTimer.clear(slotRoleChange);
        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onConnectionLost();
        }
    }

    @Override
    public void onUserUpdated(long uid) {
        VoiceChatCallback listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener == null) return;
        listener.onUserUpdated(uid);

        // The first-audio mark is never cleared, so first_audio_render is sent at most once per
        // instance, timed from creation.
        if (durationTimer.getMark(slotFirstAudio) > 0) return;
        durationTimer.mark(slotFirstAudio);
        long duration = durationTimer.elapsedSince(slotCreate);

        ParamBuilder event = new ParamBuilder();
        event.putParam("type", "first_audio_render");
        event.putLong("duration", duration);
        event.putLong("code", uid);
        sendEvent(event);
    }

    /**
     * 本地音频数据码率
     *
     * @param dataBr 数据码率
     * @param netBr  网络码率
     * @param drop   丢包率
     * @param delay  延迟
     */
    @Override
    public void onVolumeLevel(int dataBr, int netBr, float drop, int delay) {
        VoiceChatCallback listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener == null) return;
        listener.onVolumeLevel(dataBr, netBr, drop, delay);

        // 仅在角色为2时统计本地音频
        if (currentRole != 2) return;

        // Only the newest local sample is kept; any earlier one not yet flushed is replaced.
        StreamStats event = new StreamStats("audio");
        event.dataBr = dataBr;
        event.netBr = netBr;
        event.dropRate = drop;
        event.latency = delay;
        this.audioEvent = event;

        scheduleAudioFlush();
    }

    @Override
    public void onStatusChanged(int role) {
        VoiceChatCallback listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener == null) return;
        listener.onStatusChanged(role);

        // Repeated reports of the same role send no event; a repeated role 2 restarts a stopped record timer.
        if (role == currentRole) {
            if (role == 2 && durationTimer.getMark(slotRoleChange) <= 0) durationTimer.mark(slotRoleChange);
            return;
        }

        ParamBuilder event = new ParamBuilder();
        event.putParam("type", "role_change");
        event.putLong("code", role);
        sendEvent(event);

        // Example: roles 0, 2, 1 send two role_change events; entering 2 starts the record timer,
        // and leaving it adds the time spent to recordDuration.
        if (role == 2) {
            durationTimer.mark(slotRoleChange);
        } else {
            accumulateRecordDuration();
            durationTimer.clear(slotRoleChange);
        }

        currentRole = role;
    }

    /**
     * 远端音频数据码率
     *
     * @param uid      远端uid
     * @param dataBr   数据码率
     * @param netBr    网络码率
     * @param drop     丢包率
     * @param delay    延迟
     * @param duration 时长
     */
    @Override
    public void onAudioStats(long uid, int dataBr, int netBr, float drop, int delay, int duration) {
        VoiceChatCallback listener = null;
        if (listenerRef != null) {
            listener = listenerRef.get();
        }
        if (listener == null) return;
        listener.onAudioStats(uid, dataBr, netBr, drop, delay, duration);

        RemoteAudioEvent event = new RemoteAudioEvent("audio");
        event.netBr = netBr;
        event.dropRate = drop;
        event.bufferDuration = duration;
        event.delay = delay;
        remoteAudioEvents.put(uid, event);

        scheduleAudioFlush();
    }

    @Override
    public void onStreamStart() {
        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onStreamStart();
        }
    }

    @Override
    public void onStreamStop() {
        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onStreamStop();
        }
    }

    @Override
    public void onUserJoined(long uid) {
        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onUserJoined(uid);
        }
    }

    @Override
    public void onUserLeft(long uid) {
        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onUserLeft(uid);
        }
    }

    @Override
    public void onSpeakingChanged(long uid, boolean muted, int otherOpNumber) {
        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onSpeakingChanged(uid, muted, otherOpNumber);
        }
    }

    @Override
    public void onMuteChanged(boolean muted) {
        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onMuteChanged(muted);
        }
    }

    @Override
    public void onMessage(String json) {
        if (listenerRef != null) {
            VoiceChatCallback listener = listenerRef.get();
            if (listener == null) return;
            listener.onMessage(json);
        }
    }

    private Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            // Stops the loop without reposting once the listener is gone or there is no sink.
            if (listenerRef == null || listenerRef.get() == null) {
                return;
            }
            if (eventSink == null) return;
            // duration is time since joined; record_duration is the running total including the
            // current role-2 stretch, and is left out while zero.
            long wholeDuration = durationTimer.elapsedSince(slotJoined);
            long recordDur = accumulateRecordDuration();

            ParamBuilder pingParam = new ParamBuilder();
            pingParam.putParam("type", "ping");
            pingParam.putLong("duration", wholeDuration);
            if (recordDur > 0) pingParam.putLong("record_duration", recordDur);

            sendEvent(pingParam);

            // 轮询ping事件
            StatisticsReporter.instance.postDelayed(pingTask, 30 * 1000L);
        }
    };


    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // Cleared first so stats that arrive after this run can schedule the next flush, even
            // if this run returns early.
            flushScheduled = false;
            if (listenerRef == null || listenerRef.get() == null) {
                return;
            }
            if (eventSink == null) return;

            if (remoteAudioEvents != null) {
                // Each stored uid becomes one audio_remote event, and the map is then emptied so
                // the next flush sends only newer reports.
                for (int i = 0; i < remoteAudioEvents.size(); i++) {
                    long uid = remoteAudioEvents.keyAt(i);
                    RemoteAudioEvent event = remoteAudioEvents.get(uid);

                    ParamBuilder param = new ParamBuilder();
                    param.putParam("type", "audio_remote");
                    param.putLong("code", uid);
                    param.putLong("delay", event.delay);
                    param.putLong("bufferDuration", event.bufferDuration);
                    param.putStreamStats(event);

                    sendEvent(param);
                }
                remoteAudioEvents.clear();
            }

            StreamStats event = audioEvent;
            if (event != null) {
                ParamBuilder param = new ParamBuilder();
                param.putParam("type", "audio_local");
                param.putParam("code", userId);
                param.putStreamStats(event);

                sendEvent(param);
            }
            // Reset so the local sample goes out once unless a new one arrives.
            audioEvent = null;
        }
    };

    private void scheduleAudioFlush() {
        if (flushScheduled) return;
        // Before joining, nothing is scheduled, but stats are still stored and go out with the
        // first flush after joining.
        if (durationTimer.getMark(slotJoined) <= 0) return;

        StatisticsReporter.instance.postDelayed(flushTask, 5000);
        flushScheduled = true;
    }

    protected void endSession(String msg) {
        // A set leave mark lets endSession run only once per session; onRoomJoined clears it on a
        // rejoin, so destroy after preLeaveRoom sends nothing.
        if (durationTimer.getMark(slotLeave) > 0) {
            return;
        }

        // 累加录制时长到目前为止
        accumulateRecordDuration();

        long duration = durationTimer.elapsedSince(slotJoined);

        ParamBuilder event = new ParamBuilder();
        event.putParam("type", "leave");
        event.putLong("duration", duration);
        event.putParam("msg", msg);
        event.putLong("record_duration", recordDuration);
        // Reset after being copied into the event, so the next session counts from zero.
        recordDuration = 0;
        sendEvent(event);
        durationTimer.mark(slotLeave);

        // With joined and pre-join cleared, errors, flush scheduling and the stale-session check
        // in preJoinRoom stay inactive until the next join.
        durationTimer.clear(slotRoleChange);
        durationTimer.clear(slotJoined);
        durationTimer.clear(slotPreJoin);

        StatisticsReporter.instance.cancel(flushTask);
        StatisticsReporter.instance.cancel(pingTask);
        flushScheduled = false;

        lastInstance = this;
    }

    private long accumulateRecordDuration() {
        // Example: if role 2 started 4000 units ago, 4000 is added and the start is marked again
        // now, so the next call adds only the later time; only a positive elapsed value is added.
        long dur = durationTimer.elapsedSince(slotRoleChange);
        if (dur > 0) {
            recordDuration += dur;
            durationTimer.mark(slotRoleChange);
        }
        return this.recordDuration;
    }

    private void reportError(int err, String msg) {
        // Errors before preJoinRoom are not reported.
        if (durationTimer.getMark(slotPreJoin) <= 0) return;

        ParamBuilder errParam = new ParamBuilder();
        errParam.putParam("type", "error");
        errParam.putLong("code", err);
        errParam.putParam("msg", msg);
        sendEvent(errParam);

        // An error before joining also sends join_failed, at most once per instance, since
        // slotJoinFailed is never cleared.
        if (durationTimer.getMark(slotJoined) <= 0
                && durationTimer.getMark(slotJoinFailed) <= 0) {
            ParamBuilder joinFail = new ParamBuilder();
            joinFail.putParam("type", "join_failed");
            joinFail.putLong("code", err);

            sendEvent(joinFail);
            durationTimer.mark(slotJoinFailed);
        }
    }

    private void sendEvent(ParamBuilder event) {
        if (eventSink == null) return;
        // Every event gets putPerformance before it is appended.
        event.putPerformance();
        eventSink.append(event);
    }

    /**
     * Adds the remote buffer duration and delay, which flushTask sends as separate params next to
     * the StreamStats fields.
     */
    class RemoteAudioEvent extends StreamStats {
        public int bufferDuration;
        public int delay;

        public RemoteAudioEvent(String key) {
            super(key);
        }
    }
}
