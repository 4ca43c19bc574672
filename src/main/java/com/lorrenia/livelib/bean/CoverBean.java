/*
 * Gson-mapped upload target: the upload URL, the cache-control value and the numeric user id, each
 * read from its snake_case JSON key.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;

public class CoverBean {
    @SerializedName("cache_control")
    public String cacheControl;
    @SerializedName("user_id")
    public long uId;
    @SerializedName("upload_url")
    public String upLoadUrl;

}
