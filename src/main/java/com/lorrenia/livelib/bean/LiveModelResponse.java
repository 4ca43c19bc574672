/*
 * Gson response whose data object is a LiveModel extended with the user's live category and name,
 * the available categories, a log config and an expiry timestamp. It is reached through getData
 * and setData.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.model.response.BaseResponse;
import com.lorrenia.quasato.live.model.LiveCategory;
import com.lorrenia.quasato.live.model.LiveModel;

import java.util.List;

public class LiveModelResponse extends BaseResponse {

    /**
     * Unlike the other beans, data is private, so callers go through the accessors.
     */
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each flag is false when its key is missing.
     */
    public static class LogConfig {

        @SerializedName("zegolog")
        public boolean zegolog;

        @SerializedName("agoralog")
        public boolean agoralog;

    }

    /**
     * Because DataBean extends LiveModel, one data object fills both the inherited LiveModel
     * fields and the fields below.
     */
    public static class DataBean extends LiveModel {

        @SerializedName("user_live_category")
        public int userLiveCategory;

        @SerializedName("user_live_name")
        public String userLiveName;
        
        @SerializedName("live_category")
        public List<LiveCategory> liveCategory;
        
        @SerializedName("config")
        public LogConfig config;

        /**
         * This stays 0 when the key is absent.
         */
        @SerializedName("expire_timestamp")
        public long expireTimestamp;

    }
}
