package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

public class InviteUserModel {

    /**
     * Whether this person has already been invited.
     */
    @SerializedName("is_invite")
    public boolean isInvite;
}
