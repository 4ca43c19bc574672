package com.lorrenia.stvideosdk.core.encoder;

/**
 * A clock that provides timestamp in milliseconds.
 */
public class TimestampClock implements TimestampProvider {

    private boolean started = false;

    private long elapsedMillis = 0;

    private long lastTimestamp = 0;

    private long resumeTime = 0;

    /**
     * The clock starts frozen, so getTimestampMillis() returns 0 until pause() is first called.
     */
    private boolean running = true;

    /**
     * Freezes the returned timestamp and remembers when that happened.
     */
    public void resume() {
        resumeTime = System.currentTimeMillis();
        running = true;
    }

    /**
     * Shifts the clock base by the time spent frozen and lets the timestamp advance again.
     */
    public void pause() {
        // For example, if the clock stayed frozen for 500 ms, the base moves 500 ms later and
        // timestamps continue from where they stopped.
        elapsedMillis += System.currentTimeMillis() - resumeTime;
        running = false;
    }

    /**
     * Reset the clock.
     */
    public void reset() {
        // The frozen or running state is left unchanged.
        started = false;
        elapsedMillis = 0;
        lastTimestamp = 0;
    }

    @Override
    public long getTimestampMillis() {
        if (running) {
            return lastTimestamp;
        }
        long elapsed;
        if (!started) {
            // The first call fixes the base at the current time and returns 1.
            started = true;
            elapsedMillis = System.currentTimeMillis();
            elapsed = 1;
        } else {
            elapsed = System.currentTimeMillis() - elapsedMillis;
        }
        // Timestamps strictly increase: a repeated or earlier value becomes the previous value
        // plus 1.
        if (elapsed <= lastTimestamp) {
            elapsed = lastTimestamp + 1;
        }
        lastTimestamp = elapsed;
        return elapsed;
    }
}
