// Stand-in for the 3T (bribetix) RTC engine SDK, whose native engine is absent: the engine's event callbacks, each an empty default for the app to override.
package com.bribetix.wstechapi;

import com.bribetix.bean.ConfVideoFrame;
import com.bribetix.bean.LocalAudioStats;
import com.bribetix.bean.LocalVideoStats;
import com.bribetix.bean.RemoteAudioStats;
import com.bribetix.bean.RemoteVideoStats;
import com.bribetix.bean.RtcStats;

public abstract class TTTRtcEngineEventHandler {
    public void onError(int err) {}
    public void onConnectionLost() {}
    public void reconnectServerTimeout() {}
    public void onJoinChannelSuccess(String channel, long uid) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onUserJoined(long uid, int identity, boolean enableVideo) {}
    public void onUserOffline(long uid, int reason) {}
    public void onUserRoleChanged(long uid, int userRole) {}
    public void onUserEnableVideo(long uid, boolean enabled) {}
    public void onUserMuteAudio(long uid, boolean muted) {}
    public void onFirstLocalVideoFrame(int width, int height) {}
    public void onFirstRemoteVideoFrame(long uid, int width, int height) {}
    public void onFirstRemoteVideoDecoded(long uid, int width, int height) {}
    public void onFirstRemoteAudioDecoded(long uid) {}
    public void onRemoteVideoDecoded(long uid, ConfVideoFrame frame) {}
    public void onVideoStopped() {}
    public void onCameraReady() {}
    public void OnChatMessageSent(String message, int error) {}
    public void OnChatMessageRecived(long uid, int type, String messageId, String message) {}
    public void onPlayChatAudioCompletion() {}
    public void onLocalVideoStats(LocalVideoStats stats) {}
    public void onRemoteVideoStats(RemoteVideoStats stats) {}
    public void onLocalAudioStats(LocalAudioStats stats) {}
    public void onRemoteAudioStats(RemoteAudioStats stats) {}
    public void onRtcStats(RtcStats stats) {}
    public void onAudioVolumeIndication(long uid, int volume, int vad) {}
    public void onIJKAudioVolumeIndication(long uid, int volume) {}
    public void onAudioRouteChanged(int route) {}
    public void onScreenRecordTime(int time) {}
    public void onRequestChannelKey() {}
    public void onSpeechRecognized(String text) {}
    public void onSetSEI(String sei) {}
    public void reportH264SeiContent(String sei, long uid) {}
    public void onChangeEncParam(int bitrate, int fps) {}
    public void onReceiveAudioLyric(long uid, String lyric) {}
    public void reportRTMPSending() {}
    public void onBufferingStart() {}
    public void onBufferingEnd() {}
}
