package com.lorrenia.quasato.guide.ktv.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A friend shown on the KTV guide layer: only the avatar is shown. Serializable, so the guide
 * model can write its friend list into a Parcel.
 */
class FriendInfo : Serializable {
    @SerializedName("profile_image")
    var profileImage: String? = null
}
