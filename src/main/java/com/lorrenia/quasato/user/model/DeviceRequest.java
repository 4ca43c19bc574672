/*
 * Request body describing this device, carrying its UUID and notification token plus the device
 * model and OS release, which are read from Build at construction. The logoutAll flag is sent
 * under the key "all", and name is left null unless a caller assigns it.
 */
package com.lorrenia.quasato.user.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class DeviceRequest {

    @SerializedName("uuid")
    public String uuid;
    @SerializedName("notification_token")
    public String notificationToken;
    @SerializedName("all")
    public boolean logoutAll;
    @SerializedName("device_model")
    public String deviceModel;
    @SerializedName("os_version")
    public String osVersion;
    @SerializedName("name")
    public String name;

    public DeviceRequest(String uuid, String notificationToken, boolean logoutAll) {
        this.uuid = uuid;
        this.notificationToken = notificationToken;
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        this.logoutAll = logoutAll;
    }
}
