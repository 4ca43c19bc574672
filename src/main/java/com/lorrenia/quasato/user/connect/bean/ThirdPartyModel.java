package com.lorrenia.quasato.user.connect.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 第三方账号实体类
 */

public class ThirdPartyModel {

    @SerializedName("status")
    public int accountStatus;

    @SerializedName("external_name")
    public String externalName;

    /**
     * Compared against ConnectPlatform names by fromAppName.
     */
    @SerializedName("app_name")
    public String appName;
}
