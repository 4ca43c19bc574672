package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 第三方账号数据
 */

public class ThirdPartyDataModel {

    /**
     * One entry per linked third-party account.
     */
    @SerializedName("connect")
    public List<ThirdPartyModel> accountList;

}
