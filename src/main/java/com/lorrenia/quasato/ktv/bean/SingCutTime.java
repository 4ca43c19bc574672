/*
 * Maps JSON values 240, 180, 120 and 0 to cut-limit durations in seconds, where 240 is four
 * minutes.
 */
package com.lorrenia.quasato.ktv.bean;

import com.google.gson.annotations.SerializedName;

/**
 *  切歌限制的时间
 */
public enum SingCutTime {
    @SerializedName("240")
    MINS4, // 4分钟
    @SerializedName("180")
    MINS3, // 3分钟
    @SerializedName("120")
    MINS2, // 2分钟
    @SerializedName("0")
    NONE // 不限制
}
