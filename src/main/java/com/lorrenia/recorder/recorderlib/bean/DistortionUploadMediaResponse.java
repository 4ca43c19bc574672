/*
 * Holds the reply to an upload request, carrying a log upload URL and a media upload URL on top of
 * the fields of BaseResponseBean.
 */
package com.lorrenia.recorder.recorderlib.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.framework.network.model.BaseResponseBean;

public class DistortionUploadMediaResponse extends BaseResponseBean {

    /**
     * Neither field has a setter, so only deserialisation from the upload_log_url and
     * upload_media_url keys fills them.
     */
    @SerializedName("upload_log_url")
    private String uploadLogUrl;
    @SerializedName("upload_media_url")
    private String uploadMediaUrl;

    public String getUploadLogUrl() {
        return uploadLogUrl;
    }

    public String getUploadMediaUrl() {
        return uploadMediaUrl;
    }

    @Override
    public String toString() {
        return "DistortionUploadMediaResponse{" +
                "uploadLogUrl='" + uploadLogUrl + '\'' +
                ", uploadMediaUrl='" + uploadMediaUrl + '\'' +
                '}';
    }
}
