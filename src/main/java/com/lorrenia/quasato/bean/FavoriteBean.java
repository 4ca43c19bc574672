/*
 * Carries one recording id under the JSON key recording_id.
 */
package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

public class FavoriteBean {

    @SerializedName("recording_id")
    public String recordingId;
}
