package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Google绑定账号model
 */

public class GoogleConnectModel extends BaseConnectModel {

    /**
     * Google server auth code, sent as service_code.
     */
    @SerializedName("service_code")
    public String serviceAuthCode;
}
