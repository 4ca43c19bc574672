package com.lorrenia.framework.smgateway.callback;

/**
 * Receives the gateway packets that answer no pending request (notifications).
 */
public interface ByteArrayListener {
    void onData(byte[] data, int flags);
}
