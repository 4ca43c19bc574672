/*
 * Gson model of a live-list response: the lists of live rooms, closed rooms, banners and config,
 * plus the dm_error code and error_msg text. LiveData groups these lists. BannerData carries the
 * banners with a feed position, and ClosedHistoryLiveModel holds owner and cover strings.
 * isNoNullDatas tells callers whether any lives came back.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.live.model.LiveModel;

import java.util.List;

public class LiveDataBean extends BaseResponseBean {

    @SerializedName("data")
    public LiveData data;
    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;

    /**
     * This returns true only when data, data.lives and at least one element are present;
     * livingList and closedList are not checked.
     */
    public boolean isNoNullDatas() {
        return data != null && data.lives != null && !data.lives.isEmpty();
    }

    public static class ClosedHistoryLiveModel {

        @SerializedName("room_owner_name")
        public String name;
        @SerializedName("room_owner_id")
        public String roomOwnerId;
        @SerializedName("cover_img")
        public String coverImg;
        @SerializedName("cover_level")
        public String coverLevel;

    }

    public static class LiveData {
        @SerializedName("living_list")
        public List<LiveModel> livingList;
        @SerializedName("banner")
        public BannerData bannerData;
        /**
         * Gson fills this from either the lives key or the room_list key, so both response shapes
         * land in the same list.
         */
        @SerializedName(value = "lives", alternate = "room_list")
        public List<LiveModel> lives;

        @SerializedName("callback")
        public String call_back;
        @SerializedName("closed_list")
        public List<ClosedHistoryLiveModel> closedList;

        @SerializedName("config")
        public LiveConfigBean configBean;
    }

    public static class BannerData {

        @SerializedName("banner_list")
        public List<BannerBean> banners;
        @SerializedName("feed_pos")
        public int feedPos;
    }

    public static class EntranceInfo {

        @SerializedName("show_entrance")
        public int show_entrance = 1;

        @SerializedName("message")
        public String message;
    }

}
