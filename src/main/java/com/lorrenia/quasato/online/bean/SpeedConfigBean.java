/*
 * Gson-mapped holder for the url, time and size keys, with no logic.
 */
package com.lorrenia.quasato.online.bean;

import com.google.gson.annotations.SerializedName;

public class SpeedConfigBean {
    @SerializedName("url")
    public String url;
    @SerializedName("time")
    public int time;
    @SerializedName("size")
    public int size;
}
