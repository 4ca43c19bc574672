package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请通讯录Model
 */

public class ContactsInviteModel extends InviteUserModel {

    @SerializedName("external_name")
    public String externalName;

    @SerializedName("phone_number")
    public String phoneNumber;

    /**
     * -1 means no avatar colour has been picked yet.
     */
    public int avatarColorPosition = -1;

}
