/*
 * Collects live-room quality-of-service events and sends them to two report buckets, a viewer
 * bucket owned by the outer reporter and a per-stint participant bucket. `start` opens a
 * `PlayerSession` for a stream URL and begins a ping every 30 seconds; the host player forwards
 * render, buffering and error callbacks, which become timed events. `onParticipantJoined` and
 * `onViewerJoined` switch roles: joining pauses the player session and opens a
 * `ParticipantSession` that polls engine buffer stats, and leaving closes it and adds its played
 * time to the call total. `stop` sends final stats, a release event, and closes the viewer bucket.
 */
package com.lorrenia.livelib.room.sdk.stats;

import com.lorrenia.common.utils.stats.CheckpointTimer;
import com.lorrenia.common.utils.stats.ParamBuilder;
import com.lorrenia.common.utils.stats.StatisticsReporter;
import com.lorrenia.common.utils.stats.StatisticsReporter.ReportBucket;
import com.lorrenia.common.utils.stats.StreamStats;
import com.lorrenia.livelib.room.sdk.LiveStreamEngine;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.model.UserModel;

import java.lang.ref.WeakReference;

public class LiveQosReporter {

    public static final String TAG = LiveQosReporter.class.getSimpleName();

    /**
     * Shared instance used by callers; it is not final, so it can be reassigned.
     */
    public static LiveQosReporter INSTANCE = new LiveQosReporter();

    private static final String QOS_REPORT_URL_VIEWER = "https://streaming-media-qos.example/qos/live/viewer";
    private static final String QOS_REPORT_URL_PARTICIPANT = "https://streaming-media-qos.example/qos/live/participant";

    /**
     * Viewer bucket, created by the first `beginSession` and reused across URL changes; `stop`
     * closes it and sets it to null, after which `report` drops events.
     */
    private ReportBucket qosConnection;

    /**
     * Slot 0 marks when reporting first started; it spans URL changes and is cleared only by
     * `stop`.
     */
    private CheckpointTimer timers = new CheckpointTimer();
    private PlayerSession playerSession;
    private ParticipantSession participantSession;
    /**
     * -1 means no session; otherwise the live id captured by the last `beginSession`, used by
     * `canStart` to reject restarts of the same stream.
     */
    private long sessionLiveId = -1;
    private String currentUrl;
    /**
     * Played time of participant stints already ended in this viewer session; `beginSession`
     * resets it to 0.
     */
    private long videoCallDurationMs = 0;

    // Checkpoint slots used with CheckpointTimer
    private final int markStart = 0;
    private final int markRequestPlay = 1;
    private final int markVideoRender = 2;
    private final int markAudioRender = 3;
    private final int markBuffering = 4;
    private final int markPaused = 5;

    /**
     * Ignores a repeat of the stream already being reported, begins a new player session and
     * restarts the ping loop, so that at most one ping is ever pending.
     */
    public void start(String url) {
        if (!this.canStart(url)) {
            return;
        }
        // Slot 0 is only marked when unset (zero or less), so a second `start` with a new URL
        // keeps the original start time for the release duration.
        if (this.timers.getMark(0) <= 0) {
            this.timers.mark(0);
        }
        this.playerSession = this.beginSession(url);
        this.playerSession.requestPlay(url);
        ParamBuilder p = new ParamBuilder();
        p.putParam("type", "create");
        this.report(p);
        StatisticsReporter.instance.cancel(this.pingTask);
        // 5000 * 6 gives a ping every 30000 ms; cancelling first stops two loops from running side
        // by side.
        StatisticsReporter.instance.postDelayed(this.pingTask, this.pingIntervalMs * 6);
    }

    /**
     * Returns early unless a player or participant session exists, so a second call sends nothing.
     */
    public void stop() {
        if (this.playerSession == null && this.participantSession == null) {
            return;
        }

        // session stats
        if (this.playerSession != null) {
            // The last ping goes out before `end`, while the session's timers still hold the
            // values `fillStats` reads.
            this.sendPing();
            this.playerSession.end();
            this.playerSession = null;
        }

        if (this.participantSession != null) {
            this.participantSession.stop();
            this.participantSession = null;
        }

        // Time since the first `start`, e.g. started 90000 ms ago gives a release duration of
        // 90000.
        long duration = this.timers.elapsedSince(0);
        ParamBuilder param = new ParamBuilder();
        param.putParam("type", "release");
        param.putLong("duration", duration);
        // The release event is reported before the bucket is closed; after the close `report`
        // would drop it.
        this.report(param);

        if (this.qosConnection != null) {
            this.qosConnection.close();
            this.qosConnection = null;
        }

        this.timers.clear(0);
        this.sessionLiveId = -1;
        StatisticsReporter.instance.cancel(pingTask);
    }

