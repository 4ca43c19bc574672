package com.lorrenia.chatlib.bean.request

import com.google.gson.annotations.SerializedName

/** The address the new group picture is uploaded to. */
class GroupAvatarUploadUrlResponseBean {
    @SerializedName("upload_url")
    var uploadUrl: String? = null
}
