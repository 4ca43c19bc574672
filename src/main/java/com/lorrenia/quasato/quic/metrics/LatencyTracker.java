/*
 * Holds one lazily created, lock-guarded instance that keeps only the latest elapsed time, stored
 * in whole milliseconds.
 */
package com.lorrenia.quasato.quic.metrics;

import java.util.concurrent.atomic.AtomicLong;

public class LatencyTracker {

    private static LatencyTracker instance;

    private LatencyTracker() {
        elapsedMillis = new AtomicLong();
    }

    public static synchronized LatencyTracker getInstance() {
        if (instance == null) {
            instance = new LatencyTracker();
        }
        return instance;
    }

    private AtomicLong elapsedMillis;

    public void recordNanos(long elapsedNanos) {
        // Integer division truncates, so 2,999,999 ns becomes 2 ms, and each call overwrites the
        // previous value.
        this.elapsedMillis.set(elapsedNanos / 1000 / 1000);
    }
}
