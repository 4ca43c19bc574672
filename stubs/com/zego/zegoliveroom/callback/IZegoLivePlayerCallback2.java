// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.callback.IZegoLivePlayerCallback2): events of
// played streams.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public interface IZegoLivePlayerCallback2 {
    default void onPlayStateUpdate(int stateCode, String streamId) {
    }

    default void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality quality) {
    }

    default void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {
    }

    default void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {
    }

    default void onVideoSizeChangedTo(String streamId, int width, int height) {
    }

    default void onRecvRemoteAudioFirstFrame(String streamId) {
    }

    default void onRecvRemoteVideoFirstFrame(String streamId) {
    }

    default void onRenderRemoteVideoFirstFrame(String streamId) {
    }

    default void onRemoteCameraStatusUpdate(String streamId, int status, int reason) {
    }

    default void onRemoteMicStatusUpdate(String streamId, int status, int reason) {
    }
}
