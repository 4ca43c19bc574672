package com.lorrenia.livelib.bean;

/**
 * Body of the keep-alive call that a broadcasting host sends for its live.
 */
public class KeepAliveRequest {

    public long live_id;

    public KeepAliveRequest(long live_id) {
        this.live_id = live_id;
    }
}