    /**
     * Needs an open viewer bucket, i.e. a prior `start`; unlike `start` it does not report a
     * create event or reschedule pings.
     */
    public void changeUrl(String url) {
        if (url == null || qosConnection == null) {
            return;
        }
        if (!this.canStart(url)) {
            return;
        }
        // `beginSession` ends the previous player session and reuses the viewer bucket with new
        // extra parameters.
        this.playerSession = this.beginSession(url);
        this.playerSession.requestPlay(url);
    }

    public void onRenderReady(boolean isVideo) {
        if (this.playerSession != null) {
            this.playerSession.onRender(isVideo);
        }
    }

    public void onBuffering(boolean buffering) {
        if (this.playerSession != null) {
            this.playerSession.onBuffering(buffering);
        }
    }

    public void onError(int what, String msg) {
        if (this.playerSession != null) {
            this.playerSession.onError(what, msg);
        }
    }

    /**
     * Only acts after a viewer session opened the bucket; `videoCall` is unboxed, so a null value
     * throws, and `stream` must be non-null because the new session reads its push URL.
     */
    public void onParticipantJoined(LiveStreamEngine stream, Boolean videoCall) {
        if (qosConnection == null) {
            return;
        }
        if (this.participantSession != null) {
            this.participantSession.stop();
            this.participantSession = null;
        }

        if (this.playerSession != null) {
            // Pausing the player session keeps time spent as a participant out of the viewer play
            // duration.
            this.playerSession.onPausedChanged(true);
        }

        ParamBuilder param = new ParamBuilder();
        param.putParam("type", "role_change");
        // Code 1 marks a video call, 0 an audio-only one.
        param.putLong("code", videoCall ? 1 : 0);
        param.putParam("msg", "participant");
        this.report(param);

        String url = this.currentUrl;
        // Clearing the URL lets a later `start` or `changeUrl` with the same URL pass `canStart`
        // and open a fresh player session.
        this.currentUrl = null;
        this.participantSession = new ParticipantSession(stream, videoCall, url);
    }

    /**
     * Reports the role change even when no participant session exists.
     */
    public void onViewerJoined() {
        ParamBuilder param = new ParamBuilder();
        param.putParam("type", "role_change");
        param.putParam("msg", "viewer");
        this.report(param);

        if (this.participantSession != null) {
            // Played time is read before `stop`, which clears the render mark it is measured from.
            this.videoCallDurationMs += this.participantSession.getPlayedMs();
            this.participantSession.stop();
            this.participantSession = null;
        }

        if (this.playerSession != null) {
            this.playerSession.onPausedChanged(false);
        }
    }

    public void onParticipantRender() {
        if (this.participantSession != null) {
            this.participantSession.onVideoRender();
        }
    }

    /**
     * The error goes to the viewer bucket and, when a participant session exists, also to its own
     * bucket.
     */
    public void onCallError(int errCode, String errMessage) {
        ParamBuilder param = new ParamBuilder();
        param.putParam("type", "error_video_call");
        param.putLong("code", errCode);
        param.putParam("msg", errMessage);
        this.report(param);

        if (this.participantSession != null) {
            this.participantSession.onError(errCode, errMessage);
        }
    }

