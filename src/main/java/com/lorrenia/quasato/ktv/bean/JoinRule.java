package com.lorrenia.quasato.ktv.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps these by the string names, not the ordinal: 0 anyone, 10 password, 20 follow, 30
 * family; the declaration order differs from the wire values.
 */
public enum JoinRule {
    /**
     * Anyone allowed to enter
     */
    @SerializedName("0")
    ANYONE,
    /**
     * Follow host to join
     */
    @SerializedName("20")
    FOLLOW,
    /**
     * The family members join your room
     */
    @SerializedName("30")
    FAMILY_MEMBER,
    /**
     * Need password to join
     */
    @SerializedName("10")
    PASSWORD
}
