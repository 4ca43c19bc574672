package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Twitter邀请朋友Model
 */

public class TwitterInviteModel extends InviteUserModel {

    /**
     * Avatar URL from the portrait field.
     */
    @SerializedName("portrait")
    public String twitterAvatar;

    @SerializedName("external_name")
    public String twitterName;
}
