/*
 * Event object carrying a long timestamp and an int count, both public and set together by the
 * constructor.
 */
package com.lorrenia.quasato.general.event;

public class RecordingUpdateEvent {
    public long timestamp;
    public int count;

    public RecordingUpdateEvent(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
