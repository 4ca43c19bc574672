/*
 * Gson response that adds, under data.admin, a list of BaseUserModel entries to the fields
 * inherited from BaseResponse.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.live.model.response.BaseResponse;
import com.lorrenia.quasato.user.model.BaseUserModel;

import java.util.List;

public class LiveAdminListResponse extends BaseResponse {

    @SerializedName("data")
    public DataBean data;

    /**
     * Both data and admin stay null when their keys are missing from the JSON.
     */
    public static class DataBean {
        @SerializedName("admin")
        public List<BaseUserModel> admin;
    }

}
