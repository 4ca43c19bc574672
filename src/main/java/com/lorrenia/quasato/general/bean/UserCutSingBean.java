/*
 * Holds two integers, a cut-sing time and limit, set by the constructor or by Gson from the
 * "cutsing_time" and "cutsing_limit" keys.
 */
package com.lorrenia.quasato.general.bean;

import com.google.gson.annotations.SerializedName;

public class UserCutSingBean {

    public UserCutSingBean(int cutSingTime, int cutSingLimit) {
        this.cutSingTime = cutSingTime;
        this.cutSingLimit = cutSingLimit;
    }

    @SerializedName("cutsing_time")
    public int cutSingTime;
    @SerializedName("cutsing_limit")
    public int cutSingLimit;
}
