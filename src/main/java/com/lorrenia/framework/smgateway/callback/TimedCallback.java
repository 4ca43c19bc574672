package com.lorrenia.framework.smgateway.callback;

/**
 * Callback of one gateway request. MessageDispatcher fails it with -3 once timeoutMillis pass
 * without a response.
 */
public abstract class TimedCallback {

    public final long timeoutMillis;

    public TimedCallback() {
        this(10 * 1000L);
    }

    public TimedCallback(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public abstract void onData(byte[] data, int flags);

    public abstract void onError(int code, String message);
}
