// Stand-in for Zego LiveRoom (com.zego.zegoliveroom.callback.IZegoLivePublisherCallback): events of
// the published stream.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    default void onPublishStateUpdate(int stateCode, String streamId, HashMap<String, Object> streamInfo) {
    }

    default void onJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {
    }

    default void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality quality) {
    }

    default void onCaptureVideoSizeChangedTo(int width, int height) {
    }

    default void onCaptureVideoFirstFrame() {
    }

    default void onCaptureAudioFirstFrame() {
    }
}
