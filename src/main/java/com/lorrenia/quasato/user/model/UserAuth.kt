/*
 * Holds a user id and an OAuth key/secret pair, which Gson fills from user_id, oauth_key and
 * oauth_secret and which is passed between components as a Parcelable. The Parcel constructor
 * reads a long and then two strings, the same order writeToParcel writes them.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 用户 token
 */
class UserAuth(@SerializedName("user_id") @JvmField var userID: Long? = null,
               @SerializedName("oauth_key") @JvmField var oauthToken: String? = null,
               @SerializedName("oauth_secret") @JvmField var oauthTokenSecret: String? = null) : Parcelable {
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Parcel has no null long, so a null userID is written as 0 and read back as 0.
            writeLong(userID
                    ?: 0)
            writeString(oauthToken)
            writeString(oauthTokenSecret)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserAuth> = object : Parcelable.Creator<UserAuth> {
            override fun createFromParcel(source: Parcel): UserAuth = UserAuth(source)
            override fun newArray(size: Int): Array<UserAuth?> = arrayOfNulls(size)
        }
    }
}
