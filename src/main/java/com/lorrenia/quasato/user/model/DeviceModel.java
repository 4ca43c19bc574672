/*
 * Gson-mapped device record holding a client code, a UUID and a platform string under snake_case
 * keys.
 */
package com.lorrenia.quasato.user.model;

import com.google.gson.annotations.SerializedName;

public class DeviceModel {

    @SerializedName("client_code")
    public String clientCode;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("platform")
    public String platform;
}
