/*
 * Wraps the CoverBean parsed from the photo_upload_url JSON object, along with the container_type
 * string.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;

public class CoverListBean {
    @SerializedName("photo_upload_url")
    public CoverBean coverBean;
    @SerializedName("container_type")
    public String containType;
}
