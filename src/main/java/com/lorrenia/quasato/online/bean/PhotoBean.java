package com.lorrenia.quasato.online.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one photo: its id plus an upload URL and a cloud URL.
 */
public class PhotoBean {
    @SerializedName("photo_id")
    public long id;
    @SerializedName("upload_url")
    public String uploadUrl;
    @SerializedName("cloud_url")
    public String cloudUrl;
}
