package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InsideDataModel {

    @SerializedName("user_list")
    public List<InsideUserModel> insideUserList;

    /**
     * Link for loading the next page; total counts all friends, not just this page.
     */
    @SerializedName("callback")
    public String loadMoreLink;

    @SerializedName("total")
    public int totalFriendsNum;
}
