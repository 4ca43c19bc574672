/*
 * Response body listing, under photo_upload_url, one upload target per photo: where to upload, the
 * resulting cloud URL, a cache-control value and the photo id.
 */
package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

public class PhotoCreateBean extends BaseResponseBean {

    @SerializedName("photo_upload_url")
    public List<PhotoUploadInfo> photoUploadInfo;

    public static class PhotoUploadInfo {
        public String upload_url;
        public String cloud_url;
        public String cache_control;
        public long photo_id;
    }
}
