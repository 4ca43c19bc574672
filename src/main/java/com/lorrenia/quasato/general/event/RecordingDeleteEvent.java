/*
 * Event object carrying a long start time in a public field set by the constructor.
 */
package com.lorrenia.quasato.general.event;

public class RecordingDeleteEvent {
    public long startTime;

    public RecordingDeleteEvent(long startTime) {
        this.startTime = startTime;
    }
}
