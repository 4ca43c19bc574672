package com.lorrenia.quasato.bean.RequestBean;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the view report of one tweet (sm); the id goes under sm_id as in TweetDetailRequest.
 */
public class SMViewRequest {
    @SerializedName("sm_id")
    private String smId;

    public SMViewRequest(String smId) {
        this.smId = smId;
    }
}
