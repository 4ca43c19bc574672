package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 手机通讯录绑定账号model
 */

public class ContactsConnectModel extends BaseConnectModel {
    /**
     * Sent as user_id alongside the inherited token.
     */
    @SerializedName("user_id")
    public String userId;
}
