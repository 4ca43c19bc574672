/*
 * Request body naming a recording and, optionally, a cover image type for its thumbnail.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

public class RecordingThumbnailRequest {
    @SerializedName("recording_id")
    public String recordingId;

    @SerializedName("cover_img_type")
    public int coverImgType;

    /**
     * coverImgType stays 0 here and is still sent, because an int field always has a value.
     */
    public RecordingThumbnailRequest(String recordingId) {
        this.recordingId = recordingId;
    }

    public RecordingThumbnailRequest(String recordingId, int type) {
        this.recordingId = recordingId;
        this.coverImgType = type;
    }
}
