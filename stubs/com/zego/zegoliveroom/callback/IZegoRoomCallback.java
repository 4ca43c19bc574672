// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.callback.IZegoRoomCallback): room events.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    default void onKickOut(int reason, String roomId, String customReason) {
    }

    default void onDisconnect(int errorCode, String roomId) {
    }

    default void onReconnect(int errorCode, String roomId) {
    }

    default void onTempBroken(int errorCode, String roomId) {
    }

    default void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId) {
    }

    default void onStreamExtraInfoUpdated(ZegoStreamInfo[] streams, String roomId) {
    }

    default void onRecvCustomCommand(String userId, String userName, String content, String roomId) {
    }
}
