package com.lorrenia.framework.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of a post request whose success carries no data.
 */
public class PostBodyEntity {
    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
