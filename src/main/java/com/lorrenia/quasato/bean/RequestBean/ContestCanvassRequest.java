/*
 * Request body that sends one recording id to the server under the key recording_id.
 */
package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

public class ContestCanvassRequest {
    @SerializedName("recording_id")
    public String recordingId;

    public ContestCanvassRequest(String recordingId) {
        this.recordingId = recordingId;
    }
}
