/*
 * Request body listing the anchor uids whose segment data is requested.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

data class LivePkSegmentRequest(
        /*
        主播uid集合
         */
        @SerializedName("uids")
        var uids: MutableList<Long>)
