/*
 * Runs this user's side of a live co-streaming session on an RTC engine: the constructor joins the
 * channel named after the room id and puts a hidden full-size renderer for the room's stream into
 * the participant frame, pushVideoFrame feeds encoded H.264 into the engine, and the inner
 * EngineEventHandler turns engine events into LiveRoomCallback calls. A StreamLayout, seeded with
 * the room creator's stream, records the streams on screen. In mode 0 that layout is rebuilt from
 * the SEI JSON the engine reports; in mode 1 only the local preview and the remote surface are
 * placed, in two picture-in-picture slots. Most view and callback work from engine events is
 * posted to mainHandler. setVideoCallback must come before isRunning in mode 1, stop leaves the
 * channel and drops the layout, and release calls stop and then takes down the remaining views.
 */
package com.lorrenia.livelib.room.sdk.layout;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.common.utils.stats.StreamStats;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.extensions.UriKt;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.TTTSEIBean;
import com.lorrenia.livelib.bean.TTTSEIPosBean;
import com.lorrenia.livelib.room.sdk.LiveRoomCallback;
import com.lorrenia.livelib.room.sdk.LiveStreamEngine;
import com.lorrenia.livelib.room.sdk.LiveViewLayoutHelper;
import com.lorrenia.livelib.room.sdk.StreamConfig;
import com.lorrenia.livelib.room.sdk.VideoSeiFilter;
import com.lorrenia.livelib.room.sdk.layout.StreamLayout.Frame;
import com.lorrenia.livelib.room.sdk.layout.StreamLayout.StreamInfo;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.video.SMRecordingScheduler;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.bribetix.bean.ConfVideoFrame;
import com.bribetix.bean.LocalAudioStats;
import com.bribetix.bean.LocalVideoStats;
import com.bribetix.bean.RemoteAudioStats;
import com.bribetix.bean.RemoteVideoStats;
import com.bribetix.bean.RtcStats;
import com.bribetix.library.Constants;
import com.bribetix.wstechapi.TTTRtcEngine;
import com.bribetix.wstechapi.TTTRtcEngineEventHandler;
import com.bribetix.wstechapi.model.PublisherConfiguration;
import com.bribetix.wstechapi.model.VideoCanvas;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TTTParticipant implements LiveStreamEngine {

    private static final String TAG = "TTTParticipant";

    /**
     * Passed unchanged as the last argument of the engine factory call; nothing else reads it.
     */
    private final int engineType = 5;

    /**
     * Created in the constructor and set to null by stop; every later use checks for null, so
     * engine calls made after stop do nothing.
     */
    private TTTRtcEngine engine;

    /**
     * Set by setListener and cleared by stop right after onMessage, so engine events that arrive
     * after stop reach no listener.
     */
    private LiveRoomCallback callback;
    /**
     * Local preview taken from videoSource in mode 1; it is added at 1x1, sized by
     * applyLayoutParams and removed by removeSplitWindow.
     */
    private SurfaceView overlayView;
    /**
     * Renderer for the room's stream, inserted at index 0 of the container so every later view
     * draws above it; it stays transparent until the first remote frame.
     */
    private SurfaceView remoteView;
    private SMRecordingScheduler videoSource;

    private Context appContext;

    /**
     * userId is this user's id, used as the join uid and as the stream URL in StreamConfig;
     * selfUserId is the room creator's uid from liveModel, the one stream that stop and
     * notifyChannelLeft never remove.
     */
    private String userId;
    private String selfUserId;
    /**
     * Holds the room id; it names the channel, binds remoteView, and is compared with the uid of
     * remote-frame events.
     */
    private long remoteUid;
    /**
     * 1 selects the two-surface split path (overlay preview plus remote surface), 0 the SEI-driven
     * layout; the value is also sent as the height of every StreamConfig.
     */
    private int videoCallMode = 1;
    /**
     * Kept in thousands of the unit onChangeEncParam receives: the 350 set in the constructor is
     * compared there against 350000.
     */
    private int bitrate;
    private int frameRate;

    private boolean videoEnabled;
    private boolean started = false;
    /**
     * Bytes from sendSeiData, prepended to every type 42 frame; it must be set before the first
     * such frame arrives.
     */
    private byte[] h264Buffer;

    private LiveModel liveModel;
    private ViewGroup container;
    /**
     * Bound to the looper of the constructing thread; release removes every callback still queued
     * on it.
     */
    protected Handler mainHandler = new Handler();
    private StreamLayout layout;
    /**
     * Bit 0x2 marks that the first pushed video frame has been logged; isRunning resets it.
     */
    private int pushFlags = 0;
    /**
     * Both stats objects are updated in place by engine callbacks and handed out by
     * getPreviewBuffer and getEncodeBuffer.
     */
    private StreamStats videoStats = new StreamStats("video");
    private StreamStats audioStats = new StreamStats("audio");

    public TTTParticipant(Context context, ViewGroup container, String userId, long roomId, LiveModel liveModel, boolean videoEnabled, int videoCallMode) {
        this.selfUserId = liveModel.creator.getUid();
        this.liveModel = liveModel;
        this.remoteUid = roomId;
        this.userId = userId;
        this.appContext = context.getApplicationContext();
        // All views of this class live in this child frame, which is made visible here and hidden
        // again by release.
        ViewGroup participants = container.findViewById(R.id.participant_frame);
        participants.setVisibility(View.VISIBLE);
        this.container = participants;
        this.videoEnabled = videoEnabled;
        bitrate = 350;
        frameRate = 15;
        this.videoCallMode = videoCallMode;
        // Seeds the layout with the creator's stream at slot -1, so layout counts start at one and
        // the SEI count comparison in parseSeiInfo includes it.
        StreamInfo info = new StreamInfo(this.selfUserId, -1, true);
        this.layout = new StreamLayout(appContext, this.selfUserId);
        this.layout.addStream(info);
        engine = TTTRtcEngine.create(this.appContext, "YOUR_TTT_APP_ID", new EngineEventHandler(), engineType);
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        // The role value is passed to the engine as given.
        engine.setClientRole(2, null);
        engine.enableVideo();
        PublisherConfiguration configuration = new PublisherConfiguration();
        configuration.setCountry(UserPreferences.INSTANCE.getCountry());
        engine.configPublisher(configuration);
        // 176x320 is the same size pushVideoFrame passes with each frame, so the two must change
        // together.
        engine.setVideoProfile(176, 320, frameRate, bitrate);
        // Local video is muted when the participant joins without video; audio is enabled either
        // way.
        if (!videoEnabled) {
            engine.muteLocalVideoStream(true);
        } else {
            engine.muteLocalVideoStream(false);
        }
        engine.enableAudio();
        // The same audio mode that setVideoEnabled(true) sets; stop switches to the other value
        // before leaving.
        engine.setAudioModeType(16001);
        // The channel name is the room id in decimal and the uid is userId parsed as a long; for
        // example, room id 12345 joins channel "12345".
        engine.joinChannel("", remoteUid + "", StringUtils.parseLong(this.userId));
        // The remote surface fills the container and is bound to the room uid before it is added
        // at index 0; its alpha of 0 hides it until showRemoteVideo runs.
        remoteView = engine.CreateRendererView(context);
        remoteView.setZOrderMediaOverlay(false);
        remoteView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        engine.setupRemoteVideo(new VideoCanvas(remoteUid, 1, remoteView));
        this.container.addView(remoteView, 0);
        remoteView.setAlpha(0);
        this.container.invalidate();
        LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_create", "video=" + videoEnabled, "uid=" + userId, "roomId=" + roomId);
    }

    /**
     * The overlay attach is posted, but onListenerSet is called at once, so the listener hears
     * about the window before the preview is in the container.
     */
    private void notifyWindowAdded() {
        postToMainThread(() -> this.attachOverlayView());
        if (callback != null) {
            // In StreamConfig, width carries the slot state (0 for this user here) and height the
            // call mode, not pixel sizes.
            StreamConfig config = new StreamConfig.Builder()
                    .setStreamUrl(userId)
                    .setLowLatency(true)
                    .setWidth(0)
                    .setHeight(videoCallMode)
                    .build();
            callback.onListenerSet(config);
        }
    }

    /**
     * Reads videoSource without a null check, so setVideoCallback must have been called first; the
     * 1x1 size holds until the first remote decode triggers applyLayoutParams.
     */
    private void attachOverlayView() {
        overlayView = this.videoSource.getPreviewView();
        if (container != null && overlayView != null) {
            overlayView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            container.addView(overlayView);
        }
    }

    private void refreshLayoutOrientation() {
        boolean isLayoutRtl = ResourceUtils.isLayoutRtl();
        // RTL layouts swap which slot the preview and the remote surface take, so the local user
        // stays on the right side of the screen.
        int isPreviewViewPrimary = isLayoutRtl ? 0 : 1;
        int isTTTSurfaceMain = isLayoutRtl ? 1 : 0;
        postToMainThread(() -> this.applyLayoutParams(isPreviewViewPrimary, isTTTSurfaceMain));
    }

    /**
     * Puts the preview into the slot given by the first index and the remote surface into the
     * other; in a left-to-right layout the preview gets slot 1 and the remote surface slot 0.
     */
    private void applyLayoutParams(int isPreviewViewPrimary, int isTTTSurfaceMain) {
        Frame previewViewFrame = layout.layoutPip(isPreviewViewPrimary);
        FrameLayout.LayoutParams previewViewLayoutParams = new FrameLayout.LayoutParams(previewViewFrame.width, previewViewFrame.height);
        previewViewLayoutParams.width = previewViewFrame.width;
        previewViewLayoutParams.height = previewViewFrame.height;
        // As for StreamLayout's other callers, the frame's x is the top margin and y the start
        // margin.
        previewViewLayoutParams.topMargin = previewViewFrame.x;
        previewViewLayoutParams.setMarginStart(previewViewFrame.y);
        if (overlayView != null)
            overlayView.setLayoutParams(previewViewLayoutParams);
        // The remote surface gets the same margin mapping as the preview.
        Frame frame = layout.layoutPip(isTTTSurfaceMain);
        FrameLayout.LayoutParams remoteViewLayoutParam = new FrameLayout.LayoutParams(frame.width, frame.height);
        remoteViewLayoutParam.topMargin = frame.x;
        remoteViewLayoutParam.setMarginStart(frame.y);
        if (remoteView != null)
            remoteView.setLayoutParams(remoteViewLayoutParam);
    }

    /**
     * Undoes the split layout: the overlay preview is detached, the remote surface goes back to
     * filling the frame with zero margins, and the listener gets onChange for this user.
     */
    private void removeSplitWindow() {
        AppLogger.debug(TAG, "removeSplitVideoCallView");
        if (container != null) {
            if (overlayView != null) {
                AppLogger.debug(TAG, "removeSplitVideoCallView doRemove");
                container.removeView(overlayView);
            }
            // remoteView is still set here because release runs stop, which calls this method,
            // before it clears remoteView.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) remoteView.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.setMargins(0, 0, 0, 0);
            params.setMarginStart(0);
            remoteView.setLayoutParams(params);
        }

        if (callback != null) {
            StreamConfig config = new StreamConfig.Builder()
                    .setStreamUrl(userId)
                    .setWidth(0)
                    .setHeight(videoCallMode)
                    .build();
            AppLogger.debug(TAG, "removeSplitVideoCallView onSubWindowRemoveNotify mVideoCallMode:" + videoCallMode + ",mUserId:" + userId);
            callback.onChange(config);
        }
    }

    /**
     * Left empty: joining and engine setup already happen in the constructor.
     */
    @Override
    public void start() {
    }

    /**
     * Each call resets first-push logging and, in mode 1, attaches the overlay and sends
     * onListenerSet again; it returns true in every case.
     */
    @Override
    public boolean isRunning() {
        LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_startPublish");
        pushFlags = 0;
        if (videoCallMode == 1) {
            notifyWindowAdded();
        }
        return true;
    }

    @Override
    public void setupEgl(int width, int height, int rotation, EGLContext eglContext) {

    }

    /**
     * Only types 41 and 42 reach the engine: 41 is sent as a key frame, 42 as a non-key frame with
     * the stored SEI bytes in front, and every other type is dropped.
     */
    @Override
    public void pushVideoFrame(byte[] data, int length, int type, long pts, long dts) {
        int isKeyFrame;
        byte[] buffer;
        if (type == 42) {
            // prepend the bytes stored by sendSeiData
            buffer = new byte[h264Buffer.length + length];
            System.arraycopy(h264Buffer, 0, buffer, 0, h264Buffer.length);
            System.arraycopy(data, 0, buffer, h264Buffer.length, length);
            length = h264Buffer.length;
            data = buffer;
            isKeyFrame = 0;
        } else if (type == 41) {
            isKeyFrame = 1;
        } else {
            return;
        }
        if (engine != null) {
            // The whole array is handed over together with the 176x320 size set in the
            // constructor.
            engine.pushH264Datas(data, isKeyFrame != 0, 176, 320);
        }
        // Logs the first forwarded frame once after each isRunning.
        if ((pushFlags & 0x2) == 0) {
            pushFlags |= 0x2;
            LiveActionTracker.INSTANCE.track("publish", "TTTParticipant_begin_push_video", "length=" + data.length);
        }
    }

    /**
     * AAC frames are ignored; the only audio setup is enableAudio in the constructor.
     */
    @Override
    public void pushAudioFrame(byte[] aacRaw, int packetLen, long dts) {

    }

    @Override
    public void sendSeiData(byte[] data) {
        // Only the reference is kept, and each call replaces it; every later type 42 frame uses
        // the latest array.
        this.h264Buffer = data;
    }

    @Override
    public String getPushUrl() {
        return "3T";
    }

    /**
     * This source provides the preview views and receives the bitrate and frame-rate changes from
     * onChangeEncParam.
     */
    @Override
    public void setVideoCallback(SMRecordingScheduler videoSource) {
        this.videoSource = videoSource;
    }

    /**
     * Hides this user's stream view, removes every stream except the creator's, drops the layout,
     * undoes the split window in mode 1, says goodbye through onMessage, then leaves the channel.
     */
    @Override
    public void stop() {
        AppLogger.debug(TAG, "pause mVideoCallMode=" + videoCallMode);
        LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_pause");
        if (layout != null) {
            StreamInfo thatStream = layout.getStream(userId);
            if (thatStream != null && thatStream.view != null) {
                thatStream.view.setVisibility(View.GONE);
            }

            ArrayList<String> streamIdToRemove = new ArrayList<>();
            for (String streamId : layout.getStreamIds()) {
                if (streamId != null && streamId.equals(selfUserId)) {
                    continue;
                }
                streamIdToRemove.add(streamId);
            }
            for (String streamId : streamIdToRemove) {
                removeSurfaceById(streamId);
            }
            // With layout null, later removeSurfaceById and notifyChannelLeft calls find no
            // streams to act on.
            this.layout = null;
        }
        if (videoCallMode == 1) {
            removeSplitWindow();
        }
        // The listener is cleared before leaving the channel, so an onLeaveChannel that comes
        // after this finds no callback to notify.
        if (callback != null) {
            callback.onMessage(userId);
            callback = null;
        }
        if (engine != null) {
            engine.setAudioModeType(16002);
            engine.leaveChannel();
            // The handler is detached after leaveChannel and the engine reference is dropped, so a
            // second stop skips this block.
            engine.setTTTRtcEngineEventHandler(null);
            engine = null;
        }
    }

    /**
     * stop runs first because removeSplitWindow still needs remoteView and container; the queued
     * main-thread work is dropped last so no posted lambda touches the cleared views.
     */
    @Override
    public void release() {
        AppLogger.debug(TAG, "close");
        LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_close");
        stop();
        if (remoteView != null) {
            container.removeView(remoteView);
            remoteView = null;
        }
        container.setVisibility(View.GONE);
        container = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Switches only the engine's audio mode: true restores the constructor's mode and false
     * selects the mode stop uses; local video muting is not changed.
     */
    @Override
    public void setVideoEnabled(boolean enabled) {
        LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_setAudioModeType", "audioModeCommunication=" + enabled);
        if (engine != null) {
            if (enabled) {
                engine.setAudioModeType(16001);
            } else {
                engine.setAudioModeType(16002);
            }
        }
    }

    @Override
    public void setListener(LiveRoomCallback receiver) {
        this.callback = receiver;
    }

    /**
     * Returns the object that onLocalVideoStats and onChangeEncParam update in place, so a caller
     * holding it sees later values.
     */
    @Override
    public StreamStats getPreviewBuffer() {
        if (videoStats != null) {
            return videoStats;
        }
        return new StreamStats("video");
    }

    /**
     * Returns the object that onLocalAudioStats updates in place.
     */
    @Override
    public StreamStats getEncodeBuffer() {
        if (audioStats != null) {
            return audioStats;
        }
        return new StreamStats("audio");
    }

    /**
     * Returns the engine's version string while the engine exists and "unknown" after stop.
     */
    @Override
    public String getStreamId() {
        if (engine != null) {
            return engine.getVersion();
        } else {
            return "unknown";
        }
    }

    /**
     * Registered at construction; it reads and writes the outer object's fields, and most view
     * work and listener calls are posted to mainHandler.
     */
    class EngineEventHandler extends TTTRtcEngineEventHandler {
        @Override
        public void onError(int err) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onError", "error=" + err);
            AppLogger.debug(TAG, "onError:" + err);
            // Each listed code reports a status to the listener at once; every listed code except
            // 2, 4 and 6 also posts onStop, so onStatus always arrives first. Codes 201 to 207 and
            // 210 keep their number, 1 maps to 211, 2 to 212, 4 to 213, 6 to 214 and 213 to 215,
            // and any other code is only logged.
            switch (err) {
                case 1:
                    postToMainThread(() -> this.pauseAfterReconnectTimeout());
                    if (callback != null) {
                        callback.onStatus(211);
                    }
                    break;
                case 2:
                    if (callback != null) {
                        callback.onStatus(212);
                    }
                    break;
                case 4:
                    if (callback != null) {
                        callback.onStatus(213);
                    }
                    break;
                case 6:
                    if (callback != null) {
                        callback.onStatus(214);
                    }
                    break;
                case 201:
                    postToMainThread(() -> this.handleError201());
                    if (callback != null) {
                        callback.onStatus(201);
                    }
                    break;
                case 202:
                    postToMainThread(() -> this.handleError202());
                    if (callback != null) {
                        callback.onStatus(202);
                    }
                    break;
                case 203:
                    postToMainThread(() -> this.handleError203());
                    if (callback != null) {
                        callback.onStatus(203);
                    }
                    break;
                case 204:
                    postToMainThread(() -> this.handleError204());
                    if (callback != null) {
                        callback.onStatus(204);
                    }
                    break;
                case 205:
                    postToMainThread(() -> this.handleError205());
                    if (callback != null) {
                        callback.onStatus(205);
                    }
                    break;
                case 206:
                    postToMainThread(() -> this.handleError206());
                    if (callback != null) {
                        callback.onStatus(206);
                    }
                    break;
                case 207:
                    postToMainThread(() -> this.handleError207());
                    if (callback != null) {
                        callback.onStatus(207);
                    }
                    break;
                case 210:
                    postToMainThread(() -> this.handleError210());
                    if (callback != null) {
                        callback.onStatus(210);
                    }
                    break;
                case 213:
                    postToMainThread(() -> this.handleError215());
                    if (callback != null) {
                        callback.onStatus(215);
                    }
                    break;
                default:
                    break;
            }
            super.onError(err);
        }

        /**
         * Each error handler below does the same thing: on the main thread it forwards onStop if a
         * listener is still set.
         */
        private void pauseAfterReconnectTimeout() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void handleError201() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void handleError202() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void handleError203() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void handleError204() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void handleError205() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void handleError206() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void handleError207() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void handleError215() {
            if (callback != null) {
                callback.onStop();
            }
        }

        private void handleError210() {
            if (callback != null) {
                callback.onStop();
            }
        }

        @Override
        public void onConnectionLost() {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onConnectionLost");
            super.onConnectionLost();
        }

        /**
         * Posts the outer stop, which leaves the channel and detaches this handler, so no further
         * engine events are delivered here.
         */
        @Override
        public void reconnectServerTimeout() {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_reconnectServerTimeout");
            AppLogger.debug(TAG, "reconnectServerTimeout");
            postToMainThread(() -> this.notifyChannelLeftOnTimeout());
            super.reconnectServerTimeout();
        }

        private void notifyChannelLeftOnTimeout() {
            TTTParticipant.this.stop();
        }

        @Override
        public void onJoinChannelSuccess(final String channel, final long uid) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onJoinChannelSuccess", "uid=" + uid);
            super.onJoinChannelSuccess(channel, uid);
        }

        @Override
        public void onUserJoined(final long uid, final int elapsed, final boolean isAudio) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onJoinChannelSuccess", "uid=" + uid, "video=" + isAudio);
            super.onUserJoined(uid, elapsed, isAudio);
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onFirstLocalVideoFrame");
            super.onFirstLocalVideoFrame(width, height);
        }

        /**
         * The surface is shown for any uid, but onInit is sent only for the room's uid, 500 ms
         * later.
         */
        @Override
        public void onFirstRemoteVideoFrame(long uid, int width, int height) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onFirstRemoteVideoFrame", "uid=" + uid);
            postToMainThread(() -> this.showRemoteVideo(uid));
            super.onFirstRemoteVideoFrame(uid, width, height);
        }

        private void showRemoteVideo(long uid) {
            remoteView.setAlpha(1);
            // The delay runs on mainHandler, so release cancels it if it has not fired yet.
            mainHandler.postDelayed(() -> this.notifyFirstRemoteFrame(uid), 500);
        }

        private void notifyFirstRemoteFrame(long uid) {
            if (uid == remoteUid) {
                if (callback != null) {
                    callback.onInit();
                }
            }
        }

        /**
         * Only the room's first decoded frame in mode 1 lays out the preview and remote surface,
         * which resizes the 1x1 overlay.
         */
        @Override
        public void onFirstRemoteVideoDecoded(long uid, int width, int height) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onFirstRemoteVideoDecoded", "uid=" + uid);
            super.onFirstRemoteVideoDecoded(uid, width, height);
            if (videoCallMode == 1 && uid == remoteUid) {
                refreshLayoutOrientation();
            }
        }

        @Override
        public void onVideoStopped() {
            super.onVideoStopped();
        }

        @Override
        public void onRemoteVideoDecoded(final long l, final ConfVideoFrame confVideoFrame) {
            super.onRemoteVideoDecoded(l, confVideoFrame);
        }

        @Override
        public void OnChatMessageSent(String s, int i) {
            super.OnChatMessageSent(s, i);
        }

        @Override
        public void OnChatMessageRecived(long l, int i, String s, String s2) {
            super.OnChatMessageRecived(l, i, s, s2);
        }

        @Override
        public void onUserOffline(long uid, int reason) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onUserOffline", "uid=" + uid, "reason=" + reason);
            super.onUserOffline(uid, reason);
        }

        @Override
        public void onPlayChatAudioCompletion() {
            super.onPlayChatAudioCompletion();
        }

        /**
         * Copies loss rate, sent bitrate and sent frame rate into videoStats.
         */
        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
            if (videoStats != null) {
                videoStats.dropRate = stats.getVideoLossRate();
                videoStats.netBr = stats.getSentBitrate();
                videoStats.fps = stats.getSentFrameRate();
            }
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
        }

        /**
         * The engine gives no drop rate here, so it is set to 0; sent and encode bitrates are
         * copied.
         */
        @Override
        public void onLocalAudioStats(LocalAudioStats stats) {
            super.onLocalAudioStats(stats);
            if (audioStats != null) {
                audioStats.dropRate = 0;
                audioStats.netBr = stats.getSentBitrate();
                audioStats.dataBr = stats.getmEncodeBitrate();
            }
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            super.onRemoteAudioStats(stats);
        }

        @Override
        public void onCameraReady() {
            super.onCameraReady();
        }

        /**
         * Cleanup is posted so it runs on the main thread after the engine has left.
         */
        @Override
        public void onLeaveChannel(RtcStats stats) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onLeaveChannel");
            super.onLeaveChannel(stats);
            postToMainThread(() -> this.notifyChannelLeft());
        }

        /**
         * Collects every stream except the creator's and posts a separate removal for each, so
         * onStart reaches the listener before any of those surfaces is removed.
         */
        private void notifyChannelLeft() {
            ArrayList<String> streamIdToRemove = new ArrayList<>();
            if (layout != null) {
                for (String streamId : layout.getStreamIds()) {
                    if (streamId != null && streamId.equals(selfUserId)) {
                        continue;
                    }
                    streamIdToRemove.add(streamId);
                }
            }
            for (String streamId : streamIdToRemove) {
                scheduleRemoveParticipant(streamId);
            }
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onUserRoleChanged(long l, int i) {
            super.onUserRoleChanged(l, i);
        }

        @Override
        public void onAudioVolumeIndication(long l, int i, int i1) {
            super.onAudioVolumeIndication(l, i, i1);
        }

        @Override
        public void onRtcStats(RtcStats rtcStats) {
            super.onRtcStats(rtcStats);
        }

        @Override
        public void onAudioRouteChanged(int i) {
            super.onAudioRouteChanged(i);
        }

        @Override
        public void onScreenRecordTime(int time) {
            super.onScreenRecordTime(time);
        }

        @Override
        public void onUserEnableVideo(final long uid, final boolean enabled) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onUserEnableVideo", "uid=" + uid, "muted=" + enabled);
            super.onUserEnableVideo(uid, enabled);
        }

        @Override
        public void onRequestChannelKey() {
            super.onRequestChannelKey();
        }

        @Override
        public void onUserMuteAudio(long uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
        }

        @Override
        public void onSpeechRecognized(String text) {
            super.onSpeechRecognized(text);
        }

        /**
         * Parse errors are caught here: the stack trace is printed and a generic error toast is
         * shown.
         */
        @Override
        public void onSetSEI(String value) {
            AppLogger.debug(TAG, "sei is:" + value);
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_onSetSEI", "sei=" + value);
            super.onSetSEI(value);
            try {
                parseSeiInfo(value);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(R.string.tip_unknown_error);
            }
        }

        /**
         * An empty string returns at once; JSON that fails to parse gives a null bean and changes
         * nothing. In mode 0 the pos list is compared with the layout count, absent streams are
         * removed and new ones added; ext infos are handled in every mode.
         */
        private void parseSeiInfo(String value) throws Exception {
            if (TextUtils.isEmpty(value)) {
                return;
            }
            TTTSEIBean sei = JsonUtils.fromJsonOrNull(value, TTTSEIBean.class);
            Set<String> allId = new HashSet<>();
            if (videoCallMode == 0) {
                if (sei != null && sei.getPos() != null) {
                    for (TTTSEIPosBean info : sei.getPos()) {
                        allId.add(info.getId());
                    }
                    // Stream membership is rebuilt from SEI only in mode 0; the mode is notified
                    // only when the count changes.
                    if (layout.getStreamCount() > sei.getPos().size()) {
                        // Example: a layout holding the creator plus two streams (count 3) and an
                        // SEI listing two positions gives mode 1; an SEI listing four gives mode 3
                        // through the other branch; equal counts notify nothing.
                        int mode = sei.getPos().size() == 0 ? 0 : sei.getPos().size() - 1;
                        postToMainThread(() -> this.notifyRemoteStatus(mode));
                    } else if (layout.getStreamCount() < sei.getPos().size()) {
                        int mode = sei.getPos().size() == 0 ? 0 : sei.getPos().size() - 1;
                        postToMainThread(() -> this.notifyLocalStatus(mode));
                    }
                    // At most one stream is removed per SEI message because findUnusedStreamId
                    // returns a single id, and that removal is posted, so it runs after the
                    // additions below.
                    removeAbsentParticipants(allId);
                    for (TTTSEIPosBean record : sei.getPos()) {
                        if (record != null && !TextUtils.isEmpty(record.getId())) {
                            // The stream is put into the layout before addParticipant, so the same
                            // id repeated in later SEI messages is skipped by this check.
                            if (!layout.hasStream(record.getId())) {
                                // The slot index and video flag from the SEI entry are stored in
                                // the StreamInfo that addParticipant then places.
                                StreamInfo stream = new StreamInfo(record.getId(), record.getSlotIndex(), record.getVideo());
                                layout.addStream(stream);
                                addParticipant(record.getId(), stream);
                            }
                        }
                    }
                }
            }
            // Only entries keyed 1 are forwarded; their value is cast to boolean, so any other
            // type throws and ends in the toast in onSetSEI.
            if (sei != null && sei.getMExtInfos() != null) {
                AppLogger.debug(TAG, "sei ExtInfos:" + sei.getMExtInfos());
                VideoSeiFilter.SeiPacket packet = VideoSeiFilter.parsePacket(com.alibaba.fastjson.JSONObject.parseObject(sei.getMExtInfos()));
                if (packet != null && callback != null) {
                    for (Map.Entry<Integer, Object> entry : packet.entries) {
                        if (entry.getKey() == 1) {
                            callback.onTimeChanged((boolean) entry.getValue(), packet.time);
                        }
                    }
                }
            }
        }

        /**
         * Both status helpers run on the main thread and pass the mode derived from the position
         * count through validateMode to onCode.
         */
        private void notifyRemoteStatus(int mode) {
            if (callback != null) {
                callback.onCode(LiveViewLayoutHelper.validateMode(mode));
            }
        }

        private void notifyLocalStatus(int mode) {
            if (callback != null) {
                callback.onCode(LiveViewLayoutHelper.validateMode(mode));
            }
        }

        /**
         * Asks the layout for a stream id not in the SEI set and, if there is one, schedules its
         * removal.
         */
        private void removeAbsentParticipants(Set<String> allId) {
            if (layout != null) {
                String participant = layout.findUnusedStreamId(allId, false);
                if (participant != null) {
                    LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_subParticipant", "uid=" + participant);
                    scheduleRemoveParticipant(participant);
                }
            }
        }

        /**
         * The creator's stream is logged and then ignored. Any other non-empty id is announced
         * with onListenerSet (low latency carries main, width the slot state, height the call
         * mode), but only a stream flagged main gets a view placed in its layoutMain frame.
         */
        private void addParticipant(String streamId, StreamInfo stream) {
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_addParticipant", "uid=" + streamId);
            if (streamId.equals(selfUserId)) {
                return;
            }
            if (!TextUtils.isEmpty(streamId)) {
                Frame frame = layout.layoutMain(stream.state);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frame.width, frame.height);
                // The frame's y is the left margin and x the top margin. The right margin is the
                // layout width minus the frame's right edge. Example: a width of 720, a y of 360
                // and a frame width of 240 give a right margin of 120.
                int rightMargin = layout.getScreenWidth() - frame.y - frame.width;
                params.setMargins(frame.y, frame.x, rightMargin, 0);
                if (callback != null) {
                    StreamConfig config = new StreamConfig.Builder()
                            .setStreamUrl(stream.streamId)
                            .setLowLatency(stream.main)
                            .setWidth(stream.state)
                            .setHeight(videoCallMode)
                            .build();
                    callback.onListenerSet(config);
                }
                // The current user's own stream reuses the local preview view; any other stream
                // gets a new renderer bound to the id converted to a long.
                if (stream.main) {
                    // the current user's own stream uses the local preview instead of a remote renderer
                    if (UserManager.INSTANCE.getCurrentUserId().equals(streamId)) {
                        if (videoSource != null) {
                            SMRecordingPreviewView view = videoSource.getPreviewView();
                            if (view != null) {
                                view.setLayoutParams(params);
                                // Media-overlay z-order lets these surfaces draw above remoteView,
                                // which was created without it.
                                view.setZOrderMediaOverlay(true);
                                postToMainThread(() -> this.attachPreviewView(view));
                            }
                            stream.view = view;
                        }
                    } else if (engine != null && appContext != null) {
                        SurfaceView view = engine.CreateRendererView(appContext);
                        if (view != null) {
                            view.setZOrderMediaOverlay(true);
                            view.setLayoutParams(params);
                            engine.setupRemoteVideo(new VideoCanvas(UriKt.toLongOrZero(streamId), 1, view));
                            postToMainThread(() -> this.attachRemoteView(view));
                        }
                        stream.view = view;
                    }
                }
            }
        }

        /**
         * Runs later on the main thread; after release the container is null and the view is not
         * added.
         */
        private void attachPreviewView(SMRecordingPreviewView view) {
            if (container != null && view != null) {
                container.addView(view);
            }
        }

        private void attachRemoteView(SurfaceView view) {
            if (container != null && view != null) {
                container.addView(view);
            }
        }

        @Override
        public void reportH264SeiContent(String seiStr, long id) {
            super.reportH264SeiContent(seiStr, id);
        }

        /**
         * Scales the configured frame rate by the ratio of the engine's bitrate to the configured
         * one. Example: configured 350 gives 350000, so an engine bitrate of 175000 yields 15 *
         * 0.5 = 7 fps. At 50000 the ratio gives 2, which is raised to 5, and the bitrate is raised
         * to 100000.
         */
        @Override
        public void onChangeEncParam(int bitrate, int fps) {
            int frameRate = TTTParticipant.this.frameRate;
            int bitrateRange = 350 * 1000;
            if (TTTParticipant.this.bitrate > 0) {
                bitrateRange = TTTParticipant.this.bitrate * 1000;
            }
            // The cast truncates, so 7.5 becomes 7.
            int fpsGot = (int) (frameRate * (bitrate * 1.0 / bitrateRange));
            // The floor and the clamp to 5..frameRate apply only when a video source is set;
            // without one, the raw values go to the engine and the stats.
            if (videoSource != null) {
                if (bitrate < 100 * 1000) {
                    bitrate = 100 * 1000;
                }
                if (fpsGot < 5) {
                    fpsGot = 5;
                }
                if (fpsGot > frameRate) {
                    fpsGot = frameRate;
                }
                videoSource.updateBitrateAndFps(bitrate, fpsGot, -1, -1);
            }
            super.onChangeEncParam(bitrate, fpsGot);
            if (videoStats != null) {
                // expectBr is stored in thousands, so 100000 becomes 100.
                videoStats.expectBr = bitrate / 1000;
                videoStats.expectFps = fpsGot;
            }
        }

        @Override
        public void onIJKAudioVolumeIndication(final long uid, final int volume) {
            super.onIJKAudioVolumeIndication(uid, volume);
        }

        /**
         * The listener is notified on the main thread that publishing has begun.
         */
        @Override
        public void reportRTMPSending() {
            super.reportRTMPSending();
            LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_reportRTMPSending");
            postToMainThread(() -> this.notifyPublishStarted());
        }

        /**
         * Sends onStart, then onComplete, then onRoomInfo: in mode 1 with userId, main true and
         * state 0; in mode 0 with the current user's stream from the layout, and only if that
         * stream exists.
         */
        private void notifyPublishStarted() {
            if (callback != null) {
                callback.onStart();
            }
            if (callback != null) {
                callback.onComplete();
                long time = System.currentTimeMillis();
                if (videoCallMode == 1) {
                    callback.onRoomInfo(time, userId, true, 0);
                } else if (videoCallMode == 0 && layout != null) {
                    // report this user's own stream info
                    StreamInfo selfStream = layout.getStream(UserManager.INSTANCE.getCurrentUserId());
                    if (selfStream != null) {
                        callback.onRoomInfo(time, selfStream.streamId, selfStream.main, selfStream.state);
                    }
                }
            }
        }

        /**
         * The end of buffering maps to onStart and its start to onResume, both on the main thread.
         */
        @Override
        public void onBufferingEnd() {
            super.onBufferingEnd();
            AppLogger.info(TAG, "3T===:onBufferingEnd");
            postToMainThread(() -> this.notifyBufferingEnded());
        }

        private void notifyBufferingEnded() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onBufferingStart() {
            super.onBufferingStart();
            AppLogger.info(TAG, "3T===:onBufferingStart");
            postToMainThread(() -> this.notifyBufferingStarted());
        }

        private void notifyBufferingStarted() {
            if (callback != null) {
                callback.onResume();
            }
        }

        @Override
        public void onFirstRemoteAudioDecoded(long uid) {
            super.onFirstRemoteAudioDecoded(uid);
        }
    }

    /**
     * Runnables run in the order posted on the constructing thread's looper; release discards any
     * still queued.
     */
    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Deferring removal to the main thread lets it run after the current task, such as the SEI
     * parse that asked for it.
     */
    private void scheduleRemoveParticipant(final String userId) {
        postToMainThread(() -> this.removeParticipant(userId));
    }

    private void removeParticipant(final String userId) {
        removeSurfaceById(userId);
    }

    /**
     * Needs both layout and container: an unknown id or a cleared container returns early and
     * leaves the layout untouched. Otherwise the view is hidden and detached, the listener gets
     * onChange with the stream's id, state and call mode, and the stream leaves the layout.
     */
    private void removeSurfaceById(String userId) {
        LiveActionTracker.INSTANCE.track("participant", "TTTParticipant_removeSurfaceByID", "uid=" + userId);
        if (layout == null) return;
        ViewGroup container = this.container;
        StreamInfo stream = layout.getStream(userId);
        if (stream == null || this.container == null) {
            return;
        }
        if (stream != null) {
            if (stream.view != null) {
                stream.view.setVisibility(View.GONE);
                if (container != null) {
                    container.removeView(stream.view);
                }
                stream.view = null;
            }
            if (callback != null) {
                StreamConfig config = new StreamConfig.Builder()
                        .setStreamUrl(stream.streamId)
                        .setWidth(stream.state)
                        .setHeight(videoCallMode)
                        .build();
                callback.onChange(config);
            }
        }
        layout.removeStream(userId);
    }
}
