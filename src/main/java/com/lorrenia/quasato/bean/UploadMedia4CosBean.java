/*
 * Response model holding the upload paths, cache-control values and credential used to upload a
 * recording's media and cover. Gson fills the fields from snake_case keys.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

public class UploadMedia4CosBean {
    @SerializedName("upload_path")
    public String uploadPath;

    @SerializedName("origin_upload_path")
    public String originUploadPath;

    @SerializedName("cover_upload_path")
    public String coverUploadPath;

    @SerializedName("video_cache_control")
    public String videoCacheControl;

    @SerializedName("cover_cache_control")
    public String coverCacheControl;

    @SerializedName("credential")
    public CosCredentialBean credential;

    @Override
    public String toString() {
        // Prints every field. credential goes through its own toString and is wrapped in quotes
        // like the string fields, so it prints 'null' when absent.
        return "UploadMedia4CosBean{" +
                "uploadPath='" + uploadPath + '\'' +
                ", originUploadPath='" + originUploadPath + '\'' +
                ", coverUploadPath='" + coverUploadPath + '\'' +
                ", videoCacheControl='" + videoCacheControl + '\'' +
                ", coverCacheControl='" + coverCacheControl + '\'' +
                ", credential='" + credential + '\'' +
                '}';
    }
}
