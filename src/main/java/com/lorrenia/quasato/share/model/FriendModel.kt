package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

/**
 * A friend the user can share to: id, stage name and avatar. Equal when all three are equal, so the
 * recent friends kept by FriendCache are found again in the server's list.
 */
open class FriendModel(
    @JvmField
    @SerializedName("id")
    var id: String? = null,
    @JvmField
    @SerializedName("stage_name")
    var stageName: String? = null,
    @JvmField
    @SerializedName("profile_image")
    var profileImage: String? = null
) {
    // Open for SelectableFriend, so equality is written out rather than generated.
    override fun equals(other: Any?): Boolean =
        other is FriendModel && id == other.id && stageName == other.stageName && profileImage == other.profileImage

    override fun hashCode(): Int = java.util.Objects.hash(id, stageName, profileImage)
}
