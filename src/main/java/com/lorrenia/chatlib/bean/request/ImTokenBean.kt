package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/** The user's token for the IM connection. */
class ImTokenBean {
    @SerializedName("im_token")
    @JvmField
    var imToken: String? = null
}
