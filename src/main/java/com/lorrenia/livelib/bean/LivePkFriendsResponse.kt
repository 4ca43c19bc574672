package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.model.response.BaseResponse
import com.lorrenia.quasato.live.model.LiveUserModel

/**
 * The hosts that can be invited to a PK.
 */
class LivePkFriendsResponse : BaseResponse() {

    @SerializedName("list")
    var list: List<LiveUserModel>? = null
}
