/*
 * Gson maps JSON value 0 to ANYONE and 1 to FOLLOW.
 */
package com.lorrenia.quasato.ktv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 跟唱限制
 */
public enum SingRule {
    @SerializedName("0")
    ANYONE, // 所有人
    @SerializedName("1")
    FOLLOW // 关注的人
}
