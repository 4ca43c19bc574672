/*
 * Holds one sentence's role number and its start and end times in milliseconds, set in the
 * constructor and read through getters; nothing checks that the end follows the start.
 */
package com.lorrenia.quasato.video.model;

public class CollabSentenceBean {
    long endMs;
    int role;
    long startTimeMs;

    public CollabSentenceBean(int role, long startTimeMs, long endMs) {
        this.role = role;
        this.startTimeMs = startTimeMs;
        this.endMs = endMs;
    }

    public int getRole() {
        return this.role;
    }

    public long getStartTimeMs() {
        return this.startTimeMs;
    }

    public long getEndMs() {
        return this.endMs;
    }
}
