package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * T fixes which platform's invite rows this page holds.
 */
public class InviteDataModel<T extends InviteUserModel> {

    @SerializedName("user_list")
    public List<T> inviteUserList;

    /**
     * Link for the next page of invitees.
     */
    @SerializedName("callback")
    public String loadMoreLink;

    @SerializedName("total")
    public int totalInviteNum;

}
