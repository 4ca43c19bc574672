package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.model.response.BaseResponse;

/**
 * Answer of the live status query: status 1 is live, -4 is closed by the server, others ended.
 */
public class LiveStatusResponse extends BaseResponse {

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("status")
        public int status;
    }
}
