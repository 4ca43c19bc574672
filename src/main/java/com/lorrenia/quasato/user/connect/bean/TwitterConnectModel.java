package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class TwitterConnectModel extends BaseConnectModel {

    /**
     * Sent as twitter_id next to the inherited token.
     */
    @SerializedName("twitter_id")
    public long twitterId;

    @SerializedName("twitter_secret")
    public String secret;
}
