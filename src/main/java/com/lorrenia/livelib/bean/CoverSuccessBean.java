/*
 * Gson result of a finished upload, holding the cloud_url string and the numeric user_id.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;

public class CoverSuccessBean {
    @SerializedName("cloud_url")
    public String cloudUrl;
    @SerializedName("user_id")
    public long userId;
}
