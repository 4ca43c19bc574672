package com.lorrenia.quasato.online.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the photo_upload_url array of PhotoBean entries.
 */
public class PhotoListBean {
    @SerializedName("photo_upload_url")
    public List<PhotoBean> photos;
}
