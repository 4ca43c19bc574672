/*
 * Gson maps the JSON values 0 and 1 to ALL and ORDINARY.
 */
package com.lorrenia.quasato.ktv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 切歌限制
 */
public enum SingCutLimit {
    @SerializedName("0")
    ALL, // 全部
    @SerializedName("1")
    ORDINARY // 普通用户
}
