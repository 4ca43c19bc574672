/*
 * Publishes encoded audio and video to a live stream through StreamSession, implementing
 * StreamEngine with many of its methods as no-ops or fixed return values. configure must run
 * first: it builds the AAC and AVC MediaFormats, the bitrate and frame-rate option maps and the
 * SEI filter from MediaConfig. isConnected then opens a session from pushUrl or liveId, and
 * setPublishing tears it down. Frames and codec headers arrive through the push and send methods;
 * headers are cached so every new session gets them replayed. StreamCallback ignores callbacks
 * from stale sessions, feeds rate changes to the encoder and runs listener calls and 5-second
 * stats polling on the handler, while LiveBitrateTracker watches for sustained low bitrate.
 */
package com.lorrenia.livelib.room.sdk.kax;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.net.Uri;
import android.opengl.EGLContext;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.common.utils.stats.StreamStats;
import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.livelib.room.sdk.KaxLoader;
import com.lorrenia.livelib.room.sdk.LyricSeiMessage;
import com.lorrenia.livelib.room.sdk.MediaConfig;
import com.lorrenia.livelib.room.sdk.PlaybackListener;
import com.lorrenia.livelib.room.sdk.SeiBackgroundState;
import com.lorrenia.livelib.room.sdk.StreamEngine;
import com.lorrenia.livelib.room.sdk.VideoSeiFilter;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.live.video.SMRecordingScheduler;
import com.lorrenia.quasato.live.video.encoder.CodecProfile;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.stari.net.StreamConfig;
import sdk.stari.net.StreamSession;
import sdk.stari.player.PlayerInfo;

public class KaxPublisher implements StreamEngine {

    private static final String TAG = "KaxPublisher";
    /**
     * Lowest frame rate accepted from a session's rate callback; lower reported values are raised
     * to this.
     */
    private final int defaultFrameRate = 5;
    /**
     * Starts at the minimum fps computed in configure and is overwritten by each accepted
     * onSessionInfo callback.
     */
    protected int frameRate;
    private StreamSession streamClient = null;
    private String streamName;
    private Context context;
    protected MediaConfig config;
    private MediaFormat audioFormat;
    private MediaFormat videoFormat;
    /**
     * Starts at the midpoint bitrate from configure, then follows the session's bitrate callbacks;
     * getUploadBitrate and the stats' expectBr read it.
     */
    protected int currentBitrate;
    private LiveBitrateTracker bitrateTracker;

    private SeiBackgroundState audioMuteController;
    private LyricSeiMessage eventReporter;
    private VideoSeiFilter session;
    private SMRecordingScheduler videoEncoder;

    private StreamCallback connectionListener;
    /**
     * Codec header bytes cached from sendSeiData and pushAudioFrame so sendCodecHeaders can replay
     * them whenever a new session is created or connects.
     */
    private byte[] audioSpecificConfig = null;
    private byte[] videoSequenceHeader = null;
    private String pushUrl;
    private HashMap<String, Object> videoParams = new HashMap<>();
    private HashMap<String, Object> audioParams = new HashMap<>();
    /**
     * Guards onPublishReady so its start work runs only once until setPublishing clears it.
     */
    private boolean peerInfoSent = false;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this object; all listener callbacks and polling run there.
     */
    protected Handler handler = new Handler();

    protected int minVideoBitrate;
    protected int maxVideoBitrate;
    protected PlaybackListener publishListener;

    private String peerInfo;
    protected long liveId;
    protected long roomId;
    /**
     * Subtracted from every frame timestamp; isConnected resets it to zero before each new
     * session.
     */
    protected long timeOffset;

    /**
     * Loads the Kax library with the current user id and OAuth token as soon as the publisher is
     * built, before any configure call.
     */
    public KaxPublisher(SMRecordingScheduler videoEncoder) {
        Log.d(TAG, "KaxPublisher()");
        this.videoEncoder = videoEncoder;
        KaxLoader.loadKax(UserPreferences.INSTANCE.getCurrentUserId(), UserPreferences.INSTANCE.getOauthToken2(),
                false);
    }

    public void setPushUrl(String url) {
        Log.d(TAG, "setPushUrl:" + url);
        this.pushUrl = url;
    }

