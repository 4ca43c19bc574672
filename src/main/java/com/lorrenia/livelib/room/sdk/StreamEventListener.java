/*
 * Stream lifecycle callbacks: closed, stalled, recovered and ready; track start, pause and stop
 * with timestamp, position, track id and version; and sync results with their offset.
 */
package com.lorrenia.livelib.room.sdk;

public interface StreamEventListener {
    void onClosed();
    void onStalled();
    void onRecovered();

    void onTrackStarted(String event, long timestampMs, long positionMs, String trackId, long version);
    void onTrackPaused(String event, long timestampMs, long positionMs, String trackId, long version);
    void onTrackStopped(String event, long timestampMs, long positionMs, String trackId, long version);
    void onSyncResult(boolean synced, long offset, String event);

    void onReady();
}
