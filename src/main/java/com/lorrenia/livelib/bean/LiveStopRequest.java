package com.lorrenia.livelib.bean;

/**
 * Body of the call that ends a live.
 */
public class LiveStopRequest {

    public long live_id;

    public LiveStopRequest(long live_id) {
        this.live_id = live_id;
    }
}
