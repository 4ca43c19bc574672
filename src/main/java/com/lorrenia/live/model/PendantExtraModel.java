/*
 * Holds a pendant's optional extra JSON block; Gson fills rank from the "rank" key, or leaves it
 * null.
 */
package com.lorrenia.live.model;

import com.google.gson.annotations.SerializedName;

public class PendantExtraModel {
    @SerializedName("rank")
    public PendantRankModel rank;

    @Override
    public String toString() {
        return "PendantExtraModel{" +
                "rank=" + rank +
                '}';
    }
}
