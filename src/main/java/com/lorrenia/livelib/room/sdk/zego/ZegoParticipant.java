/*
 * Connects a guest to a creator's live room through the Zego SDK, publishes the guest's own stream
 * and plays the creator's and other guests' streams inside a shared frame. The constructor sets up
 * the SDK and feeds camera textures through a capture factory. SDK init then logs in, and a
 * successful login publishes and plays the creator full-screen. The creator's custom commands
 * (ignored when mode is 1) rebuild the guest layout through processCustomCommand, addParticipant
 * and removeSurface. Per-stream views live in a ZegoStreamLayout keyed by user id. Retries,
 * delayed notices and removals run on one Handler that release clears.
 */
package com.lorrenia.livelib.room.sdk.zego;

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
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.sdk.LiveRoomCallback;
import com.lorrenia.livelib.room.sdk.LiveStreamEngine;
import com.lorrenia.livelib.room.sdk.StreamConfig;
import com.lorrenia.livelib.room.sdk.VideoSeiFilter;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.live.video.SMRecordingScheduler;
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView;
import com.lorrenia.quasato.user.UserManager;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.mediaside.IZegoMediaSideCallback;
import com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields set in the constructor (creatorUid, userId, frameContainer, mode) are read by all the SDK
 * callbacks; layoutHelper becomes null after stop, and several paths check for that before
 * touching it.
 */
public class ZegoParticipant implements LiveStreamEngine {
    public static final byte[] signKey = new byte[32]; //APP signKey

    private Context appContext;
    private String creatorUid;
    private String userId;

    ZegoLiveRoom liveRoom;
    private ZegoMediaSideInfo mediaSideInfo;
    private ZegoTextureCaptureFactory captureFactory;

    private PlayerCallback playerCallback;
    private RoomCallback roomCallback;
    private PublisherCallback publisherCallback;
    private LoginCallback loginCallback;

    private boolean videoEnabled;
    private ViewGroup frameContainer;
    private SurfaceView previewView;
    private SurfaceView removedView;
    private ZegoStreamLayout layoutHelper;
    /**
     * Branch selector fixed by the constructor: 1 drives the preview/detach paths and ignores
     * custom commands, while 0 is the only other value with its own publish-success branch.
     */
    private int mode = 1;
    private SMRecordingScheduler videoProvider;
    private LiveRoomCallback participantListener;
    /**
     * The three retry counters each allow five attempts and reset on a success code; each is
     * shared across all streams of its kind.
     */
    private int loginRetryCount = 0;
    private int publishRetryCount = 0;
    private int playRetryCount = 0;
    /**
     * Last custom-command payload handed to processCustomCommand; onRecvCustomCommand skips a
     * payload equal to it, so repeats are dropped even when the earlier one failed to parse.
     */
    private String lastCommand = "";
    /**
     * Created on the constructing thread, so posted work runs on that thread's looper; release
     * removes everything still queued.
     */
    protected Handler handler = new Handler();
    /**
     * Filled by onPublishQualityUpdate and returned as is by getPreviewBuffer and getEncodeBuffer,
     * so callers see live values.
     */
    private StreamStats videoQuality = new StreamStats("video");
    private StreamStats audioQuality = new StreamStats("audio");

