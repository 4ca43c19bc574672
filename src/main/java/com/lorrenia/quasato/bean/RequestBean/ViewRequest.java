package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * One play record of the batched views report: the recording, how long it was viewed, the kind of
 * view ("full") and the page it was played from.
 */
public class ViewRequest {
    @SerializedName("recording_id")
    private String recordingId;

    @SerializedName("view_time")
    private long viewTime;

    private String type;

    private String page;

    public ViewRequest(String recordingId, long viewTime, String type, String page) {
        this.recordingId = recordingId;
        this.viewTime = viewTime;
        this.type = type;
        this.page = page;
    }
}
