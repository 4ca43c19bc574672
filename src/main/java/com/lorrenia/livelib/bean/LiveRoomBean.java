/*
 * Gson response holding one LiveModel under data.live, along with the dm_error code and error_msg
 * text.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.live.model.LiveModel;

public class LiveRoomBean extends BaseResponseBean {

    @SerializedName("data")
    public LiveData data;
    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;

    /**
     * This is true when data and data.live are both present, even if the model's own fields are
     * empty.
     */
    public boolean isNoNullDatas() {
        return data != null && data.live != null;
    }


    public static class LiveData {
        @SerializedName("live")
        public LiveModel live;
    }


}
