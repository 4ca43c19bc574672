/*
 * Bidding result carrying gold and starlight amounts, both zero by default.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

class BiddingResponseBean {
    @SerializedName("gold")
    var gold:Long = 0L

    @SerializedName("starlight")
    var starLight:Float= 0f

}
