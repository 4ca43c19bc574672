package com.lorrenia.framework.smgateway.callback;

/**
 * A request waiting for its response: its sequence number, its callback and when it was sent.
 */
public class PendingRequest {
    public final int sequence;
    public final TimedCallback callback;
    public final long createdAt;

    public PendingRequest(int sequence, TimedCallback callback) {
        this.sequence = sequence;
        this.callback = callback;
        this.createdAt = System.currentTimeMillis();
    }
}
