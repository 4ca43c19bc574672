/*
 * Callbacks a player reports through: counts and URLs, start, stop, completion and resume, integer
 * codes, video size, progress and timing, bitrate and fps updates, stream config or source
 * changes, and viewer info; string-keyed events go through the separate StringEventListener.
 */
package com.lorrenia.livelib.room.sdk;

/**
 * 所有播放和流相关事件统一定义（字符串事件独立一个接口）。
 */
public interface PlaybackListener {

    interface StringEventListener {
        void onStringEvent(String event, String id, String payload);
    }

    void onCount(int count);
    void onUrl(String url, String cdn, String type);
    void onStart();
    void onComplete();
    void onCode(int code);
    void onSize(int width, int height);
    void onEvent(int videoId, long audioId, String ip);
    void onStop();
    void onProgress(int progress);
    void onConfigChanged(StreamConfig config);
    void onUpdate(long bitrate, long fps);
    void onTimeUpdate(long positionMs, long durationMs);
    void onSourceChange(StreamConfig streamInfo);
    void onResume();
    void onViewerInfo(Long uid, String name, boolean isSubscribed, int sourceType);

    void onInit();
}
