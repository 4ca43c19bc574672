/*
 * Request body that sends one live_ids string, empty by default.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class MultiLiveIdReq(
        @SerializedName("live_ids")
        var liveIds: String = ""
)
