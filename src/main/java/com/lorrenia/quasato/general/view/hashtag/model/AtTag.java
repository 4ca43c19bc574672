package com.lorrenia.quasato.general.view.hashtag.model;

import com.google.gson.annotations.SerializedName;

/**
 * A mentioned user ("@name") in rich text: the shown name and the user id the mention points to.
 * Drafts keep it as JSON.
 */
public class AtTag {
    @SerializedName("user_name")
    public String userName;

    @SerializedName("user_id")
    public String userId;

    public AtTag() {
    }

    public AtTag(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }
}
