package com.lorrenia.livelib.bean;

/**
 * Body of the call that tells the server which stream (rtc and stream type, info) a live uses.
 */
public class LiveStreamInfoRequest {

    public long live_id;
    public String rtc_type;
    public String stream_type;
    public String info;
    public int is_notice;

    public LiveStreamInfoRequest(long live_id, String rtc_type, String stream_type, String info, int is_notice) {
        this.live_id = live_id;
        this.rtc_type = rtc_type;
        this.stream_type = stream_type;
        this.info = info;
        this.is_notice = is_notice;
    }
}