    /**
     * Rejects a missing live id or null URL, and rejects the URL of the current session in the
     * same room: with live id 42 and current URL "a", `canStart("a")` is false while
     * `canStart("b")` is true.
     */
    private boolean canStart(String url) {
        long liveId = LiveRoomState.instance.getLiveId();
        if (liveId <= 0 || url == null) {
            return false;
        }
        if (this.sessionLiveId >= 0 && this.currentUrl != null &&
                this.sessionLiveId == liveId && url.compareTo(this.currentUrl) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Ends any open player session (after a final ping) and any participant session, then records
     * the room and URL this session belongs to.
     */
    private PlayerSession beginSession(String url) {
        if (this.playerSession != null) {
            this.sendPing();
            this.playerSession.end();
            this.playerSession = null;
        }

        if (this.participantSession != null) {
            this.participantSession.stop();
            this.participantSession = null;
        }

        this.sessionLiveId = LiveRoomState.instance.getLiveId();
        this.currentUrl = url;

        this.videoCallDurationMs = 0;

        ParamBuilder param = this.buildViewerParams(url);
        // The extra parameters are rebuilt each time, so each session carries a new session id and
        // the current room details.
        if (this.qosConnection == null) {
            this.qosConnection = StatisticsReporter.createBucket(QOS_REPORT_URL_VIEWER, param.toString());
        } else {
            this.qosConnection.setExtra(param.toString());
        }
        return new PlayerSession();
    }

    /**
     * The call duration adds the running participant stint to the finished ones, e.g. 60000 ms
     * finished plus 15000 ms current gives 75000.
     */
    private void sendPing() {
        ParamBuilder p = new ParamBuilder();
        p.putParam("type", "ping");
        if (this.playerSession != null) {
            this.playerSession.fillStats(p);
        }
        long videoCallDuration = this.videoCallDurationMs;
        if (this.participantSession != null) {
            videoCallDuration += this.participantSession.getPlayedMs();
        }
        p.putLong("videocall_duration", videoCallDuration);
        this.report(p);
    }

    final int pingIntervalMs = 5000;
    /**
     * Reschedules itself after each ping; `start` and `stop` cancel it.
     */
    Runnable pingTask = new Runnable() {
        @Override
        public void run() {
            LiveQosReporter.this.sendPing();
            StatisticsReporter.instance.postDelayed(LiveQosReporter.this.pingTask, LiveQosReporter.this.pingIntervalMs * 6);
        }
    };

    private ParamBuilder buildViewerParams(String url) {
        return this.buildParams(url, null, null);
    }

    /**
     * Gathers user, room and device fields; the participant bucket passes the push URL and stream
     * id in the `sdk_type` and `sdk_ver` keys, while the viewer bucket leaves them null.
     */
    private ParamBuilder buildParams(String url, String type, String streamId) {
        long liveId = LiveRoomState.instance.getLiveId();
        String creatorUid = LiveRoomState.instance.getCreatorUid();
        String uid = UserPreferences.INSTANCE.getCurrentUserId();
        ParamBuilder p = new ParamBuilder();
        p.putUser(uid, UserPreferences.INSTANCE.getCountryValue());
        // The session id is the user id joined with the current time in milliseconds, so each call
        // gives a new id.
        p.putParam("session_id", uid + "_" + System.currentTimeMillis());
        p.putLong("liveId", liveId);
        p.putParam("broadcastorId", creatorUid);
        UserModel user = UserManager.INSTANCE.getCurrentUser();
        if (user != null) {
            p.putLong("userIndex", user.sid);
        }
        LiveModel liveModel = LiveRoomState.instance.getLiveModel();
        if (liveModel != null) {
            p.putLong("roomIndex", liveModel.index);
            // Reported as 1 only when the room's call limit equals 2, otherwise 0.
            p.putLong("enable_rtc", liveModel.call_limit == 2 ? 1 : 0);
            p.putParam("rtc_type", liveModel.rtc_type);
            p.putParam("stream_type", liveModel.stream_type);
        }
        p.putParam("url", url);
        p.putParam("sdk_type", type);
        p.putParam("sdk_ver", streamId);
        p.putSystemInfo();
        return p;
    }

    private void report(ParamBuilder p) {
        this.send(this.qosConnection, p);
    }

    /**
     * Adds performance data to each event before appending; with a null bucket or parameters the
     * event is silently dropped.
     */
    private void send(ReportBucket connection, ParamBuilder param) {
        if (param != null && connection != null) {
            param.putPerformance();
            connection.append(param);
        }
    }

    /**
     * Times one playback of one URL on its own timer: slot 1 is the play request, 2 the first
     * video render, 3 the first audio render, 4 the current buffering start and 5 the current
     * pause start.
     */
    class PlayerSession {
        private long videoRenderMs = -1;
        private long audioRenderMs = -1;
        private int bufferCount = 0;
        private long bufferTimeMs = 0;
        private long pausedMs = 0;

        private CheckpointTimer timers = new CheckpointTimer();

        void requestPlay(String url) {
            this.timers.mark(1);
            ParamBuilder p = new ParamBuilder();
            p.putParam("type", "request_play");
            this.sendEvent(p);
        }

        /**
         * Render ends any stall first; the first render of each kind records the time from play
         * request to first frame, and later ones are reported as reconnects.
         */
        void onRender(boolean isVideo) {
            if (this.isBuffering()) {
                this.onBuffering(false);
            }
            long playDuration = this.timers.elapsedSince(1);
            String type;
            if (isVideo) {
                if (this.timers.getMark(2) <= 0) {
                    type = "video_render";
                    this.videoRenderMs = playDuration;
                    this.timers.mark(2);
                } else {
                    type = "video_reconnected";
                }
            } else {
                if (this.timers.getMark(3) <= 0) {
                    type = "audio_render";
                    this.audioRenderMs = playDuration;
                    this.timers.mark(3);
                } else {
                    type = "audio_reconnected";
                }
            }
            ParamBuilder p = new ParamBuilder();
            p.putParam("type", type);
            p.putLong("duration", playDuration);
            this.sendEvent(p);
        }

        /**
         * Repeated start or end signals are ignored, so each stall counts once and `buffer_start`
         * and `buffer_end` stay paired.
         */
        void onBuffering(boolean buffering) {
            ParamBuilder p = new ParamBuilder();
            if (buffering) {
                if (!this.isBuffering()) {
                    this.bufferCount += 1;
                    this.timers.mark(4);
                    p.putParam("type", "buffer_start");
                    // While the stall lasts, `bufferTask` reports progress every 5000 ms.
                    StatisticsReporter.instance.postDelayed(this.bufferTask, 5000);
                } else {
                    return;
                }
            } else {
                StatisticsReporter.instance.cancel(this.bufferTask);
                if (this.isBuffering()) {
                    long bufferDuration = this.timers.elapsedSince(4);
                    this.bufferTimeMs += bufferDuration;
                    p.putParam("type", "buffer_end");
                    p.putLong("duration", bufferDuration);
                    this.timers.clear(4);
                } else {
                    return;
                }
            }
            this.sendEvent(p);
        }

        /**
         * After video has rendered and while not paused, an error is also treated as the start of
         * a stall so that its time is counted.
         */
        void onError(int what, String msg) {
            ParamBuilder p = new ParamBuilder();
            p.putParam("type", "error");
            p.putLong("code", what);
            p.putParam("msg", msg);
            this.sendEvent(p);

            if (this.timers.getMark(2) > 0 && this.timers.getMark(5) <= 0) {
                this.onBuffering(true);
            }
        }

        /**
         * Pausing ends any stall so paused time is not counted as buffering; resuming adds the
         * pause length to the total.
         */
        void onPausedChanged(boolean paused) {
            if (paused) {
                this.timers.mark(5);
                if (this.isBuffering()) {
                    this.onBuffering(false);
                }
            } else {
                this.pausedMs += Math.max(this.timers.elapsedSince(5), 0);
                this.timers.clear(5);
            }
        }

        /**
         * The buffer task is cancelled first so it cannot fire after the session ends; without a
         * play request nothing is reported, and clearing slot 1 makes a second call a no-op.
         */
        void end() {
            StatisticsReporter.instance.cancel(this.bufferTask);
            if (this.timers.getMark(1) <= 0) {
                return;
            }
            ParamBuilder param = new ParamBuilder();
            param.putParam("type", "end");
            this.fillStats(param);
            this.sendEvent(param);
            this.timers.clear(1);
        }

        /**
         * Play duration runs from the first video render minus all paused time, including a pause
         * still running: rendered 100000 ms ago with 20000 paused and 5000 of a current pause
         * gives 75000.
         */
        void fillStats(ParamBuilder p) {
            long paused = this.pausedMs + Math.max(this.timers.elapsedSince(5), 0);
            long duration = Math.max(this.timers.elapsedSince(2) - paused, 0);
            long bufferTime = Math.max(this.timers.elapsedSince(4), 0);
            p.putLong("duration", duration);
            p.putLong("buffer_count", this.bufferCount);
            p.putLong("buffer_time", this.bufferTimeMs + bufferTime);
            p.putLong("video_render_time", this.videoRenderMs);
            p.putLong("audio_render_time", this.audioRenderMs);
        }

        boolean isBuffering() {
            return this.timers.getMark(4) > 0;
        }

        /**
         * Adds the elapsed stall time and re-marks slot 4, so a later `buffer_end` adds only the
         * rest: a 7000 ms stall adds 5000 here and 2000 at the end.
         */
        Runnable bufferTask = new Runnable() {
            @Override
            public void run() {
                if (!PlayerSession.this.isBuffering()) {
                    return;
                }
                ParamBuilder p = new ParamBuilder();
                long bufferDuration = PlayerSession.this.timers.elapsedSince(4);
                PlayerSession.this.bufferTimeMs += bufferDuration;
                p.putParam("type", "buffer_loading");
                PlayerSession.this.sendEvent(p);
                PlayerSession.this.timers.mark(4);
                StatisticsReporter.instance.postDelayed(PlayerSession.this.bufferTask, 5000);
            }
        };

        void sendEvent(ParamBuilder p) {
            LiveQosReporter.this.send(LiveQosReporter.this.qosConnection, p);
        }
    }

    /**
     * Reports one participant stint to its own bucket; slot 1 marks creation and slot 2 the first
     * video render.
     */
    class ParticipantSession {
        CheckpointTimer timers = new CheckpointTimer();
        private ReportBucket qosConnection;
        /**
         * Held weakly so polling stops on its own once the engine is gone.
         */
        private WeakReference<LiveStreamEngine> streamRef;
        boolean singleStream;

        ParticipantSession(LiveStreamEngine stream, boolean vc, String url) {
            this.streamRef = new WeakReference<>(stream);
            // An audio-only stint reports just the encode buffer; a video call also reports the
            // preview buffer.
            this.singleStream = !vc;

            this.timers.mark(1);
            String extra = LiveQosReporter.this.buildParams(url, stream.getPushUrl(), stream.getStreamId()).toString();
            this.qosConnection = StatisticsReporter.createBucket(QOS_REPORT_URL_PARTICIPANT, extra);
            ParamBuilder p = new ParamBuilder();
            p.putParam("type", "create");
            p.putParam("msg", vc ? "video" : "audio");
            this.send(p);
        }

        /**
         * Cancels polling before anything else; the cleared marks and null bucket make a second
         * call return early.
         */
        void stop() {
            StatisticsReporter.instance.cancel(pollTask);

            if (this.timers.getMark(1) <= 0 || this.qosConnection == null) {
                return;
            }

            // The end duration is measured from the first video render, not from creation.
            long duration = Math.max(this.timers.elapsedSince(2), 0);
            ParamBuilder p = new ParamBuilder();
            p.putParam("type", "end");
            p.putLong("duration", duration);
            this.send(p);
            this.qosConnection.close();
            this.qosConnection = null;
            this.timers.clear(1);
            this.timers.clear(2);
        }

        /**
         * Only the first render is reported; it gives the time from creation to first frame and
         * starts the 5000 ms stats poll.
         */
        void onVideoRender() {
            if (this.timers.getMark(2) > 0) {
                return;
            }
            this.timers.mark(2);

            long duration = this.timers.elapsedSince(1);

            ParamBuilder p = new ParamBuilder();
            p.putParam("type", "video_render");
            p.putLong("duration", duration);
            this.send(p);

            StatisticsReporter.instance.postDelayed(this.pollTask, 5000);
        }

        /**
         * Errors after video has rendered are reported as interruptions, earlier ones as plain
         * errors.
         */
        void onError(int errCode, String msg) {
            ParamBuilder p = new ParamBuilder();
            if (this.timers.getMark(2) > 0) {
                p.putParam("type", "interrupt");
            } else {
                p.putParam("type", "error");
            }
            p.putLong("code", errCode);
            p.putParam("msg", msg);
            this.send(p);
        }

        long getPlayedMs() {
            return Math.max(0, this.timers.elapsedSince(2));
        }

        /**
         * Each buffer's stats go out as a separate event typed by the stats object's own type.
         */
        void reportStreams(LiveStreamEngine stream) {
            if (stream == null) {
                return;
            }

            if (singleStream) {
                StreamStats stats = stream.getEncodeBuffer();
                ParamBuilder param = new ParamBuilder();
                param.putParam("type", stats.type);
                param.putStreamStats(stats);
                this.send(param);
            } else {
                StreamStats[] streamStats = new StreamStats[]{stream.getEncodeBuffer(), stream.getPreviewBuffer()};
                for (int i = 0; i < streamStats.length; ++i) {
                    StreamStats stats = streamStats[i];
                    ParamBuilder param = new ParamBuilder();
                    param.putParam("type", stats.type);
                    param.putStreamStats(stats);
                    this.send(param);
                }
            }
        }

        /**
         * Reschedules itself every 5000 ms until `stop` cancels it or the engine is no longer
         * reachable.
         */
        Runnable pollTask = new Runnable() {
            @Override
            public void run() {
                if (ParticipantSession.this.streamRef == null) {
                    return;
                }
                LiveStreamEngine stream = ParticipantSession.this.streamRef.get();
                if (stream == null) {
                    return;
                }
                ParticipantSession.this.reportStreams(stream);
                StatisticsReporter.instance.postDelayed(ParticipantSession.this.pollTask, 5000);
            }
        };

        void send(ParamBuilder param) {
            LiveQosReporter.this.send(this.qosConnection, param);
        }
    }
}
