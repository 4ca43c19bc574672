// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: the engine API. Calls are accepted and answer success,
// but no media is sent or received and no event is raised.
package com.bribetix.wstechapi;

import android.content.Context;
import android.view.SurfaceView;

import com.bribetix.wstechapi.model.PublisherConfiguration;
import com.bribetix.wstechapi.model.VideoCanvas;

public class TTTRtcEngine {
    private static TTTRtcEngine instance;

    private TTTRtcEngineEventHandler handler;

    public static synchronized TTTRtcEngine create(Context context, String appId, TTTRtcEngineEventHandler handler, int engineType) {
        if (instance == null) {
            instance = new TTTRtcEngine();
        }
        instance.handler = handler;
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public void setTTTRtcEngineEventHandler(TTTRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public String getVersion() {
        return "stand-in";
    }

    public int setChannelProfile(int profile) { return 0; }
    public int setClientRole(int role, String permissionKey) { return 0; }
    public int joinChannel(String channelKey, String channelName, long uid) { return 0; }
    public int leaveChannel() { return 0; }
    public boolean kickChannelUser(long uid) { return false; }
    public Long[] getAudioSpeakers() { return new Long[0]; }

    public int enableAudio() { return 0; }
    public int enableVideo() { return 0; }
    public int disableVideo() { return 0; }
    public int setAudioModeType(int mode) { return 0; }
    public int setPreferAudioCodec(int codec, int bitrate) { return 0; }
    public int enableAudioVolumeIndication(int interval, int smooth) { return 0; }
    public int muteLocalAudioStream(boolean muted) { return 0; }
    public int muteRemoteAudioStream(long uid, boolean muted) { return 0; }
    public int muteLocalVideoStream(boolean muted) { return 0; }
    public int setVideoProfile(int width, int height, int frameRate, int bitrate) { return 0; }
    public int configPublisher(PublisherConfiguration configuration) { return 0; }
    public int setupRemoteVideo(VideoCanvas canvas) { return 0; }
    public int pushH264Datas(byte[] data, boolean keyFrame, int width, int height) { return 0; }

    public SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }
}
