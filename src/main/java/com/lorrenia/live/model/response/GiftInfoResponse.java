/*
 * Response body mapped through Gson's @SerializedName, which binds JSON keys to fields with
 * different names, such as image_url to baseUrl and vip9_gifts to vipGifts.
 */
package com.lorrenia.live.model.response;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.model.GiftInfoModel;

import java.util.HashMap;
import java.util.List;

/**
 * 礼物
 */
public class GiftInfoResponse extends BaseResponse {
    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        @SerializedName("image_url")
        public String baseUrl;
        @SerializedName("allgifts")
        public List<GiftInfoModel> allgifts;
        @SerializedName("gifts")
        public List<GiftInfoModel> gifts;
        @SerializedName("vip9_gifts")
        public List<GiftInfoModel> vipGifts;
        /**
         * title_config is read as a map from string keys to string values.
         */
        @SerializedName("title_config")
        public HashMap<String, String> giftNameShowConfig;
    }
}
