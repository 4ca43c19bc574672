// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.ZegoLiveRoom), a live-streaming engine whose
// servers are a host this machine lacks. It is a plain stand-in that lets the app's code run: it
// keeps the engine's state and tells the callbacks, on the main thread, that init, room login (a
// room with no other streams) and publishing succeeded. No audio or video is captured, sent or
// received, and no stream plays.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class ZegoLiveRoom {
    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    private static SDKContext sdkContext;
    private static String userId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IZegoLivePublisherCallback publisherCallback;
    private boolean initialized;
    private String roomId;
    private String publishingStreamId;

    public static void setSDKContext(SDKContext context) {
        sdkContext = context;
    }

    public static void setTestEnv(boolean testEnv) {
    }

    public static void setConfig(String config) {
    }

    public static void setAudioDeviceMode(int mode) {
    }

    public static void requireHardwareEncoder(boolean required) {
    }

    public static boolean setUser(String id, String name) {
        userId = id;
        return true;
    }

    public static String version() {
        return "stand-in";
    }

    public boolean initSDK(long appId, byte[] signKey, IZegoInitSDKCompletionCallback callback) {
        initialized = true;
        mainHandler.post(() -> callback.onInitSDK(0));
        return true;
    }

    public boolean unInitSDK() {
        initialized = false;
        mainHandler.removeCallbacksAndMessages(null);
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback2 callback) {
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public boolean loginRoom(String roomId, int role, IZegoLoginCompletionCallback callback) {
        if (!initialized) {
            return false;
        }
        this.roomId = roomId;
        mainHandler.post(() -> callback.onLoginCompletion(0, new ZegoStreamInfo[0]));
        return true;
    }

    public boolean logoutRoom() {
        roomId = null;
        publishingStreamId = null;
        return true;
    }

    public boolean startPublishing(String streamId, String title, int flag, String params) {
        if (roomId == null) {
            return false;
        }
        publishingStreamId = streamId;
        IZegoLivePublisherCallback callback = publisherCallback;
        if (callback != null) {
            mainHandler.post(() -> callback.onPublishStateUpdate(0, streamId, new HashMap<>()));
        }
        return true;
    }

    public boolean stopPublishing() {
        boolean wasPublishing = publishingStreamId != null;
        publishingStreamId = null;
        return wasPublishing;
    }

    public boolean startPlayingStream(String streamId, View view) {
        return roomId != null;
    }

    public boolean stopPlayingStream(String streamId) {
        return true;
    }

    public boolean updatePlayView(String streamId, View view) {
        return true;
    }

    public boolean setViewMode(int mode, String streamId) {
        return true;
    }

    public boolean setPlayVolume(int volume, String streamId) {
        return true;
    }

    public void setCaptureVolume(int volume) {
    }

    public void setAVConfig(ZegoAvConfig config) {
    }

    public void setPublishConfig(Map<String, Object> config) {
    }

    public void enableAECWhenHeadsetDetected(boolean enable) {
    }

    public void enableLoopback(boolean enable) {
    }

    public void enableTrafficControl(int properties, boolean enable) {
    }

    public void setMinVideoBitrateForTrafficControl(int bitrate, int mode) {
    }
}
