/*
 * Wraps the user object from a login result. Gson fills it from the "user" key, and it is sent
 * through a Parcel as one nested Parcelable.
 */
package com.lorrenia.quasato.user.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class LoginResultModel() : Parcelable {
    @JvmField
    @SerializedName("user")
    var user : UserModel ?= null
    /**
     * The no-arg primary constructor first leaves user as null. This constructor then replaces it
     * with the value read back, which may also be null.
     */
    constructor(source: Parcel) : this() {
        user = source.readParcelable<UserModel>(UserModel::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(user, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Static CREATOR that rebuilds instances through the Parcel constructor.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoginResultModel> = object : Parcelable.Creator<LoginResultModel> {
            override fun createFromParcel(source: Parcel): LoginResultModel = LoginResultModel(source)
            override fun newArray(size: Int): Array<LoginResultModel?> = arrayOfNulls(size)
        }
    }
}