    public ZegoParticipant(Context context, ViewGroup container, String streamId, long roomId, LiveModel liveModel, boolean enableVideo, int initialMode) {
        LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_Construct");
        AppLogger.log("ZegoParticipant", "ZegoParticipant Construct");
        creatorUid = liveModel.creator.getUid();
        userId = streamId;

        appContext = context.getApplicationContext();
        frameContainer = container.findViewById(R.id.participant_frame);
        frameContainer.setVisibility(View.VISIBLE);
        videoEnabled = enableVideo;
        mode = initialMode;
        layoutHelper = new ZegoStreamLayout(appContext, creatorUid);

        // The capture factory is registered and the user is set before initSDK, because the SDK is
        // configured through these static calls ahead of init.
        ZegoLiveRoom.setTestEnv(false);

        liveRoom = new ZegoLiveRoom();
        mediaSideInfo = new ZegoMediaSideInfo();

        captureFactory = new ZegoTextureCaptureFactory(ZegoTextureCaptureFactory.CaptureOrigin.CaptureOrigin_CameraTexture);
        captureFactory.setContext(appContext);
        ZegoExternalVideoCapture.setVideoCaptureFactory(captureFactory, 0);

        ZegoLiveRoom.setAudioDeviceMode(4);

        ZegoLiveRoom.setUser(userId, userId);
        ZegoLiveRoom.requireHardwareEncoder(false);

        playerCallback = new PlayerCallback();
        roomCallback = new RoomCallback();
        publisherCallback = new PublisherCallback();
        loginCallback = new LoginCallback();
        // Zego app id
        liveRoom.initSDK(0L, signKey, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int i) {
                AppLogger.log("ZegoParticipant", "onInitSDK i:" + i);
                // Login only starts once init reports back; the media-side callback is attached
                // here, after init, and stop detaches it again.
                mediaSideInfo.setZegoMediaSideCallback(new MediaSideCallback());
                liveRoom.loginRoom(creatorUid, 2, loginCallback);
            }
        });
        // Callbacks are attached right after the init call, not inside its completion, so they are
        // in place before login can produce any events.
        liveRoom.setZegoLivePlayerCallback(playerCallback);
        liveRoom.setZegoRoomCallback(roomCallback);
        liveRoom.setZegoLivePublisherCallback(publisherCallback);
        // Traffic control is switched on with a bitrate floor of 70000 for the published stream.
        liveRoom.enableTrafficControl(1, true);
        liveRoom.setMinVideoBitrateForTrafficControl(70000, 1);
        LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_create", "video=" + enableVideo, "uid=" + streamId, "roomId=" + roomId);
    }

    @Override
    public boolean isRunning() {
        // Each call starts the live path again when mode is 1, and the result is always true
        // whatever the mode.
        if (mode == 1) {
            startLive();
        }
        return true;
    }

    /**
     * Preview attachment is posted to the handler, but the listener gets its config at once. When
     * the listener fires, the preview may not be in the frame yet.
     */
    private void startLive() {
        post(() -> createPreviewView());

        if (participantListener != null) {
            // The config carries the guest id as its URL, width 0 and the current mode as its
            // height.
            StreamConfig config = new StreamConfig.Builder()
                    .setStreamUrl(userId)
                    .setLowLatency(true)
                    .setWidth(0)
                    .setHeight(mode)
                    .build();
            participantListener.onListenerSet(config);
        }
    }

    /**
     * Needs setVideoCallback to have run first, since videoProvider is used without a null check.
     * The preview starts as a 1x1 view until applyLayoutSlots gives it a real size.
     */
    private void createPreviewView() {
        previewView = videoProvider.getPreviewView();
        if (frameContainer != null && previewView != null) {
            previewView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            frameContainer.addView(previewView);
        }
    }

    /**
     * Undoes the mode-1 preview. It drops the preview view, stretches the creator's view back to
     * full frame with zero margins, and sends the listener an onChange config.
     */
    private void detachLocalView() {
        if (frameContainer != null) {
            if (previewView != null) {
                frameContainer.removeView(previewView);
                previewView = null;
            }
            if (layoutHelper != null) {
                ZegoStreamLayout.StreamView localStream = layoutHelper.getStream(creatorUid);
                if (localStream != null && localStream.surfaceView != null) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localStream.surfaceView.getLayoutParams();
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.setMargins(0, 0, 0, 0);
                    params.setMarginStart(0);
                    localStream.surfaceView.setLayoutParams(params);
                }
            }
        }
        if (participantListener != null) {
            StreamConfig config = new StreamConfig.Builder()
                    .setStreamUrl(userId)
                    .setWidth(0)
                    .setHeight(mode)
                    .build();
            participantListener.onChange(config);
        }
    }

    /**
     * Picks which bottom slot holds the local preview and which the creator: left-to-right gives
     * small 1 and big 0, right-to-left gives small 0 and big 1.
     */
    private void updateLayoutForOrientation() {
        boolean reverse = ResourceUtils.isLayoutRtl();
        int smallIdx = reverse ? 0 : 1;
        int bigIdx = reverse ? 1 : 0;
        post(() -> applyLayoutSlots(smallIdx, bigIdx));
    }

    /**
     * Runs on the handler. The sizes come from layoutHelper's bottom rects, and a view that is
     * missing is skipped without error.
     */
    private void applyLayoutSlots(int smallIdx, int bigIdx) {
        ZegoStreamLayout.LayoutRect localRect = layoutHelper.getBottomRect(smallIdx);
        FrameLayout.LayoutParams localParams = new FrameLayout.LayoutParams(localRect.width, localRect.height);
        localParams.width = localRect.width;
        localParams.height = localRect.height;
        localParams.topMargin = localRect.left;
        localParams.setMarginStart(localRect.top);
        if (previewView != null) {
            previewView.setLayoutParams(localParams);
        }

        // The creator's view gets the other slot, so the preview and the creator swap sides in
        // right-to-left layouts.
        ZegoStreamLayout.LayoutRect remoteRect = layoutHelper.getBottomRect(bigIdx);
        FrameLayout.LayoutParams remoteParams = new FrameLayout.LayoutParams(remoteRect.width, remoteRect.height);
        remoteParams.topMargin = remoteRect.left;
        remoteParams.setMarginStart(remoteRect.top);
        ZegoStreamLayout.StreamView remoteStream = layoutHelper.getStream(creatorUid);
        if (remoteStream != null && remoteStream.surfaceView != null) {
            remoteStream.surfaceView.setLayoutParams(remoteParams);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void setVideoCallback(SMRecordingScheduler factory) {
        this.videoProvider = factory;
    }

    @Override
    public void stop() {
        LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_pause");
        AppLogger.log("ZegoParticipant", "pause");
        if (mode == 1) {
            detachLocalView();
        }
        if (layoutHelper != null) {
            ZegoStreamLayout.StreamView localStream = layoutHelper.getStream(userId);
            if (localStream != null && localStream.surfaceView != null) {
                localStream.surfaceView.setVisibility(View.GONE);
            }
            // Ids are copied into a separate list before removeSurface runs, since removeSurface
            // deletes each id from the layout.
            ArrayList<String> streamList = new ArrayList<>();
            for (String id : layoutHelper.getStreamIds()) {
                streamList.add(id);
            }
            for (String id : streamList) {
                removeSurface(id);
            }
            // Clearing the helper makes any later removeSurface return early and stops newly
            // queued removals from touching views.
            layoutHelper = null;
        }
        if (participantListener != null) {
            participantListener.onMessage(userId);
            participantListener = null;
        }
        liveRoom.stopPublishing();
        mediaSideInfo.setZegoMediaSideCallback(null);
        liveRoom.logoutRoom();
        liveRoom.unInitSDK();
    }

    @Override
    public void release() {
        LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_close");
        AppLogger.log("ZegoParticipant", "close");
        stop();
        if (removedView != null) {
            frameContainer.removeView(removedView);
            removedView = null;
        }
        frameContainer.setVisibility(View.GONE);
        frameContainer = null;

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setVideoEnabled(boolean enable) {

    }

    @Override
    public void setupEgl(int i, int i1, int i2, EGLContext eglContext) {
        if (captureFactory != null) {
            captureFactory.deliverTexture(i, i1, i2);
        }
    }

    @Override
    public void sendSeiData(byte[] bytes) {
    }

    @Override
    public void pushVideoFrame(byte[] bytes, int i, int i1, long l, long l1) {

    }

    @Override
    public void pushAudioFrame(byte[] bytes, int i, long l) {

    }

    @Override
    public StreamStats getPreviewBuffer() {
        return videoQuality;
    }

    @Override
    public StreamStats getEncodeBuffer() {
        return audioQuality;
    }

    @Override
    public String getPushUrl() {
        // Returns a fixed label, not a real push address.
        return "zego";
    }

    @Override
    public String getStreamId() {
        // Returns the SDK version string, not a stream id.
        return ZegoLiveRoom.version();
    }

    @Override
    public void setListener(LiveRoomCallback listener) {
        this.participantListener = listener;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * Posting the removal defers it until the current command has finished changing the layout.
     */
    private void scheduleRemoveStream(String uid) {
        post(() -> removeStream(uid));
    }

    private void removeStream(String uid) {
        removeSurface(uid);
    }

    /**
     * Does nothing once stop has cleared the layout. Playback is unbound from its view and stopped
     * before the view is taken down.
     */
    private void removeSurface(String uid) {
        LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_removeSurfaceByID", "uid=" + uid);
        AppLogger.log("ZegoParticipant", "removeSurfaceByID");
        if (layoutHelper == null) {
            return;
        }
        liveRoom.updatePlayView(uid, null);
        liveRoom.stopPlayingStream(uid);
        // Local copies keep the rest of the method on one helper and container even if the fields
        // change meanwhile.
        ZegoStreamLayout helper = layoutHelper;
        ViewGroup container = frameContainer;

        ZegoStreamLayout.StreamView stream = helper.getStream(uid);
        // The layout entry is removed only when the stream exists and the frame still exists;
        // otherwise it stays in the helper.
        if (stream != null && frameContainer != null) {
            if (stream.surfaceView != null) {
                stream.surfaceView.setVisibility(View.GONE);
                if (container != null) {
                    container.removeView(stream.surfaceView);
                }
                stream.surfaceView = null;
            }
            // The listener gets the removed stream's id and slot index, so it can match the entry
            // it was given on join.
            if (participantListener != null) {
                StreamConfig config = new StreamConfig.Builder()
                        .setStreamUrl(stream.streamId)
                        .setWidth(stream.channel)
                        .setHeight(mode)
                        .build();
                participantListener.onChange(config);
            }
            helper.removeStream(uid);
        }
    }

    /**
     * Handles only "updatePlayer"-style layout syncs of type "updateParticipant"; other types fall
     * through. A missing msgType makes the switch throw, and the catch below logs it.
     */
    private void processCustomCommand(String sei) {
        LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_RecvCustomCommandProcess", "sei=" + sei);
        AppLogger.log("ZegoParticipant", "RecvCustomCommandProcess receivedInStr:" + sei);
        lastCommand = sei;
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(sei);
            AppLogger.log("ZegoParticipant", "onAudioExternalDataReceived 1");
            String msgType = json.getString("msgType");
            switch (msgType) {
                case "updateParticipant":
                    // ids no longer listed in "pos" are removed afterwards
                    ArrayList<String> toRemove = new ArrayList<>();
                    // Example: known ids {"5","7"} and pos [{id 7, same slot and flag}, {id 9}]
                    // add 9, keep 7 untouched and schedule 5 for removal.
                    for (String id : layoutHelper.getStreamIds()) {
                        toRemove.add(id);
                    }
                    com.alibaba.fastjson.JSONArray arr = json.getJSONArray("pos");
                    for (int i = 0; i < arr.size(); i++) {
                        com.alibaba.fastjson.JSONObject item = arr.getJSONObject(i);
                        long participantId = item.getLongValue("id");
                        int position = item.getIntValue("slotIndex");
                        boolean isVideo = item.getBooleanValue("isVideo");
                        // A new id gets a layout entry before addParticipant runs, because
                        // addParticipant reads its slot from that entry.
                        if (!toRemove.contains("" + participantId)) {
                            ZegoStreamLayout.StreamView newStream = new ZegoStreamLayout.StreamView("" + participantId, position, isVideo);
                            layoutHelper.addStream(newStream);
                            addParticipant("" + participantId, newStream);
                        } else {
                            ZegoStreamLayout.StreamView existing = layoutHelper.getStream("" + participantId);
                            // An existing id is rebuilt only if its local flag no longer matches
                            // isVideo or its slot changed. The old view is torn down at once
                            // rather than posted, so the new one does not collide with it.
                            if (existing == null || existing.local != isVideo || existing.channel != position) {
                                removeStream("" + participantId);
                                ZegoStreamLayout.StreamView updated = new ZegoStreamLayout.StreamView("" + participantId, position, isVideo);
                                layoutHelper.addStream(updated);
                                addParticipant("" + participantId, updated);
                            }
                            // Listed ids leave the removal list whether or not they changed.
                            toRemove.remove("" + participantId);
                        }
                    }
                    for (String id : toRemove) {
                        scheduleRemoveStream(id);
                    }
                    break;
            }
        } catch (Exception e) {
            AppLogger.log("ZegoParticipant", "onAudioExternalDataReceived 2 Exception:" + e);
        }
    }

    /**
     * Does nothing for the creator, whose full-frame view is set up on login, or for an empty id.
     * Every other id gets a small-slot view on layer 1 above the creator's layer-0 view.
     */
    private void addParticipant(String uid, ZegoStreamLayout.StreamView stream) {
        LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_addParticipant", "uid=" + uid);
        AppLogger.log("ZegoParticipant", "addParticipant uid:" + uid);

        if (uid.equals(creatorUid)) {
            return;
        } else if (!TextUtils.isEmpty(uid)) {
            ZegoStreamLayout.LayoutRect rect = layoutHelper.getSmallRect(stream.channel);
            FrameLayout.LayoutParams liveParams = new FrameLayout.LayoutParams(rect.width, rect.height);
            // The right margin fills out the screen width. With a screen width of 1080, a rect.top
            // of 700 and a width of 300, the margin is 80.
            int marginStart = layoutHelper.getScreenWidth() - rect.top - rect.width;
            liveParams.setMargins(rect.top, rect.left, marginStart, 0);

            SurfaceView playView = null;
            // The listener is told about every non-creator guest before any view exists, with the
            // stream's local flag as low latency.
            if (participantListener != null) {
                StreamConfig config = new StreamConfig.Builder()
                        .setStreamUrl(stream.streamId)
                        .setLowLatency(stream.local)
                        .setWidth(stream.channel)
                        .setHeight(mode)
                        .build();
                participantListener.onListenerSet(config);
            }
            if (UserManager.INSTANCE.getCurrentUserId().equals(uid)) {
                // the current user shows the local preview instead of playing a stream
                if (stream.local && videoProvider != null) {
                    // The current user's own slot shows the local preview, not a played stream,
                    // and only if the entry is local and a provider is set.
                    SMRecordingPreviewView preview = videoProvider.getPreviewView();
                    if (preview != null) {
                        preview.setLayoutParams(liveParams);
                        preview.setZOrderMediaOverlay(true);
                        if (frameContainer != null && preview != null) {
                            frameContainer.addView(preview, 1);
                        }
                    }
                    stream.surfaceView = preview;
                }
                // The current user's entry counts as started at once, with wall-clock millis as
                // its time, and no playback is started.
                if (participantListener != null) {
                    participantListener.onStart();
                    participantListener.onComplete();
                    long pts = System.currentTimeMillis();
                    participantListener.onRoomInfo(pts, stream.streamId, stream.local, stream.channel);
                }
                return;
            }
            // Only local entries get a view; others are played with a null view.
            if (stream.local) {
                playView = new SurfaceView(appContext);
                playView.setZOrderMediaOverlay(true);
                playView.setLayoutParams(liveParams);
                if (frameContainer != null) {
                    frameContainer.addView(playView, 1);
                }
            }
            liveRoom.startPlayingStream(uid, playView);
            liveRoom.setViewMode(1, uid);
            stream.surfaceView = playView;
        }
    }

    /**
     * Handles playback events. Only the first video frame and the play-state result act; the other
     * callbacks are empty.
     */
    class PlayerCallback implements IZegoLivePlayerCallback2 {

        @Override
        public void onRecvRemoteAudioFirstFrame(String s) {
            AppLogger.log("ZegoParticipant", "onRecvRemoteAudioFirstFrame s:" + s);
        }

        @Override
        public void onRecvRemoteVideoFirstFrame(String s) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onRecvRemoteVideoFirstFrame", "uid=" + s);
            AppLogger.log("ZegoParticipant", "onRecvRemoteVideoFirstFrame s:" + s);
            // In mode 1 the creator's first frame triggers the small/big slot layout for the
            // preview and the creator.
            if (mode == 1) {
                if (s.equals(creatorUid)) {
                    updateLayoutForOrientation();
                }
            }
            // The post is followed by a 500 ms delay, so onInit fires about half a second after
            // the creator's first video frame.
            post(() -> checkPlayAfterDelay(s));
        }

        private void checkPlayAfterDelay(String s) {
            handler.postDelayed(() -> notifyFirstFrame(s), 500);
        }

        private void notifyFirstFrame(String s) {
            if (s.equals(creatorUid) && participantListener != null) {
                participantListener.onInit();
            }
        }

        @Override
        public void onPlayStateUpdate(int errorCode, String uid) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onPlayStateUpdate", "error=" + errorCode, "uid=" + uid);
            AppLogger.log("ZegoParticipant", "onPlayStateUpdate errorCode:" + errorCode + ",uid:" + uid);
            // Code 0 resets the shared counter. A failure retries after 1 s, 2 s, up to 5 s, and a
            // sixth failure in a row is not retried.
            if (errorCode == 0) {
                playRetryCount = 0;
            } else {
                if (playRetryCount++ < 5) {
                    postDelayed(() -> restartPlay(uid), playRetryCount * 1000);
                }
            }
        }

        private void restartPlay(String uid) {
            // Playback restarts on the view the layout already holds for that id; an id no longer
            // in the layout is not retried.
            ZegoStreamLayout.StreamView stream = layoutHelper.getStream(uid);
            if (stream != null) {
                liveRoom.startPlayingStream(uid, stream.surfaceView);
            }
        }

        @Override
        public void onRemoteCameraStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onRemoteMicStatusUpdate(String s, int i, int i1) {

        }

        @Override
        public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

        }

        @Override
        public void onRenderRemoteVideoFirstFrame(String s) {

        }

        @Override
        public void onVideoSizeChangedTo(String s, int i, int i1) {

        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

        }

        @Override
        public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

        }
    }

    class MediaSideCallback implements IZegoMediaSideCallback {

        @Override
        public void onRecvMediaSideInfo(String s, ByteBuffer byteBuffer, int i) {
            // Sizes of 5 or less are rejected. Otherwise the first 4 bytes are skipped: a size of
            // 20 copies bytes 4 to 19 into a 16-byte array.
            if (i <= 5) {
                AppLogger.log("ZegoParticipant", "onRecvMediaSideInfo error len:" + i);
                return;
            }
            // skip the leading 4 bytes of the side info
            byte[] seiData = new byte[i - 4];
            for (int j = 0; j < seiData.length; j++) {
                // Absolute get leaves the buffer's position untouched.
                seiData[j] = byteBuffer.get(j + 4);
            }
            int uuidLen = 5;
            com.alibaba.fastjson.JSONObject recv = VideoSeiFilter.parseSei(uuidLen, seiData);

            VideoSeiFilter.SeiPacket packet = VideoSeiFilter.parsePacket(recv);
            if (packet != null) {
                // Only key 1 is read. Its value is cast to boolean and sent with the packet's time
                // through onTimeChanged.
                for (Map.Entry<Integer, Object> row : packet.entries) {
                    if (row.getKey() == 1 && participantListener != null) {
                        boolean black = (boolean) row.getValue();
                        participantListener.onTimeChanged(black, packet.time);
                    }
                }

            } else {
                AppLogger.log("ZegoParticipant", "onRecvMediaSideInfo parse failed:" + new String(seiData));
            }
        }
    }

    class PublisherCallback implements IZegoLivePublisherCallback {

        @Override
        public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onPublishStateUpdate", "error=" + stateCode, "uid=" + streamID);
            AppLogger.log("ZegoParticipant", "onPublishStateUpdate stateCode:" + stateCode + ",streamID:" + streamID);
            // On success the listener gets onStart, onComplete and then onRoomInfo with wall-clock
            // millis. Mode 1 reports the guest as local on slot 0, and mode 0 reports the current
            // user's layout entry if there is one.
            if (stateCode == 0) {
                publishRetryCount = 0;
                if (participantListener != null) {
                    participantListener.onStart();
                }
                if (participantListener != null) {
                    participantListener.onComplete();
                    long pts = System.currentTimeMillis();
                    if (mode == 1) {
                        participantListener.onRoomInfo(pts, userId, true, 0);
                    } else if (mode == 0 && layoutHelper != null) {
                        ZegoStreamLayout.StreamView stream = layoutHelper.getStream(UserManager.INSTANCE.getCurrentUserId());
                        if (stream != null) {
                            participantListener.onRoomInfo(pts, stream.streamId, stream.local, stream.channel);
                        }
                    }
                }
            } else {
                // Failures retry with the same 1 s to 5 s backoff as playback, up to five times,
                // and a success resets the count.
                if (publishRetryCount++ < 5) {
                    postDelayed(() -> retryPublish(), publishRetryCount * 1000);
                }
            }
        }

        private void retryPublish() {
            // Uses the same arguments as the first publish in onLoginCompletion, so a retry
            // republishes identically.
            String captureType = videoEnabled ? "Video" : "Audio";
            liveRoom.startPublishing(userId, userId, 2, captureType);
        }

        @Override
        public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
            if (videoQuality != null) {
                // Packet loss is divided by 255 to make a fraction, so a reported 51 gives 0.2.
                videoQuality.dropRate = zegoPublishStreamQuality.pktLostRate / 255f;
                videoQuality.netBr = (int) zegoPublishStreamQuality.vkbps;
                videoQuality.fps = (int) zegoPublishStreamQuality.vnetFps;
            }
            if (audioQuality != null) {
                // Audio loss and data rate are always set to zero; only the network bitrate is
                // copied.
                audioQuality.dropRate = 0f;
                audioQuality.netBr = (int) zegoPublishStreamQuality.akbps;
                audioQuality.dataBr = 0;
            }
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int i, int i1) {

        }

        @Override
        public void onCaptureVideoFirstFrame() {

        }

        @Override
        public void onCaptureAudioFirstFrame() {

        }

        @Override
        public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

        }
    }

    class LoginCallback implements IZegoLoginCompletionCallback {

        @Override
        public void onLoginCompletion(int stateCode, ZegoStreamInfo[] zegoStreamInfos) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onLoginCompletion", "error=" + stateCode);
            AppLogger.log("ZegoParticipant", "onLoginCompletion stateCode:" + stateCode);
            // On success the encoder is set to 350000 bps, 176x320 and 15 fps before publishing
            // starts, so the first publish uses these settings.
            if (stateCode == 0) {
                loginRetryCount = 0;
                liveRoom.enableAECWhenHeadsetDetected(true);

                ZegoAvConfig avConfig = new ZegoAvConfig(2);
                avConfig.setVideoBitrate(350000);
                avConfig.setVideoEncodeResolution(176, 320);
                avConfig.setVideoFPS(15);

                liveRoom.setAVConfig(avConfig);
                String captureType = videoEnabled ? "Video" : "Audio";
                liveRoom.startPublishing(userId, userId, 2, captureType);

                // Only the first stream owned by the creator is played; the loop stops there.
                for (ZegoStreamInfo streamInfo : zegoStreamInfos) {
                    AppLogger.log("ZegoParticipant", "onStreamUpdated zegoStreamInfo.userID:" + streamInfo.userID + ",zegoStreamInfo.extraInfo:" + streamInfo.extraInfo);
                    if (streamInfo.userID.equals(creatorUid)) {
                        ZegoStreamLayout.StreamView oldStream = layoutHelper != null ? layoutHelper.getStream(creatorUid) : null;
                        // Any earlier creator view is removed first so a re-login does not leave
                        // two full-frame views.
                        if (oldStream != null && oldStream.surfaceView != null && frameContainer != null) {
                            frameContainer.removeView(oldStream.surfaceView);
                        }
                        SurfaceView playView = new SurfaceView(appContext);
                        // Without the overlay flag and at layer 0, the creator's view sits beneath
                        // the guests' overlay views.
                        playView.setZOrderMediaOverlay(false);
                        playView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        if (frameContainer != null) {
                            frameContainer.addView(playView, 0);
                        }
                        liveRoom.startPlayingStream(creatorUid, playView);
                        liveRoom.setViewMode(1, creatorUid);

                        if (layoutHelper != null) {
                            // Slot -1 keeps the creator's entry apart from the numbered guest
                            // slots.
                            ZegoStreamLayout.StreamView streamView = new ZegoStreamLayout.StreamView(creatorUid, -1, true, playView);
                            layoutHelper.addStream(streamView);
                        }
                        break;
                    }
                }
            } else {
                // Failed logins retry with the same 1 s to 5 s backoff, up to five attempts.
                if (loginRetryCount++ < 5) {
                    postDelayed(() -> retryLogin(), loginRetryCount * 1000);
                }
            }
        }

        private void retryLogin() {
            liveRoom.loginRoom(creatorUid, 2, loginCallback);
        }
    }

    class RoomCallback implements IZegoRoomCallback {

        /**
         * Being kicked out or disconnected logs back in at once, with no retry counter or delay;
         * reconnect and temporary breaks are only logged.
         */
        @Override
        public void onKickOut(int i, String s, String s1) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onKickOut", "reason=" + i, "uid=" + s);
            AppLogger.log("ZegoParticipant", "onKickOut reason:" + i + ",roomID:" + s);
            liveRoom.loginRoom(creatorUid, 2, loginCallback);
        }

        @Override
        public void onDisconnect(int i, String s) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onDisconnect", "error=" + i, "uid=" + s);
            AppLogger.log("ZegoParticipant", "onDisconnect errorCode:" + i + ",roomID:" + s);
            liveRoom.loginRoom(creatorUid, 2, loginCallback);
        }

        @Override
        public void onReconnect(int i, String s) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onReconnect", "error=" + i, "uid=" + s);
            AppLogger.log("ZegoParticipant", "onReconnect errorCode:" + i + ",roomID:" + s);
        }

        @Override
        public void onTempBroken(int i, String s) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onTempBroken", "error=" + i, "uid=" + s);
            AppLogger.log("ZegoParticipant", "onTempBroken errorCode:" + i + ",roomID:" + s);
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {
            AppLogger.log("ZegoParticipant", "onStreamExtraInfoUpdated roomID:" + s);
        }

        @Override
        public void onRecvCustomCommand(String userId, String userName, String content, String roomID) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onRecvCustomCommand", "uid=" + userId, "sei=" + content);
            AppLogger.log("ZegoParticipant", "onRecvCustomCommand userID:" + userId + ",userName:" + userName + ",content:" + content + ",roomID:" + roomID);
            // In mode 1 commands are ignored. Otherwise only non-empty commands from the creator
            // that differ from the last one reach processCustomCommand.
            if (mode == 1) {
                return;
            }

            if (userId.equals(creatorUid)
                    && !content.isEmpty()
                    && !lastCommand.equals(content)) {
                processCustomCommand(content);
            }
        }

        /**
         * Only update type 2001 for the creator's stream acts. It replaces the creator's
         * full-frame view the same way onLoginCompletion does and records it in slot -1.
         */
        @Override
        public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {
            LiveActionTracker.INSTANCE.track("participant", "ZegoParticipant_onStreamUpdated", "customeValueInt=" + i, "uid=" + s);
            AppLogger.log("ZegoParticipant", "onStreamUpdated type:" + i + ",roomID:" + s);
            for (ZegoStreamInfo streamInfo : zegoStreamInfos) {
                if (streamInfo.userID.equals(creatorUid) && i == 2001) {
                    ZegoStreamLayout.StreamView oldStream = layoutHelper.getStream(creatorUid);
                    if (oldStream != null && oldStream.surfaceView != null && frameContainer != null) {
                        frameContainer.removeView(oldStream.surfaceView);
                    }
                    SurfaceView playView = new SurfaceView(appContext);
                    playView.setZOrderMediaOverlay(false);
                    playView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    if (frameContainer != null) {
                        frameContainer.addView(playView, 0);
                    }
                    liveRoom.startPlayingStream(creatorUid, playView);
                    liveRoom.setViewMode(1, creatorUid);

                    ZegoStreamLayout.StreamView streamView = new ZegoStreamLayout.StreamView(creatorUid, -1, true, playView);
                    layoutHelper.addStream(streamView);
                    break;
                }
            }
        }
    }
}