    /**
     * Example: a 1000 kbps config with min 50% and max 120% gives min 500, max 1200 and init (500
     * + 1200) / 2 = 850; fps 30 with minFps 50 gives 30 * 50 / 100 = 15 as the starting frame
     * rate.
     */
    public void configure(Context context, String streamName, long roomId, long liveId, MediaConfig config) {
        LiveActionTracker.INSTANCE.track("publish", "KaxPublisherConfig");
        this.streamName = streamName;
        this.context = context;
        this.liveId = liveId;
        this.roomId = roomId;
        this.config = config;

        audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.audioSampleRate, config.audioChannels);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, config.audioChannels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);
        // Audio bitrate is fixed at 48000 here; config.audioBitrate is only logged.
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 48000);
        // A fresh map replaces the field rather than being edited in place, so a session already
        // holding the old map keeps its own options.
        HashMap<String, Object> audioParams = new HashMap<>();
        audioParams.put("max-delay", config.delayMs);
        this.audioParams = audioParams;

        int bitrate = config.getBitrateKbps();
        int minBitrate = bitrate * config.videoBitrateMinPercent / 100;
        int maxBitrate = bitrate * config.videoBitrateMaxPercent / 100;
        int initBitrate = (minBitrate + maxBitrate) / 2;

        int maxFramerate = config.fps;
        int minFramerate = maxFramerate * config.minFps / 100;
        this.frameRate = minFramerate;
        this.minVideoBitrate = minBitrate;
        this.maxVideoBitrate = maxBitrate;

        // CodecProfile receives the max/min bitrate and current/max frame rate for use elsewhere
        // in the encoder path.
        CodecProfile.getInstance().setSize(this.maxVideoBitrate, this.minVideoBitrate);
        CodecProfile.getInstance().setDisplaySize(this.frameRate, maxFramerate);

        videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, config.getWidth(), config.getHeight());
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // seconds

        HashMap<String, Object> videoParams = new HashMap<>();
        videoParams.put("max-delay", config.delayMs);
        videoParams.put("init-bitrate", initBitrate);
        videoParams.put("min-bitrate", minBitrate);
        videoParams.put("max-bitrate", maxBitrate);
        videoParams.put("min-fps", minFramerate);
        videoParams.put("max-fps", maxFramerate);
        // Only bitrate control mode 0 lets the session adjust bitrate internally; any other mode
        // passes false.
        videoParams.put("internal-bitrate-control", config.bitrateControlMode == 0);
        this.videoParams = videoParams;
        this.currentBitrate = initBitrate;
        Log.i(TAG, "default bitrate:" + this.currentBitrate + ",fps:" + this.frameRate);
        Log.i(TAG, "configVideo,outputWidth:" + config.getWidth() + ",outputHeight:" + config.getHeight()
                + ",frameRate:" + config.fps + ",videoMaxDelay:" + config.delayMs + ",videoBitrate:" + config.getBitrateKbps()
                + ",videoBitrateMinPercent:" + config.videoBitrateMinPercent + ",videoBitrateMaxPercent:" + config.videoBitrateMaxPercent
                + ",audioBitrate:" + config.audioBitrate + ",audioChannelCount:" + config.audioChannels + ",audioSamplerate:" + config.audioSampleRate
                + ",audioMaxDelay:" + config.delayMs);

        // The SEI filter and its lyric message are created here, so setVideoEnabled and
        // pushVideoFrame depend on configure having run.
        this.session = new VideoSeiFilter(VideoSeiFilter.SeiVariant.SM, streamName);
        eventReporter = new LyricSeiMessage();
        session.addSeiMessage(eventReporter);
    }

    /**
     * Despite its name, this starts publishing: it drops any previous callback listener and
     * session, resets timeOffset, starts the bitrate tracker if none is running, and opens a new
     * session, returning false only when an option map is null.
     */
    @Override
    public boolean isConnected() {
        LiveActionTracker.INSTANCE.track("publish", "startPublish_kax");
        Log.i(TAG, "startPublish");
        if (videoParams == null || audioParams == null) {
            Log.e(TAG, "please configVideo/configAudio ");
            return false;
        }
        if (connectionListener != null) {
            // Marking the old listener stopped makes its pending handler tasks and late session
            // callbacks return early instead of touching the new session.
            connectionListener.stopCallbacks();
            connectionListener = null;
        }
        if (streamClient != null) {
            streamClient.release();
            streamClient = null;
        }

        timeOffset = 0;
        // The tracker is created once per publish and kept across restarts; setPublishing is what
        // stops and clears it.
        if (bitrateTracker == null) {
            bitrateTracker = new LiveBitrateTracker();
            bitrateTracker.start();
        }

        startStream();
        return true;
    }

    /**
     * Stops publishing whatever the flag is: stops the listener, releases the session, stops the
     * tracker and clears every pending handler task so no poll or notification fires afterwards.
     */
    @Override
    public void setPublishing(boolean enable) {
        Log.i(TAG, "stopPublish");
        LiveActionTracker.INSTANCE.track("publish", "stopPublish_kax");
        if (connectionListener != null) {
            connectionListener.stopCallbacks();
            connectionListener = null;
        }
        // The session is released and the field is cleared, so pushVideoFrame and
        // pushPcmFrame stop calling it.
        if (streamClient != null) {
            streamClient.release();
            streamClient = null;
        }

        if (bitrateTracker != null) {
            bitrateTracker.stop();
            bitrateTracker = null;
        }

        // Passing null removes all callbacks and messages, including pollStats and
        // LiveBitrateTracker checks queued on this handler.
        handler.removeCallbacksAndMessages(null);
        // Cleared so the next connected session calls onStart and sends peer info again.
        peerInfoSent = false;
    }

    @Override
    public void pushVideoFrame(byte[] data, int size, int type, long ms, long ms2) {
        // The incoming time is divided by 10000 and shifted by timeOffset; for example ms = 250000
        // with offset 0 gives 25.
        long sendTime = ms / 10000 - timeOffset;
        if (streamClient != null) {
            // SEI payloads are injected into the frame before sending; a type of 42 is passed as
            // the boolean flag to both calls.
            data = session.injectSei(0, data, size, type == 42, sendTime);
            streamClient.sendFrameWithFlag(sendTime, data, type == 42);
        }
    }

    @Override
    public void pushPcmFrame(byte[] data, int size, long ms) {
        long sendTime = ms / 10000 - timeOffset;
        if (streamClient != null) {
            streamClient.sendFrame(sendTime, data);
        }
    }

    /**
     * Caches the bytes as videoSequenceHeader and hands them to configureAudio with videoFormat,
     * the same pairing sendCodecHeaders replays later.
     */
    @Override
    public void pushAudioFrame(byte[] audioBuf) {
        videoSequenceHeader = audioBuf;
        if (streamClient != null) {
            streamClient.configureAudio(audioBuf, videoFormat);
        }
    }

    /**
     * Caches the bytes as audioSpecificConfig and hands them to configureVideo with audioFormat,
     * the same pairing sendCodecHeaders replays later.
     */
    @Override
    public void sendSeiData(byte[] audioBuf) {
        audioSpecificConfig = audioBuf;
        if (streamClient != null) {
            streamClient.configureVideo(audioBuf, audioFormat);
        }
    }

    @Override
    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public int getUploadBitrate() {
        return currentBitrate;
    }

    @Override
    public int setVideoProfile(int orientation) {
        return 0;
    }

    @Override
    public String getVersion() {
        return PlayerInfo.getVersion();
    }

    @Override
    public String getEngineName() {
        return "kax";
    }

    @Override
    public void setEventListener(PlaybackListener publishListener) {
        this.publishListener = publishListener;
    }

    @Override
    public void setLogLevel(int level) {

    }

    @Override
    public void setUserName(long uid, String peerInfo) {

    }

    /**
     * Returns the listener's audio stats, or a fresh empty "audio" object when no publish is
     * running, so callers never get null.
     */
    @Override
    public com.lorrenia.common.utils.stats.StreamStats getLocalStats() {
        if (connectionListener != null) {
            return connectionListener.getAudioStats();
        }
        return new StreamStats("audio");
    }

    /**
     * Returns the listener's video stats, which LiveBitrateTracker reads for netBr; a fresh empty
     * "video" object is returned when no publish is running.
     */
    @Override
    public com.lorrenia.common.utils.stats.StreamStats getRemoteStats() {
        if (connectionListener != null) {
            return connectionListener.getVideoStats();
        }

        return new StreamStats("video");
    }

    @Override
    public void setMuted(boolean muted) {

    }

    /**
     * Returns the push URL, which onSessionMessage fills from the session when no URL was set
     * before connecting.
     */
    @Override
    public String getSessionId() {
        return pushUrl;
    }

    @Override
    public int setBeautyLevel(int level) {
        return 0;
    }

    @Override
    public void startPreview() {

    }

    @Override
    public void stopPreview() {

    }

    @Override
    public void releaseCamera() {
        Log.d(TAG, "onActivityResume");
    }

    @Override
    public void pauseAudio() {
        Log.d(TAG, "onActivityPause");
    }

    /**
     * When the configured size no longer matches videoFormat, the format size is updated and
     * bitrates recomputed from the full config bitrate. Example: 800 kbps with min 50% gives max
     * 800, min 400 and init 600. frameRate and currentBitrate stay unchanged; the new options
     * reach only a live session.
     */
    @Override
    public void resumeAudio() {
        if (this.videoFormat.getInteger(MediaFormat.KEY_WIDTH) != config.getWidth()
                || this.videoFormat.getInteger(MediaFormat.KEY_HEIGHT) != config.getHeight()) {
            videoFormat.setInteger(MediaFormat.KEY_WIDTH, config.getWidth());
            videoFormat.setInteger(MediaFormat.KEY_HEIGHT, config.getHeight());
            this.maxVideoBitrate = config.getBitrateKbps();
            this.minVideoBitrate = config.videoBitrateMinPercent * maxVideoBitrate / 100;
            this.videoParams.put("max-bitrate", this.maxVideoBitrate);
            this.videoParams.put("init-bitrate", (this.maxVideoBitrate + this.minVideoBitrate) / 2);
            this.videoParams.put("min-bitrate", this.minVideoBitrate);
            if (streamClient != null) {
                streamClient.setOptions(videoParams);
            }
        }

    }

    /**
     * The background-state SEI message is created and added to the filter on first use, so later
     * calls only toggle it; configure must have run or session is null.
     */
    @Override
    public void setVideoEnabled(boolean enable) {
        if (audioMuteController == null) {
            audioMuteController = new SeiBackgroundState();
            session.addSeiMessage(audioMuteController);
        }
        audioMuteController.setInBackground(enable);
    }

    /**
     * This method, setRoomName and joinChannel forward the id and room to the lyric SEI message's
     * play, pause and stop, doing nothing before configure.
     */
    @Override
    public void addRemoteStream(String id, long roomId) {
        if (eventReporter != null) {
            eventReporter.play(id, roomId);
        }
    }

    @Override
    public void setRoomName(String id, final long roomId) {
        if (eventReporter != null) {
            eventReporter.pause(id, roomId);
        }
    }

    @Override
    public void joinChannel(String id, long roomId) {
        if (eventReporter != null) {
            eventReporter.stop(id, roomId);
        }
    }

    /**
     * A new listener is created before the session so the session's callbacks can be matched
     * against streamClient by identity.
     */
    private void startStream() {
        connectionListener = new StreamCallback();
        if (!TextUtils.isEmpty(pushUrl)) {
            Uri uri = Uri.parse(pushUrl);
            // With a push URL the session is built from the parsed URI, otherwise from the live id
            // as a string; both pass 15 * 60 * 1000, which is 900000.
            streamClient = StreamSession.createFromUri(StreamConfig.ChannelType.LIVE, uri, 15 * 60 * 1000, audioParams, videoParams,
                    connectionListener);
        } else {
            streamClient = StreamSession.createFromUrl(StreamConfig.ChannelType.LIVE, String.valueOf(liveId), "", 15 * 60 * 1000,
                    audioParams, videoParams, connectionListener);
        }
        Log.i(TAG, " startPush," + System.currentTimeMillis() + "," + streamClient + "," + pushUrl);

        // Headers cached before this session existed are replayed at once; onSessionMessage
        // replays them again when the session reports a connection.
        sendCodecHeaders(streamClient);
    }

    private void sendCodecHeaders(StreamSession streamer) {
        if (streamer == null) {
            return;
        }

        if (audioSpecificConfig != null) {
            streamer.configureVideo(audioSpecificConfig, audioFormat);
        }
        if (videoSequenceHeader != null) {
            Log.d(TAG, "setAVSpecific,setVideoSequenceHeader,size:" + videoSequenceHeader.length);
            streamer.configureAudio(videoSequenceHeader, videoFormat);
        }
    }

    /**
     * Builds {"roomId", "livId", "creatorPeerInfo"} with the ids as strings and reports it through
     * onUrl; on a JSONException the listener is not called.
     */
    private void sendPeerInfo(String peerInfo) {
        if (publishListener == null) {
            return;
        }

        Log.d(TAG, "updatePeerInfo:" + peerInfo);

        try {
            JSONObject jo = new JSONObject();
            jo.put("roomId", "" + roomId);
            jo.put("livId", "" + liveId);
            jo.put("creatorPeerInfo", peerInfo);

            String stream = jo.toString();
            publishListener.onUrl("kax", stream, peerInfo);
        } catch (JSONException e) {
        }
    }

    private void postToHandler(Runnable r) {
        handler.post(r);
    }

    private void postToHandlerDelayed(Runnable r, int delayMs) {
        handler.postDelayed(r, delayMs);
    }

    /**
     * Receives session callbacks for one publish; every entry point returns early once
     * stopCallbacks has run, and session events are acted on only when they come from the current
     * streamClient.
     */
    class StreamCallback implements StreamSession.SessionListener {

        private boolean stopped = false;
        private sdk.stari.net.StreamStats prevVideoStats;
        private sdk.stari.net.StreamStats prevAudioStats;
        private long connectTime = 0;
        private long lastStatsTime = 0;
        /**
         * Converted per-interval stats exposed through getLocalStats and getRemoteStats; both
         * objects are created lazily and updated in place by pollStats.
         */
        private StreamStats videoStats;
        private StreamStats audioStats;

        public StreamCallback() {

        }

        public void stopCallbacks() {
            stopped = true;
        }

        public StreamStats getVideoStats() {
            if (videoStats == null) {
                videoStats = new StreamStats("video");
            }
            return videoStats;
        }

        public StreamStats getAudioStats() {
            if (audioStats == null) {
                audioStats = new StreamStats("audio");
            }
            return audioStats;
        }

        @Override
        public void onSessionMessage(StreamSession streamSession, String pushUrl, String peerInfo) {
            if (stopped) {
                return;
            }

            Log.i(TAG, "onConnected:" + streamSession);
            if (streamClient == streamSession) {
                LiveActionTracker.INSTANCE.track("publish", "onConnected_kax");
                connectTime = System.currentTimeMillis();

                if (TextUtils.isEmpty(KaxPublisher.this.pushUrl)) {
                    KaxPublisher.this.pushUrl = pushUrl;
                    KaxPublisher.this.peerInfo = peerInfo;
                }

                sendCodecHeaders(streamClient);
                // The start notification is posted to the handler so the listener is called on the
                // handler thread rather than the session's callback thread.
                postToHandler(() -> onPublishReady());
            }
        }

        private void onPublishReady() {
            if (stopped) {
                return;
            }

            // peerInfoSent is reset by setPublishing, so onPublishStart, peer info and stats
            // polling start once per publish.
            if (!peerInfoSent) {
                peerInfoSent = true;
                if (publishListener != null) {
                    publishListener.onStart();
                }
                if (!TextUtils.isEmpty(peerInfo)) {
                    final String peerStr = peerInfo;
                    sendPeerInfo(peerStr);
                }

                // Stats polling starts 5 seconds after the first ready callback and then
                // reschedules itself.
                postToHandlerDelayed(() -> pollStats(), 5000);
            }
        }

        @Override
        public void onSessionError(StreamSession streamSession, final int event, final String s) {
            if (stopped) {
                return;
            }

            Log.i(TAG, "onClose,event:" + event + ",description:" + s + ",streamer:" + streamSession);
            if (streamClient == streamSession) {
                LiveActionTracker.INSTANCE.track("publish", "onClose_kax", "error=" + event, "desc=" + s);
                postToHandler(() -> notifyClose(event));
            }
        }

        private void notifyClose(int event) {
            if (publishListener != null) {
                publishListener.onCode(event);
            }
        }

        @Override
        public void onSessionInfo(StreamSession streamSession, final int oldBitrate, final int bitrate, int fps) {
            if (stopped) {
                return;
            }

            Log.i(TAG, "onBitrateChange: " + oldBitrate + "->" + bitrate + "," + streamSession + ", fps:" + fps);
            if (streamClient == streamSession) {
                if (fps < defaultFrameRate) {
                    fps = defaultFrameRate;
                }
                KaxPublisher.this.currentBitrate = bitrate;
                KaxPublisher.this.frameRate = fps;

                if (videoEncoder != null) {
                    videoEncoder.updateBitrateAndFps(bitrate * 1000, fps, -1, -1);
                }
                postToHandler(() -> notifyBitrateChange(oldBitrate, bitrate));
            }
        }

        private void notifyBitrateChange(int oldBitrate, int bitrate) {
            if (publishListener != null) {
                publishListener.onUpdate(oldBitrate, bitrate);
            }
        }

        /**
         * The session's ready callback makes the encoder produce a key frame; unlike the other
         * callbacks it does not check that the session is the current one.
         */
        @Override
        public void onSessionReady(StreamSession streamSession) {
            if (stopped) {
                return;
            }

            Log.i(TAG,
                    "onForceVideoKeyFrame," + videoEncoder);
            if (videoEncoder != null) {
                videoEncoder.requestKeyFrame();
            }
        }

        /**
         * Each poll turns the session's cumulative counters into per-interval rates, keeping a
         * clone of each as the baseline for the next call; polling reschedules every 5 seconds and
         * stops once streamClient is null.
         */
        private void pollStats() {
            if (stopped) {
                return;
            }
            if (streamClient != null) {
                sdk.stari.net.StreamStats audioStatsNow = streamClient.getAudioStats();
                sdk.stari.net.StreamStats videoStatsNow = streamClient.getVideoStats();
                StreamStats audioStatsInfo = getVideoStats();

                updateStats(audioStatsInfo, videoStatsNow, prevVideoStats);
                // Only the video stats carry the expected bitrate and fps, taken from the values
                // last accepted by onSessionInfo.
                audioStatsInfo.expectBr = currentBitrate;
                audioStatsInfo.expectFps = frameRate;
                prevVideoStats = (sdk.stari.net.StreamStats) videoStatsNow.clone();

                audioStatsInfo = getAudioStats();
                updateStats(audioStatsInfo, audioStatsNow, prevAudioStats);
                prevAudioStats = (sdk.stari.net.StreamStats) audioStatsNow.clone();

                lastStatsTime = System.currentTimeMillis();
                postToHandlerDelayed(() -> pollStatsDelayed(), 5000);
            }
        }

        private void pollStatsDelayed() {
            pollStats();
        }

        /**
         * The first interval counts from connectTime with absolute counters; later ones use
         * differences from the previous snapshot over the time since lastStatsTime. Example:
         * 640000 bytes in 5000 ms gives 640000 * 8 / 1024 = 5000 kbit, then 5000 * 1000 / 5000 =
         * 1000 kbps.
         */
        private void updateStats(StreamStats streamStats, sdk.stari.net.StreamStats statsNew, sdk.stari.net.StreamStats statsOld) {
            if (statsNew == null) {
                return;
            }

            long frames, drops;
            long dataKbps;
            long mediaKbps;
            long delta;

            if (statsOld == null) {
                dataKbps = statsNew.getDataBytes() * 8 / 1024;
                mediaKbps = statsNew.getMediaBytes() * 8 / 1024;
                delta = System.currentTimeMillis() - connectTime;
                frames = statsNew.getFrameCount();
                drops = statsNew.getDroppedFrameCount();
            } else {
                dataKbps = (statsNew.getDataBytes() - statsOld.getDataBytes()) * 8 / 1024;
                mediaKbps = (statsNew.getMediaBytes() - statsOld.getMediaBytes()) * 8 / 1024;
                delta = System.currentTimeMillis() - lastStatsTime;
                frames = statsNew.getFrameCount() - statsOld.getFrameCount();
                drops = statsNew.getDroppedFrameCount() - statsOld.getDroppedFrameCount();
            }

            // With a zero or negative interval the rates keep their old values. Example: 150
            // frames with 10 dropped over 5000 ms gives fps (150 - 10) * 1000 / 5000 = 28.
            if (delta > 0) {
                long dataRate = dataKbps * 1000 / delta;
                long mediaRate = mediaKbps * 1000 / delta;
                float fps = (frames - drops) * 1000.f / delta;

                streamStats.fps = fps;
                streamStats.dataBr = (int) dataRate;
                streamStats.netBr = (int) mediaRate;
            }

            if (frames > 0) {
                // Drop rate is a fraction of frames, e.g. 10 / 150 ≈ 0.067, left untouched when no
                // frames arrived in the interval.
                streamStats.dropRate = (drops * 1f) / frames;
            }
        }
    }

    /**
     * Checks the measured video bitrate every 5 seconds and keeps a running average seeded with
     * maxVideoBitrate as one sample, so a session starts out looking healthy.
     */
    class LiveBitrateTracker {
        private boolean stopped = false;
        private int checkIntervalMs = 60_000;

        private int sampleCount;
        private int bitrateSum;
        private long lastCheckTime;

        public void start() {
            sampleCount = 1;
            bitrateSum = maxVideoBitrate;
            stopped = false;
            lastCheckTime = System.currentTimeMillis();
            scheduleCheck();
        }

        public void stop() {
            stopped = true;
        }

        /**
         * Restarts checks only if tracking had stopped, reseeding the average; lastCheckTime is
         * not reset, so the next check may count as past the 60-second window at once.
         */
        void resume() {
            if (stopped) {
                stopped = false;
                sampleCount = 1;
                bitrateSum = maxVideoBitrate;
                scheduleCheck();
            }
        }

        void scheduleCheck() {
            handler.postDelayed(this::checkBitrate, 5000);
        }

        private void checkBitrate() {
            if (stopped) {
                return;
            }

            StreamStats stats = getRemoteStats();
            recordStats(stats);
            scheduleCheck();
        }

        /**
         * Running average: avg = (avg * count + sample) / (count + 1), then count grows. Example:
         * avg 1200 with count 1 and a 600 sample gives (1200 + 600) / 2 = 900 and count 2.
         */
        void recordStats(StreamStats stats) {
            long delta = System.currentTimeMillis() - lastCheckTime;
            if (delta > 0) {
                int bitrate = stats.netBr;
                bitrateSum = (bitrateSum * sampleCount + bitrate) / (sampleCount + 1);
                String log = "LiveBitrateTracker,avg:" + bitrateSum + "|" + minVideoBitrate + ",count:" + sampleCount + ",slaps:"
                        + delta;
                if (bitrateSum < minVideoBitrate) {
                    Log.w(TAG, log);
                } else {
                    Log.d(TAG, log);
                }

                // A decision is made only after more than 60 seconds since lastCheckTime; closing
                // needs the average below 80% of the minimum and the latest sample at or under the
                // minimum.
                if (delta > checkIntervalMs) {
                    if (bitrateSum < minVideoBitrate * 0.8 && bitrate <= minVideoBitrate) {
                        Log.w(TAG, "LiveBitrateTracker,lowbitrate,should close");
                        stopped = true;
                        if (streamClient != null && publishListener != null) {
                            // onStop is sent only while a session exists and a listener is set;
                            // the tracker stops in either case.
                            publishListener.onStop();
                        }
                    } else {
                        // 衰减历史数据
                        sampleCount /= 2;
                        // Moving the check time back by half the interval makes the next decision
                        // come about 30 seconds later instead of 60.
                        lastCheckTime = System.currentTimeMillis() - checkIntervalMs / 2;
                    }
                }

                sampleCount++;
            }
        }
    }

    @Override
    public void setSpeakerOn(boolean on) {
    }

    @Override
    public boolean isSpeakerOn() {
        return false;
    }

    @Override
    public int getVideoState() {
        return 2;
    }

    @Override
    public int getAudioState() {
        return 0;
    }

    @Override
    public int getEncodeState() {
        return 0;
    }

    @Override
    public int getAudioCodec() {
        return 0;
    }

    @Override
    public void destroyEngine() {

    }

    @Override
    public int createEngine(String appId) {
        return 0;
    }

    @Override
    public int selectCamera(int position) {
        return 0;
    }

    @Override
    public int startStreaming(String url, String token, boolean videoMuted, boolean audioMuted, int uid, int frameRate) {
        return 0;
    }

    @Override
    public void stopStreaming() {
    }

    @Override
    public void renderFrame(int textureId, int width, int height, EGLContext glCtx) {
    }

    @Override
    public void applyAudioEffect(EffectType effect, AEParam param) {

    }

    @Override
    public int setFilterLevel(int level) {
        return 0;
    }

    @Override
    public void setRemoteUser(long uid) {

    }

    @Override
    public long getStreamTime() {
        return 0;
    }

    @Override
    public void setUserLabel(long uid, String label) {

    }

    @Override
    public void muteRemoteUser(long uid, boolean muteAudio, boolean muteVideo) {

    }

    /**
     * Resumes a tracker that stopped itself after low bitrate; does nothing when no publish has
     * started or after setPublishing cleared the tracker.
     */
    public void resumeBitrateTracking() {
        if (bitrateTracker != null) {
            bitrateTracker.resume();
        }
    }
}
