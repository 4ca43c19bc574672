package com.lorrenia.quasato.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sent as the developer payload of a VIP purchase, so the store hands back the buyer's user id
 * and the server can tie the purchase to that account.
 */
public class DeveloperPayload {
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
