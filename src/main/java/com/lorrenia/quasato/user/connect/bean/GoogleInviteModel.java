package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Google邀请朋友Model
 */

public class GoogleInviteModel extends InviteUserModel {

    @SerializedName("email")
    public String emailAddress;

    @SerializedName("external_name")
    public String externalName;

    /**
     * -1 means no avatar colour has been picked yet.
     */
    public int avatarColorPosition = -1;
}
